/*
 * Feeds a GridView of media entries, building each row in code as a thumbnail loaded with Glide,
 * an optional check badge and a name label. The badge appears for a Video that is purchased or has
 * price 0. The selection and focus listeners call updateSelection, which keeps one highlighted row
 * in selectedView and finds its label by the text id that getView assigns. The first selection
 * event after construction is skipped.
 */
package co.dalnetro.iptv.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.dalnetro.iptv.models.Media;
import co.dalnetro.iptv.models.Video;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import sy.zad.iptv.R;

public class MediaAdapter extends BaseAdapter {

    private List<Media> medias;
    private Activity activity;
    private View selectedView;
    /**
     * Starts true; the first selection event is dropped and clears it.
     */
    private boolean ignoreNextSelection;

    public MediaAdapter(Activity activity, List<Media> medias, GridView grid) {
        // Copies the list here; setMedias later keeps the caller's list itself.
        this.medias = new ArrayList<>(medias);
        this.activity = activity;

        grid.setAdapter(this);

        // Column and row delays of 0.2 of the animation's duration stagger how the grid children
        // animate in.
        Animation an = AnimationUtils.loadAnimation(activity, R.anim.grid_item_anim);
        GridLayoutAnimationController gridLayoutAnimationController = new GridLayoutAnimationController(
                an, 0.2f, 0.2f);

        grid.setLayoutAnimation(gridLayoutAnimationController);

        selectedView = null;
        ignoreNextSelection = true;


        grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (ignoreNextSelection) {
                    // Becomes false, so only one event is skipped.
                    ignoreNextSelection = !ignoreNextSelection;
                    return;
                }
                updateSelection(view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                updateSelection(null);
            }
        });
        grid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus loss, drop the highlight; on focus gain, restore it on the grid's
                // selected row, which may be null.
                if (!b) {
                    updateSelection(null);
                } else {
                    updateSelection(grid.getSelectedView());
                }
            }
        });
    }

    /**
     * Swaps the highlight: the previous row scales out, gets light gray text and loses its
     * background, then the new row scales in with white text and the channel background. Passing
     * null only clears.
     */
    private void updateSelection(View view) {
        if (selectedView != null) {
            Animation an = AnimationUtils.loadAnimation(selectedView.getContext(), R.anim.scale_out_channels);
            selectedView.startAnimation(an);
            an.setFillAfter(true);

            // Null for the placeholder view returned when there is no data.
            if (selectedView.findViewById(co.dalnetro.iptv.R.id.text) != null)
                ((TextView) selectedView.findViewById(co.dalnetro.iptv.R.id.text)).setTextColor(ContextCompat.getColor(selectedView.getContext(), R.color.light_gray));

            selectedView.setBackground(null);
        }

        selectedView = view;

        if (view != null) {
            Animation an = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_in_channels);
            view.startAnimation(an);
            an.setFillAfter(true);

            if (view.findViewById(co.dalnetro.iptv.R.id.text) != null)
                ((TextView) view.findViewById(co.dalnetro.iptv.R.id.text)).setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));

            view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.channel_bg));
        }
    }

    /**
     * Stores the caller's list without copying and redraws.
     */
    public void setMedias(List<Media> medias) {
        this.medias = medias;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero for both a null and an empty list.
        return medias != null && medias.size() != 0 ? medias.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Null without data; an index beyond a non-empty list still throws.
        return medias != null && medias.size() != 0 ? medias.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Placeholder for null or empty data.
        if (medias == null || medias.size() == 0) {
            return new View(activity);

        }

        // A fresh row is built on every call and the recycled view is not used; all sizes and
        // paddings below are raw pixels.
        LinearLayout ll = new LinearLayout(activity);
        ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(35, 5, 35, 5);

        RelativeLayout rl = new RelativeLayout(activity);
        rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

        ImageView imageView = new ImageView(activity);
        // Thumbnail is 100 by 100 pixels, cropped to fill.
        imageView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Glide.with(activity)
                .load(medias.get(i).imageUrl)
                .into(imageView);

        rl.addView(imageView);

        // Only a Video that is purchased or costs exactly 0 gets the check; other Media types
        // never do.
        if (medias.get(i) instanceof Video && (((Video) medias.get(i)).purchased || ((Video) medias.get(i)).price == 0)) {
            ImageView imageViewCheck = new ImageView(activity);
            imageViewCheck.setLayoutParams(new AbsListView.LayoutParams(75, 75));
            imageViewCheck.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViewCheck.setImageResource(R.drawable.check);
            imageViewCheck.setPadding(10, 10, 10, 10);

            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(50, 50);
            rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // Replaces the earlier 75 by 75 params, so the badge ends up 50 by 50 pixels, pinned
            // to the bottom right of the thumbnail's container.
            imageViewCheck.setLayoutParams(rParams);

            rl.addView(imageViewCheck);
        }
        TextView textView = new TextView(activity);
        // updateSelection finds the label by this id to recolor it.
        textView.setId(co.dalnetro.iptv.R.id.text);
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        textView.setPadding(20, 2, 20, 2);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
        textView.setTextSize(16);
        // Light gray matches the color updateSelection restores on deselection; white marks the
        // selected row.
        textView.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));

        textView.setText(medias.get(i).getName());

        ll.addView(rl);
        ll.addView(textView);

        // The view returned is this vertical wrapper holding the row.
        LinearLayout vertical = new LinearLayout(activity);
        vertical.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        vertical.setOrientation(LinearLayout.VERTICAL);
        vertical.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        View v = new View(activity);
        v.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_transparent));

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
        llp.setMargins(30, 10, 30, 0);

        vertical.addView(ll);

        return vertical;
    }

}
