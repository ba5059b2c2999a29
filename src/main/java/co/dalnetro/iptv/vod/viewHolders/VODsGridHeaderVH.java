/*
 * Builds the header row of a VOD grid, made of a search button, seven fixed-width category tabs
 * and an auto-cycling image carousel of featured media. The constructor binds the views, creates
 * the tabs, registers the caller's tab listener and posts selection of the first tab 200 ms later.
 * setFeaturedMedia rebuilds the carousel, storing each item's media as JSON in its slide's bundle.
 * Clicking a slide, or the carousel itself, forwards that JSON to VODsMediaItemActivity. Giving
 * focus to any tab smooth-scrolls the RecyclerView back to its first position.
 */
package co.dalnetro.iptv.vod.viewHolders;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.models.vod.VodFeaturedMedia;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.ui.activities.VODsMediaItemActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsSearchActivity;

import com.bumptech.glide.request.RequestOptions;
import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.SliderTypes.DefaultSliderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VODsGridHeaderVH extends RecyclerView.ViewHolder {
    public static String TAG = "VODsGridHeaderVH";
    @BindView(R.id.vodSearchIV)
    public ImageView vodSearchIV;

    @BindView(R.id.vodTabLayout)
    public TabLayout vodTabLayout;
    /**
     * The list this header sits in; tab focus scrolls it to position 0.
     */
    RecyclerView recyclerView;
    @BindView(R.id.vodSlider)
    public SliderLayout vodSlider;
    @BindView(R.id.custom_indicator)
    public PagerIndicator customIndicator;
    /**
     * Width the tabs are sized from, as a quarter of it each.
     */
    int viewWidth;

    /**
     * Copy of the last non-null list passed to setFeaturedMedia, created lazily on first use.
     */
    List<VodFeaturedMedia> featuredMedia;

    /**
     * Caller-supplied listener that reacts to category changes; this class only registers it.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener;

    public VODsGridHeaderVH(View itemView, int viewWidth, RecyclerView recyclerView, TabLayout.OnTabSelectedListener tabSelectedListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.viewWidth = viewWidth;
        this.recyclerView = recyclerView;
        this.tabSelectedListener = tabSelectedListener;

        addTabs();
        vodTabLayout.addOnTabSelectedListener(tabSelectedListener);

        Helpers.setScaleOnFocus(vodSearchIV);

        vodTabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Posted rather than run now so the tabs are attached before one is selected; tab 0 always
        // exists because addTabs adds seven, so requireNonNull does not throw here.
        vodTabLayout.postDelayed(this::selectFirstTab, 200);

    }

    private void selectFirstTab() {
        Objects.requireNonNull(vodTabLayout.getTabAt(0)).select();
    }

    public void setFeaturedMedia(List<VodFeaturedMedia> featuredMedia) {
        initSlider(featuredMedia);
    }

    /**
     * Shared by every slide; each slide passes itself, so the JSON comes from that slide's own
     * bundle.
     */
    BaseSliderView.OnSliderClickListener sliderClickListener = sliderView -> {
        openSliderItem(sliderView);
    };

    private void openSliderItem(BaseSliderView sliderView) {
        Intent intent = new Intent(itemView.getContext(), VODsMediaItemActivity.class);
        // Reads the JSON that initSlider stored under "extra" for this slide.
        intent.putExtra("vod_media_item", (String) sliderView.getBundle().get("extra"));
        itemView.getContext().startActivity(intent);
    }

    @OnClick(R.id.vodSearchIV)
    public void onViewClicked() {
        itemView.getContext().startActivity(new Intent(itemView.getContext(), VODsSearchActivity.class));
    }

    private void addTabs() {
        // Each tab gets a quarter of the width, whatever the tab count: 1920 px gives 480 px per
        // tab.
        int tabWidth = viewWidth / 4;
        for (int i = 0; i < 7; i++) {
            TabLayout.Tab tab = vodTabLayout.newTab();
            vodTabLayout.addTab(tab);
            // The tab is added before addTab runs, because addTab looks it up again by position to
            // attach the custom view.
            addTab(i, tabWidth);
        }
    }

    void addTab(int pos, int tabWidth) {
        FrameLayout tabView = (FrameLayout) LayoutInflater.from(itemView.getContext()).inflate(sy.zad.iptv.R.layout.tabitem_general, null);

        // the second listener replaces the first one
        tabView.setOnFocusChangeListener((view, hasFocus) -> scrollToTop(view, hasFocus));
        tabView.setOnFocusChangeListener((view, focus) -> scrollToTopIfFocused(view, focus));

        TextView text = tabView.findViewById(R.id.tabTextTV);
        text.setText(tabTitle(pos));

        vodTabLayout.getTabAt(pos).setCustomView(tabView);

        // The width is applied to the custom view's layout params, which exist once the view is
        // set on the tab.
        ViewGroup.LayoutParams params = vodTabLayout.getTabAt(pos).getCustomView().getLayoutParams();
        params.width = tabWidth;
        vodTabLayout.getTabAt(pos).getCustomView().setLayoutParams(params);

    }

    private void scrollToTop(View v, boolean hasFocus) {
        recyclerView.smoothScrollToPosition(0);
    }

    private void scrollToTopIfFocused(View v, boolean hasFocus) {
        // Only gaining focus scrolls; losing focus does nothing.
        if (hasFocus) recyclerView.smoothScrollToPosition(0);
    }

    private CharSequence tabTitle(int pos) {
        switch (pos) {
            case 0:
                return itemView.getContext().getString(sy.zad.iptv.R.string.vod_tabtitle_movies);
            case 1:
                return itemView.getContext().getString(sy.zad.iptv.R.string.vod_tabtitle_series);
            case 2:
                return itemView.getContext().getString(sy.zad.iptv.R.string.vod_tabtitle_programmes);
            case 3:
                return itemView.getContext().getString(sy.zad.iptv.R.string.vod_tabtitle_arabic_movies);
            case 4:
                return itemView.getContext().getString(sy.zad.iptv.R.string.vod_tabtitle_arabic_series);
            case 5:
                return itemView.getContext().getString(sy.zad.iptv.R.string.vod_tabtitle_plays);
            case 6:
                return itemView.getContext().getString(sy.zad.iptv.R.string.vod_tabtitle_short_movies);

            // Any position outside 0..6 falls back to the movies title.
            default:
                return itemView.getContext().getString(sy.zad.iptv.R.string.vod_tabtitle_movies);
        }
    }

    private void initSlider(List<VodFeaturedMedia> featuredMedia) {
        Log.d(TAG, "initSlider: " + featuredMedia);
        // A null list returns early and leaves the current slides untouched; an empty list clears
        // them all.
        if (featuredMedia == null) {
            return;
        }
        if (this.featuredMedia == null) {
            this.featuredMedia = new ArrayList<>();
        }
        this.featuredMedia.clear();
        this.featuredMedia.addAll(featuredMedia);
        // Old slides are removed first so repeated calls replace the carousel instead of appending
        // to it.
        vodSlider.removeAllSliders();
        RequestOptions options = new RequestOptions().centerCrop();
        for (int i = 0; i < featuredMedia.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(itemView.getContext());

            // The image URL is chosen from the header's aspect ratio, so one item can yield
            // different images on different layouts.
            sliderView.image(featuredMedia.get(i).getImageUrl(Helpers.getAspectRatio(itemView)))
                    .setRequestOption(options)
                    .setBackgroundColor(Color.WHITE)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(sliderClickListener);

            // Each slide gets a fresh bundle before anything is written into it, because the next
            // line writes through getBundle.
            sliderView.bundle(new Bundle());

            sliderView.getBundle().putString("extra", featuredMedia.get(i).getMediaItem().toJson());


            vodSlider.addSlider(sliderView);

        }
        vodSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        // A click on the layout itself opens whichever slide is showing at that moment.
        vodSlider.setOnClickListener(view -> openCurrentSliderItem(view));
        vodSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        vodSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays up for 4000 ms before the carousel moves on.
        vodSlider.setDuration(4000);
        customIndicator.setClickable(true);
        vodSlider.setCustomIndicator(customIndicator);

    }

    private void openCurrentSliderItem(View view) {
        Intent intent = new Intent(itemView.getContext(), VODsMediaItemActivity.class);
        // Uses the current slide's stored JSON, the same extra key that openSliderItem reads.
        intent.putExtra("vod_media_item", (String) vodSlider.getCurrentSlider().getBundle().get("extra"));
        itemView.getContext().startActivity(intent);

    }

}
