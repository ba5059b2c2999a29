/*
 * Shows video groups in a GridView as a folder image above each group's title. The constructor
 * binds the adapter to the grid, sets a staggered entry animation and listens for selection
 * changes. Each change goes through updateSelection, which scales the previously selected cell
 * back down and scales the new one up, tracking it in selectedView. This grid uses no focus
 * listener, so the highlight changes only on selection events.
 */
package co.dalnetro.iptv.adapters;

import android.app.Activity;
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
import android.widget.TextView;

import co.dalnetro.iptv.models.VideoGroup;

import java.util.ArrayList;
import java.util.List;

import sy.zad.iptv.R;

public class VideoGroupsAdapter extends BaseAdapter {

    private List<VideoGroup> videoGroups;
    private Activity activity;
    /**
     * Holds the cell currently scaled up, or null when none is.
     */
    private View selectedView;
    /**
     * True only until the first onItemSelected event, which is ignored; every later selection
     * changes the highlight.
     */
    private boolean skipSelection;



    public VideoGroupsAdapter(Activity activity, List<VideoGroup> videoGroups, final GridView gridview) {
        this.videoGroups = new ArrayList<>(videoGroups);
        this.activity = activity;
        gridview.setAdapter(this);

        Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.grid_item_anim);
        // A delay of 0.2 per column and per row makes the cells enter one after another.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(mAnimation, 0.2f, 0.2f);
        gridview.setLayoutAnimation(controller);

        selectedView = null;
        skipSelection = true;

        gridview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (skipSelection) {
                    // Flipping true to false makes this early return happen once per adapter.
                    skipSelection = !skipSelection;
                    return;
                }
                updateSelection(view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When nothing is selected, the old cell is scaled back and no cell is
                // highlighted.
                updateSelection(null);
            }
        });

    }

    /**
     * Each call scales out the old view with fill-after so it stays at its end size, then scales
     * in the new one; null leaves no cell highlighted.
     */
    private void updateSelection(View view) {

        if (selectedView != null) {
            Animation animation = AnimationUtils.loadAnimation(selectedView.getContext(), R.anim.scale_out);
            selectedView.startAnimation(animation);
            animation.setFillAfter(true);
        }

        selectedView = view;

        if (selectedView != null) {
            Animation animation = AnimationUtils.loadAnimation(selectedView.getContext(), R.anim.scale_in);
            selectedView.startAnimation(animation);
            animation.setFillAfter(true);
        }

    }

    /**
     * The given list is kept by reference, not copied as in the constructor; null shows an empty
     * grid.
     */
    public void setVideoGroups(List<VideoGroup> videoGroups) {
        this.videoGroups = videoGroups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videoGroups == null ? 0 : videoGroups.size();
    }

    @Override
    public Object getItem(int position) {
        // Only a null list is guarded; for an empty list, or any position past the end, List.get
        // throws.
        return videoGroups == null ? null : videoGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new cell is built on every call, with 50 pixels of bottom padding to space the grid
        // rows.
        LinearLayout item = new LinearLayout(activity);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 0, 0, 50);

        ImageView image = new ImageView(activity);
        // The image has a fixed size of 242 by 350 pixels, and CENTER_CROP fills that box without
        // distortion, cropping the overflow.
        image.setLayoutParams(new AbsListView.LayoutParams(242, 350));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Every group shows the same folder drawable; only the label text differs between cells.
        image.setImageResource(R.drawable.folder);

        TextView label = new TextView(activity);
        // A fixed 200 pixel width makes long titles wrap within the cell.
        label.setLayoutParams(new AbsListView.LayoutParams(200,
                AbsListView.LayoutParams.WRAP_CONTENT));
        label.setPadding(2, 2, 2, 2);
        label.setGravity(Gravity.CENTER);
        label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // Unlike getView in the songs adapter, there is no null or empty check, so a null list
        // throws here.
        final VideoGroup videoGroup = videoGroups.get(position);

        label.setText(videoGroup.title);

        item.addView(image);
        item.addView(label);


        return item;
    }
}
