/*
 * Shows news rows (title and date) in a RecyclerView and highlights one row that advances every
 * three seconds. The constructor starts a handler loop in which scrollToNext advances
 * selectedPosition with wraparound, scrolls to it, rebinds the old and new rows and posts itself
 * again after 3000 ms. The loop runs until stopAutoScroll clears the handler.
 */
package co.dalnetro.iptv.adapters;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.dalnetro.iptv.models.News;

import java.util.ArrayList;
import java.util.List;

import sy.zad.iptv.R;

public class NewsAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    private List<News> newsList;
    private Activity activity;

    /**
     * Index of the highlighted row; starts at 0 and wraps to 0 after the last row.
     */
    private int selectedPosition = 0;
    private RecyclerView recyclerView;
    /**
     * Uses the constructing thread's Looper; the adapter must be created on a thread that has one.
     */
    private final Handler handler = new Handler();

    public NewsAdapter(Activity activity, List<News> newsList, RecyclerView recyclerView) {
        this.newsList = new ArrayList<>(newsList);
        this.activity = activity;
        this.recyclerView = recyclerView;

        // Starts a self-repeating handler loop; stopAutoScroll cancels it.
        scheduleAutoScroll();
    }

    /**
     * selectedPosition is kept; the next tick's modulo brings it back into range of a shorter
     * list.
     */
    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_news, parent, false);
        return new RowViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder proxyHolder, int i) {
        RowViewHolder holder = (RowViewHolder) proxyHolder;
        // Both branches run because holders are reused; a recycled row must lose an old highlight.
        if (selectedPosition == i) {
            holder.itemView
                    .setBackgroundColor(activity.getResources().getColor(R.color.account));
        }
        else {
            holder.itemView
                    .setBackgroundColor(activity.getResources()
                            .getColor(android.R.color.transparent));
        }

        News news = newsList.get(i);

        holder.itemView.setTag(i);
        holder.itemView.setOnClickListener(this);
        holder.title.setText(news.title);
        // Shows the first 26 characters of the date; a date shorter than 26 characters throws
        // StringIndexOutOfBoundsException, and a null one throws NullPointerException.
        holder.date.setText(news.date.substring(0, 26));
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
    }

    public void stopAutoScroll() {
        // Removes all pending posts, which ends the loop.
        handler.removeCallbacksAndMessages(null);
    }

    private void scheduleAutoScroll() {
        int delay = 3;
        handler.postDelayed(() -> scrollToNext(), delay * 1000);
    }

    private void scrollToNext() {
        if (getItemCount() != 0) {
            // Example with 3 rows and selection 2: previous is 2, the next is 3 % 3 = 0, and rows
            // 2 and 0 are redrawn.
            int previousPosition = selectedPosition++;
            selectedPosition %= getItemCount();
            recyclerView.smoothScrollToPosition(selectedPosition);
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }

        // Reposted even when the list is empty, so the loop runs until stopAutoScroll.
        scheduleAutoScroll();
    }


    class RowViewHolder extends RecyclerView.ViewHolder {

        TextView title, date;

        RowViewHolder(View row) {
            super(row);
            title = (TextView) row.findViewById(co.dalnetro.iptv.R.id.title);
            date = (TextView) row.findViewById(co.dalnetro.iptv.R.id.date);
        }
    }
}
