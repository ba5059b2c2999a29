/*
 * Screen contract with a loading state and a list of videos to show.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.Video;

import java.util.List;

public interface LibraryView {

    void showLoading();

    void hideLoading();

    void showVideos(List<Video> videos);
}
