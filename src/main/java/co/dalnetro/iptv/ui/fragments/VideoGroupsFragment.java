/*
 * Shows a browsable, searchable grid of video groups. The presenter loads groups for an id and
 * returns them through VideoGroupsView. Each delivered list is kept and filtered by the current
 * search text into the adapter. A "leaf" group opens VideosMenuActivity with that group, while a
 * "node" group loads its own groups into the same grid. A back-key MessageEvent from EventBus
 * calls presenter.goBack() and finishes the activity when it returns true.
 */
package co.dalnetro.iptv.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import co.dalnetro.iptv.adapters.VideoGroupsAdapter;
import co.dalnetro.iptv.models.MessageEvent;
import co.dalnetro.iptv.models.VideoGroup;
import co.dalnetro.iptv.presenters.VideoGroupsPresenter;
import co.dalnetro.iptv.ui.activities.VideosMenuActivity;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.views.VideoGroupsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoGroupsFragment extends Fragment implements VideoGroupsView {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.input_search)
    EditText input_search;
    @BindView(R.id.group_grid)
    GridView group_grid;

    VideoGroupsPresenter presenter;
    VideoGroupsAdapter adapter;

    /**
     * Last unfiltered list from the presenter; null until the first delivery, so typing before
     * then changes nothing.
     */
    List<VideoGroup> groups;

    /**
     * Starts empty, and an empty query is contained in every title, so the first filter keeps all
     * groups.
     */
    private String searchQuery;
    /**
     * Starts as the vods string and takes a node's title when that node is opened.
     */
    private String currentTitle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(sy.zad.iptv.R.layout.fragment_video_groups, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchQuery = "";
        currentTitle = getString(sy.zad.iptv.R.string.vods);

        // The adapter starts empty and gets its items only through setVideoGroups in filterGroups.
        adapter = new VideoGroupsAdapter(getActivity(), new ArrayList<>(), group_grid);

        group_grid.setOnItemClickListener(this::onGroupClicked);
        input_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int i, int i1, int i2) {
                // Refilters on every text change, keystroke by keystroke.
                searchQuery = query.toString();
                filterGroups();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        input_search.setOnClickListener(this::onSearchClicked);

        title.setText(currentTitle);

        presenter = new VideoGroupsPresenter(this);
        // The first request passes an empty id; node clicks later pass the chosen group's id.
        presenter.loadVideoGroups("");
    }

    private void onGroupClicked(AdapterView<?> parent, View view, int position, long id) {
        VideoGroup videoGroup = (VideoGroup) adapter.getItem(position);
        // Only the types "leaf" and "node" act; a group of any other type does nothing on click.
        if (videoGroup.type.equals("leaf")) {
            Intent intent = new Intent(getActivity(), VideosMenuActivity.class);
            intent.putExtra("video_group", videoGroup);
            startActivity(intent);
        } else if (videoGroup.type.equals("node")) {
            currentTitle = videoGroup.title;
            presenter.loadVideoGroups(videoGroup.id);
        }
    }

    private void onSearchClicked(View view) {
        Helpers.showKeyboard(getActivity(), view);
    }

    @Override
    public void showLoading() {
        group_grid.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        group_grid.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showVideoGroups(List<VideoGroup> groups) {
        this.groups = groups;
        filterGroups();
    }

    private void filterGroups() {
        List<VideoGroup> filteredList = new ArrayList<>();
        // Case-insensitive substring match that keeps the original order: query "ew" keeps "News"
        // and drops "Sport".
        if (groups != null) {
            String query = searchQuery.toLowerCase();
            for (VideoGroup group : groups) {
                if (group.title.toLowerCase().contains(query)) {
                    filteredList.add(group);
                }
            }
            adapter.setVideoGroups(filteredList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so back-key events are handled only while this screen is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleEventBus(MessageEvent messageEvent) {
        switch (messageEvent) {
            case VIDEO_GROUPS_FRAGMENT_BACK_KEY_PRESSED:
                // The activity closes only when goBack() returns true; otherwise the event is used
                // up here.
                if (presenter.goBack()) {
                    getActivity().finish();
                }
                break;
        }
    }
}
