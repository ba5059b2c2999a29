/*
 * Lists payments in a vertical RecyclerView with dividers, shows a progress indicator while
 * loading and hides the empty-state text once payments arrive. PaymentsPresenter gets this
 * fragment as its PaymentsView and calls showLoading, hideLoading and showPayments on it. The
 * adapter is attached before the presenter is constructed.
 */
package co.dalnetro.iptv.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.adapters.PaymentsAdapter;
import co.dalnetro.iptv.models.Payment;
import co.dalnetro.iptv.presenters.PaymentsPresenter;
import co.dalnetro.iptv.views.PaymentsView;

import java.util.ArrayList;
import java.util.List;

public class PaymentsFragment extends Fragment implements PaymentsView
{
    PaymentsPresenter presenter;

    @BindView(R.id.payments_list) RecyclerView payments_list;
    @BindView(R.id.empty_view) TextView empty_view;
    @BindView(R.id.loading) ProgressBar loading;
    PaymentsAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(sy.zad.iptv.R.layout.fragment_payments, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Starts empty; setPayments replaces its contents when data arrives.
        adapter = new PaymentsAdapter(getActivity(), new ArrayList<>());
        payments_list.setAdapter(adapter);
        // If the presenter calls back during construction, the adapter is already attached, though
        // the layout manager is set only after this line.
        presenter = new PaymentsPresenter(this);
        // A vertical linear layout gives one payment per row, and the divider decoration draws a
        // line between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payments_list.setLayoutManager(layoutManager);
        payments_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void showLoading()
    {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading()
    {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showPayments(List<Payment> payments)
    {
        // An empty list is ignored: the empty view is left as it was and any earlier rows remain.
        if (payments.size() > 0)
        {
            empty_view.setVisibility(View.GONE);
            adapter.setPayments(payments);
        }
    }
}
