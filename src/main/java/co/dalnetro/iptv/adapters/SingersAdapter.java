/*
 * Shows singers in a RecyclerView, each row inflated from item_singer with the singer's image
 * loaded by Glide and the singer's name. The constructor copies the given list, while setSingers
 * adopts the caller's list as it is and redraws every row.
 */
package co.dalnetro.iptv.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.dalnetro.iptv.models.music.Singer;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import sy.zad.iptv.R;

public class SingersAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<Singer> singers;
    private Activity activity;
    private RecyclerView recyclerView;
    private ImageView placeholderImage;


    /**
     * Copying into a new ArrayList keeps later edits to the caller's list out of the adapter; a
     * null list throws here, whereas setSingers accepts null and then zero rows are shown.
     */
    public SingersAdapter(Activity activity, List<Singer> singers, RecyclerView recyclerView, ImageView placeholderImage) {
        this.singers = new ArrayList<>(singers);
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.placeholderImage = placeholderImage;
    }

    public void setSingers(List<Singer> singers) {
        this.singers = singers;
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing: with 3 singers, index 3 fails 3 > 2, and with an empty
     * list even index 0 fails 0 > -1.
     */
    public Singer getSinger(int index) {
        if (singers == null) return null;
        if (index < 0 || index > singers.size() - 1) return null;
        return singers.get(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_singer, parent, false);
        return new RowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RowViewHolder rowViewHolder = (RowViewHolder) holder;

        final Singer singer = singers.get(position);
        // The row's position goes into its tag, and every row shares this adapter as its click
        // listener.
        rowViewHolder.itemView.setTag(position);
        rowViewHolder.itemView.setOnClickListener(this);

        // Glide binds the request to this ImageView, so rebinding a recycled holder replaces its
        // earlier load.
        Glide.with(rowViewHolder.itemView.getContext()).load(singer.imageUrl).into(rowViewHolder.thumbnail);
        rowViewHolder.title.setText(singer.getName());

    }

    @Override
    public int getItemCount() {
        return singers == null ? 0 : singers.size();
    }

    @Override
    public void onClick(View v) {
    }

    class RowViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView title;

        RowViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(co.dalnetro.iptv.R.id.vodMediaImg);
            title = (TextView) itemView.findViewById(co.dalnetro.iptv.R.id.vodMediaTitleTV);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when the list is reordered or replaced.
        return position;
    }

}
