/*
 * Shows the video library as a grid that narrows as the user types in a search box, and opens a
 * details screen when a video is tapped. LibraryPresenter gets this fragment as its LibraryView.
 * Its showLoading and hideLoading calls swap the spinner and the grid, and showVideos supplies the
 * list. The full list is kept in videos. Every text change or new list reruns filterVideos, which
 * gives the adapter only the videos whose name contains the current query. Click positions
 * therefore refer to the filtered list, and openVideoDetails resolves them through the adapter.
 */
package co.dalnetro.iptv.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.adapters.MediaAdapter;
import co.dalnetro.iptv.models.Media;
import co.dalnetro.iptv.models.Video;
import co.dalnetro.iptv.presenters.LibraryPresenter;
import co.dalnetro.iptv.ui.activities.VideoDetailsActivity;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.views.LibraryView;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends Fragment implements LibraryView
{
    LibraryPresenter presenter;

    @BindView(R.id.loading) ViewGroup loading;
    @BindView(R.id.video_grid) GridView video_grid;
    @BindView(R.id.input_search) EditText input_search;
    @BindView(R.id.title) TextView title;

    MediaAdapter adapter;
    /**
     * Unfiltered list from the presenter, null until showVideos first runs; each search is rebuilt
     * from it, so deleting characters brings earlier matches back.
     */
    List<Video> videos;

    private String searchQuery;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(sy.zad.iptv.R.layout.fragment_library, container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        searchQuery = "";
        // The adapter starts empty and gets its items only through filterVideos.
        adapter = new MediaAdapter(getActivity(), new ArrayList<>(), video_grid);
        video_grid.setOnItemClickListener(this::openVideoDetails);
        input_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                searchQuery = s.toString();
                filterVideos();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        input_search.setOnClickListener(this::showKeyboard);
        title.setText(getString(sy.zad.iptv.R.string.library));
        // Created last, so if the presenter calls back into this view while it is being built, the
        // adapter, listeners and query are already in place.
        presenter = new LibraryPresenter(this);
    }

    private void openVideoDetails(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Position i indexes the adapter's filtered list, not videos, so the clicked item is read
        // back from the adapter.
        Video video = (Video) adapter.getItem(i);
        Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
        intent.putExtra("video", video);
        startActivity(intent);
    }

    private void showKeyboard(View view)
    {
        Helpers.showKeyboard(getActivity(), view);
    }

    @Override
    public void showLoading()
    {
        video_grid.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading()
    {
        video_grid.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showVideos(List<Video> videos)
    {
        // Any query typed before the list arrived is applied here as well.
        this.videos = videos;
        filterVideos();
    }

    private void filterVideos()
    {
        // Before the first list arrives, typing only records the query.
        if (this.videos != null)
        {
            List<Media> mediaList = new ArrayList<>();
            for (Video video : this.videos)
            {
                // Case-insensitive substring match: the query "ne" keeps "News Hour" because both
                // sides are lowercased first.
                if (video.getName().toLowerCase().contains(searchQuery.toLowerCase()))
                {
                    mediaList.add(video);
                }
            }
            adapter.setMedias(mediaList);
        }
    }
}
