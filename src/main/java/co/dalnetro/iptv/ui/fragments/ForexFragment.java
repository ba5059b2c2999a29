/*
 * Shows exchange rates in a vertical, divided list that the adapter auto-scrolls. The fragment
 * hands itself to a ForexPresenter, which loads the data, and the ForexView callbacks toggle the
 * spinner and pass the rates to the adapter.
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
import co.dalnetro.iptv.adapters.ForexAdapter;
import co.dalnetro.iptv.models.Forex;
import co.dalnetro.iptv.presenters.ForexPresenter;
import co.dalnetro.iptv.views.ForexView;

import java.util.ArrayList;
import java.util.List;

public class ForexFragment extends Fragment implements ForexView {
    @BindView(R.id.forex_list)
    RecyclerView forex_list;
    @BindView(R.id.empty_view)
    TextView empty_view;
    @BindView(R.id.loading)
    ProgressBar loading;

    ForexAdapter adapter;
    ForexPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(sy.zad.iptv.R.layout.fragment_forex, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter also gets the RecyclerView so it can drive the auto-scroll itself.
        adapter = new ForexAdapter(getActivity(), new ArrayList<Forex>(), forex_list);
        forex_list.setAdapter(adapter);
        presenter = new ForexPresenter(this);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        forex_list.setLayoutManager(layoutManager);
        forex_list.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onDestroyView() {
        // The ticker's loop ends with the list it scrolls.
        adapter.stopAutoScroll();
        super.onDestroyView();
    }

    @Override
    public void showLoading() {
        // Unlike the subscription screens, loading does not hide the empty message.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showForex(List<Forex> forex) {
        // An empty result changes nothing: the adapter keeps its rows and the empty message keeps
        // its current visibility.
        if (forex.size() > 0) {
            empty_view.setVisibility(View.GONE);
            adapter.setForexList(forex);
        }
    }
}
