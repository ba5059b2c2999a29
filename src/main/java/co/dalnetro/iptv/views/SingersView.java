/*
 * Screen contract with a loading state and a list of singers to show.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.music.Singer;

import java.util.List;

public interface SingersView {

    void showLoading();

    void hideLoading();

    void showSingers(List<Singer> singers);
}
