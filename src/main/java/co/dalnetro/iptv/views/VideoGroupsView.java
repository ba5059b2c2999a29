/*
 * Screen contract with a loading state and a list of VideoGroup entries to show.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.VideoGroup;

import java.util.List;

public interface VideoGroupsView {

    void showLoading();

    void hideLoading();

    void showVideoGroups(List<VideoGroup> groups);
}
