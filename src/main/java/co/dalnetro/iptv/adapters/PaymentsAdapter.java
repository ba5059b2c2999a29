/*
 * Binds payments to RecyclerView rows showing the payment id, the amount and the creation time.
 * The constructor copies the initial list, while setPayments keeps the caller's list and redraws
 * every row.
 */
package co.dalnetro.iptv.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.dalnetro.iptv.models.Payment;

import java.util.ArrayList;
import java.util.List;

import sy.zad.iptv.R;

public class PaymentsAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    private List<Payment> payments;
    private Activity activity;

    public PaymentsAdapter(Activity activity, List<Payment> payments) {
        this.payments = new ArrayList<>(payments);
        this.activity = activity;
    }

    public void setPayments(List<Payment> payments) {
        // Stores the caller's list without copying, so later changes to it show up on the next
        // redraw.
        this.payments = payments;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_payment, parent, false);
        return new RowViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder proxyHolder, int i) {
        RowViewHolder holder = (RowViewHolder) proxyHolder;

        Payment payment = payments.get(i);

        // The row's position is stored as its tag for onClick to read.
        holder.itemView.setTag(i);
        holder.itemView.setOnClickListener(this);
        holder.paymentId.setText(String.valueOf(payment.paymentId));
        holder.amount.setText(String.valueOf(payment.amount));
        // createdAt is shown as stored, with no formatting.
        holder.createdAt.setText(payment.createdAt);
    }

    @Override
    public int getItemCount() {
        // Zero when the list is null.
        return payments == null ? 0 : payments.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id; stable ids are not enabled here.
        return i;
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
    }

    /**
     * Looks up the three labels once per row, so binding only sets text.
     */
    class RowViewHolder extends RecyclerView.ViewHolder {

        TextView paymentId, amount, createdAt;

        RowViewHolder(View row) {
            super(row);
            paymentId = (TextView) row.findViewById(co.dalnetro.iptv.R.id.payment_id);
            amount = (TextView) row.findViewById(co.dalnetro.iptv.R.id.amount);
            createdAt = (TextView) row.findViewById(co.dalnetro.iptv.R.id.created_at);
        }
    }
}
