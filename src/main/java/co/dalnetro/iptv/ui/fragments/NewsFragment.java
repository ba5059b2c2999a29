/*
 * Shows news items in a vertical RecyclerView with divider lines, plus a progress indicator and an
 * empty-state text. NewsPresenter is given this fragment as its NewsView and calls showLoading,
 * hideLoading and showNews on it. The adapter is built with a reference to the list it fills, and
 * its auto-scroll is stopped before the view is destroyed.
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
import co.dalnetro.iptv.adapters.NewsAdapter;
import co.dalnetro.iptv.models.News;
import co.dalnetro.iptv.presenters.NewsPresenter;
import co.dalnetro.iptv.views.NewsView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements NewsView
{
    NewsPresenter presenter;

    @BindView(R.id.news_list) RecyclerView news_list;
    @BindView(R.id.empty_view) TextView empty_view;
    @BindView(R.id.loading) ProgressBar loading;
    NewsAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(sy.zad.iptv.R.layout.fragment_news, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Starts with an empty list and also receives the RecyclerView it is attached to;
        // setNewsList fills it later.
        adapter = new NewsAdapter(getActivity(), new ArrayList<>(), news_list);
        news_list.setAdapter(adapter);
        // If the presenter calls back during construction, the adapter is already attached,
        // although the layout manager is set only afterwards.
        presenter = new NewsPresenter(this);
        // A RecyclerView lays out nothing without a layout manager; this one stacks items top to
        // bottom, and the decoration draws a line between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        news_list.setLayoutManager(layoutManager);
        news_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onDestroyView()
    {
        // The ticker's loop ends with the list it scrolls.
        adapter.stopAutoScroll();
        super.onDestroyView();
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
    public void showNews(List<News> newsList)
    {
        // An empty list leaves the empty view and the adapter's current items as they were, so
        // news shown earlier stays on screen.
        if (newsList.size() > 0)
        {
            empty_view.setVisibility(View.GONE);
            adapter.setNewsList(newsList);
        }
    }
}
