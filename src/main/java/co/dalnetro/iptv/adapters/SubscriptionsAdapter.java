/*
 * Lists subscriptions in a RecyclerView, one row_subscription row each, showing the name, start
 * date, expiry date and amount. The constructor takes a copy of the list, while setSubscriptions
 * keeps the caller's list and redraws all rows.
 */
package co.dalnetro.iptv.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.dalnetro.iptv.models.Subscription;

import java.util.ArrayList;
import java.util.List;

import sy.zad.iptv.R;

public class SubscriptionsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<Subscription> subscriptions;
    private Activity activity;


    /**
     * new ArrayList copies the entries, so the caller can change its list without affecting the
     * rows; a null list throws here.
     */
    public SubscriptionsAdapter(Activity activity, List<Subscription> subscriptions) {
        this.subscriptions = new ArrayList<>(subscriptions);
        this.activity = activity;
    }

    /**
     * Unlike the constructor, the given list is kept by reference; null is allowed and
     * getItemCount then reports zero.
     */
    public void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscription, parent, false);
        return new RowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RowViewHolder rowViewHolder = (RowViewHolder) holder;

        final Subscription subscription = subscriptions.get(position);
        // Each row's tag holds its adapter position, and onClick reads it back from there.
        rowViewHolder.itemView.setTag(position);
        rowViewHolder.itemView.setOnClickListener(this);

        rowViewHolder.subscriptionName.setText(subscription.getName());
        // Start and expiry dates are shown exactly as stored on the model, without any formatting
        // here.
        rowViewHolder.startDate.setText(subscription.startDate);
        rowViewHolder.expiryDate.setText(subscription.expiryDate);
        // String.valueOf gives setText text to show, so an amount of 15 is displayed as "15".
        rowViewHolder.amount.setText(String.valueOf(subscription.amount));

    }

    @Override
    public int getItemCount() {
        return subscriptions == null ? 0 : subscriptions.size();
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer tag that onBindViewHolder set.
        int position = (Integer) v.getTag();
    }

    class RowViewHolder extends RecyclerView.ViewHolder {

        TextView subscriptionName;
        TextView startDate;
        TextView expiryDate;
        TextView amount;

        /**
         * The four views are looked up once per holder, so binding only writes text.
         */
        RowViewHolder(View itemView) {
            super(itemView);
            subscriptionName = (TextView) itemView.findViewById(co.dalnetro.iptv.R.id.subscription);
            startDate = (TextView) itemView.findViewById(co.dalnetro.iptv.R.id.start_date);
            expiryDate = (TextView) itemView.findViewById(co.dalnetro.iptv.R.id.expiry_date);
            amount = (TextView) itemView.findViewById(co.dalnetro.iptv.R.id.amount);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

}
