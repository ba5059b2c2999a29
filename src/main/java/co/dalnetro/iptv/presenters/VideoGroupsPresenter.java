/*
 * Browses VOD groups as a tree of levels. loadVideoGroups opens a level by id and pushes it on a
 * stack. goBack pops and reloads the parent level. Each level's groups come from the app API.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.VideoGroup;
import co.dalnetro.iptv.views.VideoGroupsView;

import java.util.List;
import java.util.Stack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoGroupsPresenter {

    private VideoGroupsView view;
    // The ids of the opened levels, the top level ("") first.
    private Stack<String> dirs = new Stack<>();

    public VideoGroupsPresenter(VideoGroupsView view) {
        this.view = view;
    }

    public void loadVideoGroups(String id) {
        // The id is pushed before the request, so the stack tracks what was asked for even if that
        // load fails.
        dirs.push(id);
        getVod(id);
    }

    /**
     * Reloads the parent level; returns true when already at the top level.
     */
    public boolean goBack() {
        // With a stack of "", a, b, goBack pops b and loads a. With only "" left, or nothing at
        // all, it returns true and pops nothing, leaving the caller to handle exit.
        if (dirs.size() <= 1) {
            return true;
        }
        dirs.pop();
        getVod(dirs.peek());
        return false;
    }

    private void getVod(String dir) {
        view.showLoading();
        AppManager.getInstance().getAppApi().getVod(dir).enqueue(new Callback<List<VideoGroup>>() {
            @Override
            public void onResponse(Call<List<VideoGroup>> call, Response<List<VideoGroup>> response) {
                view.hideLoading();
                if (response.isSuccessful()) {
                    view.showVideoGroups(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<VideoGroup>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }
}
