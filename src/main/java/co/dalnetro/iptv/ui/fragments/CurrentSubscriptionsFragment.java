/*
 * Lists the user's current subscriptions in a vertical, divided list. It hands itself to a
 * SubscriptionsPresenter with the mode "current" and shows a spinner or an empty message through
 * the SubscriptionsView callbacks.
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
import co.dalnetro.iptv.adapters.SubscriptionsAdapter;
import co.dalnetro.iptv.models.Subscription;
import co.dalnetro.iptv.presenters.SubscriptionsPresenter;
import co.dalnetro.iptv.views.SubscriptionsView;

import java.util.ArrayList;
import java.util.List;

public class CurrentSubscriptionsFragment extends Fragment implements SubscriptionsView {
    @BindView(R.id.subscriptions_list)
    RecyclerView subscriptions_list;
    @BindView(R.id.empty_view)
    TextView empty_view;
    @BindView(R.id.loading)
    ProgressBar loading;

    /**
     * Starts empty and is filled only by showSubscriptions.
     */
    SubscriptionsAdapter adapter;
    SubscriptionsPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(sy.zad.iptv.R.layout.fragment_current_subscriptions, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SubscriptionsAdapter(getActivity(), new ArrayList<Subscription>());
        subscriptions_list.setAdapter(adapter);
        // "current" is the only setting that differs from the history screen, which passes
        // "history".
        presenter = new SubscriptionsPresenter(this, "current");
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        subscriptions_list.setLayoutManager(layoutManager);
        subscriptions_list.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
    }

    @Override
    public void showLoading() {
        // The empty message is hidden while loading so it does not show under the spinner.
        empty_view.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // The empty message is left as it is; showSubscriptions decides whether it appears.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showSubscriptions(List<Subscription> subscriptions) {
        // A non-empty list replaces the adapter's rows. An empty one only shows the empty message
        // and leaves the adapter untouched.
        if (subscriptions.size() > 0) {
            empty_view.setVisibility(View.GONE);
            adapter.setSubscriptions(subscriptions);
        } else {
            empty_view.setVisibility(View.VISIBLE);
        }
    }
}
