/*
 * Screen contract with a loading state and a list of songs to show.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.music.Song;

import java.util.List;

public interface SongsMenuView {

    void showLoading();

    void hideLoading();

    void showSongs(List<Song> songs);
}
