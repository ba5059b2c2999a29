/*
 * Shows the videos of one group as a searchable grid. The group comes in the activity intent under
 * "video_group". Its title heads the screen and its id goes to the presenter, which returns videos
 * through VideosMenuView. Each delivered list is kept and filtered by the search text into the
 * adapter, and tapping a video opens VideoDetailsActivity with that video.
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
import co.dalnetro.iptv.models.VideoGroup;
import co.dalnetro.iptv.presenters.VideosMenuPresenter;
import co.dalnetro.iptv.ui.activities.VideoDetailsActivity;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.views.VideosMenuView;

import java.util.ArrayList;
import java.util.List;

public class VideosMenuFragment extends Fragment implements VideosMenuView {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.loading)
    ViewGroup loading;
    @BindView(R.id.input_search)
    EditText input_search;
    @BindView(R.id.videos_grid)
    GridView videos_grid;

    VideosMenuPresenter presenter;
    MediaAdapter adapter;

    private String searchQuery;
    /**
     * Unfiltered list from the presenter; null until it arrives, so searching earlier has no
     * effect.
     */
    List<Video> videos;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(sy.zad.iptv.R.layout.fragment_videos_menu, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchQuery = "";

        adapter = new MediaAdapter(getActivity(), new ArrayList<>(), videos_grid);

        videos_grid.setOnItemClickListener(this::onVideoClicked);
        input_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int i, int i1, int i2) {
                searchQuery = query.toString();
                filterVideos();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        input_search.setOnClickListener(this::onSearchClicked);

        // Precondition: the launching intent must carry a VideoGroup under "video_group", as
        // VideoGroupsFragment puts it for leaf groups.
        VideoGroup videoGroup = (VideoGroup) getActivity().getIntent().getSerializableExtra("video_group");

        title.setText(videoGroup.title);

        presenter = new VideosMenuPresenter(this);
        presenter.loadVideos(videoGroup.id);
    }

    private void onVideoClicked(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
        // The cast holds because filterVideos hands the adapter only Video objects.
        intent.putExtra("video", (Video) adapter.getItem(position));
        startActivity(intent);
    }

    private void onSearchClicked(View view) {
        Helpers.showKeyboard(getActivity(), view);
    }

    @Override
    public void showLoading() {
        videos_grid.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        videos_grid.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showVideos(List<Video> videos) {
        this.videos = videos;
        filterVideos();
    }

    private void filterVideos() {
        // Typed as Media so the list can go to setMedias; each Video added is still a Video.
        List<Media> filteredList = new ArrayList<>();
        if (videos != null) {
            String query = searchQuery.toLowerCase();
            for (Video video : videos) {
                // Case-insensitive substring match on getName(), keeping order; an empty query
                // keeps every video.
                if (video.getName().toLowerCase().contains(query)) {
                    filteredList.add(video);
                }
            }
            adapter.setMedias(filteredList);
        }
    }
}
