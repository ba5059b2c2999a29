/*
 * Shows currency exchange rows (flag, name, buy and sell rates) in a RecyclerView and highlights
 * one row that advances every three seconds. The constructor starts a handler loop:
 * scheduleAutoScroll posts scrollToNext after 3000 ms, and scrollToNext advances selectedPosition
 * with wraparound, scrolls the list to it, rebinds the old and new rows, then schedules itself
 * again. The loop only ends when stopAutoScroll clears the handler.
 */
package co.dalnetro.iptv.adapters;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.dalnetro.iptv.models.Forex;

import java.util.ArrayList;
import java.util.List;

import sy.zad.iptv.R;

public class ForexAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    private List<Forex> forexList;
    private Activity activity;

    /**
     * Index of the highlighted row; starts at 0 and wraps back to 0 after the last row.
     */
    private int selectedPosition = 0;
    private RecyclerView recyclerView;
    /**
     * Bound to the Looper of the thread that constructs the adapter, so construction must happen
     * on a thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler();

    public ForexAdapter(Activity activity, List<Forex> forexList, RecyclerView recyclerView) {
        this.forexList = new ArrayList<>(forexList);
        this.activity = activity;
        this.recyclerView = recyclerView;

        // Starts a loop on the handler that re-posts itself until stopAutoScroll removes it.
        scheduleAutoScroll();
    }

    /**
     * Keeps the caller's list and does not reset selectedPosition; with a shorter list the next
     * tick wraps it, e.g. position 7 with 5 rows becomes 8 % 5 = 3.
     */
    public void setForexList(List<Forex> forexList) {
        this.forexList = forexList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_forex, parent, false);
        return new RowViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder proxyHolder, int i) {
        RowViewHolder holder = (RowViewHolder) proxyHolder;
        // Both branches set the background because holders are reused; without the else a recycled
        // row would keep the highlight color.
        if (selectedPosition == i) {
            holder.itemView
                    .setBackgroundColor(activity.getResources().getColor(R.color.account));
        }
        else {
            holder.itemView
                    .setBackgroundColor(activity.getResources()
                            .getColor(android.R.color.transparent));
        }

        Forex forex = forexList.get(i);

        // The position tag is what onClick reads back.
        holder.itemView.setTag(i);
        holder.itemView.setOnClickListener(this);
        holder.icon.setImageResource(forex.getFlagResource());
        holder.name.setText(forex.name);
        holder.buy.setText(String.valueOf(forex.buy));
        holder.sell.setText(String.valueOf(forex.sell));
    }

    @Override
    public int getItemCount() {
        return forexList == null ? 0 : forexList.size();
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
        // Passing null removes every pending callback and message on this handler, which cancels
        // the next scrollToNext and so ends the loop.
        handler.removeCallbacksAndMessages(null);
    }

    private void scheduleAutoScroll() {
        int delay = 3;
        // Three seconds in milliseconds: 3 * 1000 = 3000.
        handler.postDelayed(() -> scrollToNext(), delay * 1000);
    }

    private void scrollToNext() {
        if (getItemCount() != 0) {
            // Example with 4 rows and selection 3: previous is 3, the selection becomes 4 % 4 = 0,
            // the list scrolls to row 0, and rows 3 and 0 are rebound so the highlight moves.
            int previousPosition = selectedPosition++;
            selectedPosition %= getItemCount();
            recyclerView.smoothScrollToPosition(selectedPosition);
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }

        // Rescheduled even when the list is empty, so ticks continue until data arrives or
        // stopAutoScroll is called.
        scheduleAutoScroll();
    }

    class RowViewHolder extends RecyclerView.ViewHolder {

        TextView name, buy, sell;
        ImageView icon;

        RowViewHolder(View row) {
            super(row);
            icon = (ImageView) row.findViewById(co.dalnetro.iptv.R.id.icon);
            name = (TextView) row.findViewById(co.dalnetro.iptv.R.id.name);
            buy = (TextView) row.findViewById(co.dalnetro.iptv.R.id.buy);
            sell = (TextView) row.findViewById(co.dalnetro.iptv.R.id.sell);
        }
    }
}
