// Stand-in for the GlideSlider image slider library (com.glide.slider.library): one slide, its
// image loaded with Glide.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public abstract class BaseSliderView {
    protected Context mContext;
    private Bundle mBundle;
    private String mUrl;
    private RequestOptions mRequestOptions;
    private int mBackgroundColor = Color.BLACK;
    private boolean mProgressBarVisible;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setRequestOption(RequestOptions requestOptions) {
        mRequestOptions = requestOptions;
        return this;
    }

    public BaseSliderView setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public BaseSliderView setProgressBarVisible(boolean visible) {
        mProgressBarVisible = visible;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getUrl() {
        return mUrl;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract View getView();

    /**
     * Sets the click listener and background on the slide's view and loads the image into the
     * target; the progress bar, if shown, hides once Glide is done.
     */
    protected void bindEventAndShow(View view, ImageView target, View progressBar) {
        view.setOnClickListener(v -> {
            if (mOnSliderClickListener != null)
                mOnSliderClickListener.onSliderClick(this);
        });
        view.setBackgroundColor(mBackgroundColor);
        progressBar.setVisibility(mProgressBarVisible ? View.VISIBLE : View.GONE);
        RequestBuilder<Drawable> request = Glide.with(mContext).load(mUrl);
        if (mRequestOptions != null)
            request = request.apply(mRequestOptions);
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> t, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> t, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(target);
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
