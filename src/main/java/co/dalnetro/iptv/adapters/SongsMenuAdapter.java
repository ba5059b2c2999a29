/*
 * Drives a GridView of song names and draws its own highlight on the selected cell. The
 * constructor binds the adapter to the grid, adds a staggered entry animation and registers
 * selection and focus listeners. Both listeners go through updateSelection, which keeps the one
 * highlighted view in selectedView and undoes its scale, text colour and background before styling
 * the next. Rows are views built in code, and their label carries R.id.text so the highlight can
 * find it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalnetro.iptv.models.music.Song;

import java.util.ArrayList;
import java.util.List;

import sy.zad.iptv.R;

public class SongsMenuAdapter extends BaseAdapter {

    private List<Song> songs;
    private Activity activity;
    /**
     * The cell currently highlighted, or null when none is; only updateSelection changes it after
     * construction.
     */
    private View selectedView;
    /**
     * Starts true so the first onItemSelected event is swallowed; after that the flag stays false
     * and every selection is highlighted.
     */
    private boolean skipSelection;



    public SongsMenuAdapter(Activity activity, List<Song> songs, final GridView gridview) {
        this.songs = new ArrayList<>(songs);
        this.activity = activity;
        gridview.setAdapter(this);

        Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.grid_item_anim);
        // Each cell starts the entry animation 0.2 of its duration after the previous column and
        // row, so cells appear in a wave.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(mAnimation, 0.2f, 0.2f);
        gridview.setLayoutAnimation(controller);

        selectedView = null;
        skipSelection = true;

        gridview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (skipSelection) {
                    // Negating true sets the flag to false, so this branch runs at most once per
                    // adapter.
                    skipSelection = !skipSelection;
                    return;
                }
                updateSelection(view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                updateSelection(null);
            }
        });

        gridview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus removes the highlight, and regaining it puts it back on whichever
                // cell the grid still reports as selected.
                if (!hasFocus) {
                    updateSelection(null);
                } else {
                    updateSelection(gridview.getSelectedView());
                }
            }
        });

    }

    /**
     * Passing null only clears the old highlight; passing the already highlighted view scales it
     * out and straight back in.
     */
    private void updateSelection(View view) {

        if (selectedView != null) {
            Animation animation = AnimationUtils.loadAnimation(selectedView.getContext(), R.anim.scale_out_channels);
            selectedView.startAnimation(animation);
            // Fill-after keeps the view at the animation's end scale instead of snapping back.
            animation.setFillAfter(true);
            // Views without R.id.text, such as the blank view getView returns for an empty list,
            // only get the scale and background change.
            if(selectedView.findViewById(co.dalnetro.iptv.R.id.text) != null) {
                ((TextView) selectedView.findViewById(co.dalnetro.iptv.R.id.text))
                        .setTextColor(ContextCompat.getColor(selectedView.getContext(), R.color.light_gray));
            }
            selectedView.setBackground(null);
        }

        selectedView = view;

        if (selectedView != null) {
            Animation animation = AnimationUtils.loadAnimation(selectedView.getContext(), R.anim.scale_in_channels);
            selectedView.startAnimation(animation);
            animation.setFillAfter(true);
            if(selectedView.findViewById(co.dalnetro.iptv.R.id.text) != null) {
                ((TextView) selectedView.findViewById(co.dalnetro.iptv.R.id.text))
                        .setTextColor(ContextCompat.getColor(selectedView.getContext(), android.R.color.white));
            }
            selectedView.setBackground(ContextCompat.getDrawable(selectedView.getContext(), R.drawable.channel_bg));
        }

    }

    /**
     * Keeps the caller's list without copying, unlike the constructor; null is accepted and yields
     * an empty grid.
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (songs == null || songs.size() == 0) {
            return 0;
        }
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        if (songs == null || songs.size() == 0) return null;
        // Outside the null and empty cases, an out-of-range position still throws from List.get.
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With no songs a bare View stands in so the grid still receives a non-null view.
        if (songs == null || songs.size() == 0) return new View(activity);

        // A new row is built on every call; convertView is not used, so each row starts with the
        // default grey text.
        LinearLayout menuItem = new LinearLayout(activity);
        menuItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        menuItem.setOrientation(LinearLayout.HORIZONTAL);
        menuItem.setGravity(Gravity.CENTER_VERTICAL);
        menuItem.setPadding(35, 5, 35, 5);

        TextView label = new TextView(activity);
        // This id is the one updateSelection looks up to recolour the label.
        label.setId(co.dalnetro.iptv.R.id.text);
        label.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        label.setPadding(20, 2, 20, 2);
        label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        label.setTextSize(18);
        label.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));

        final Song song = songs.get(position);

        label.setText(song.getName());

        menuItem.addView(label);

        LinearLayout item = new LinearLayout(activity);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);

        // The separator is built but never attached to the item
        View view = new View(activity);
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_transparent));
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                4);
        separatorParams.setMargins(30, 10, 30, 0);

        // The horizontal row is wrapped in a vertical, centred container, and that container is
        // what the grid shows.
        item.addView(menuItem);


        return item;
    }
}
