/*
 * Screen contract with a loading state and a list of Forex entries to show.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.Forex;

import java.util.List;

public interface ForexView {

    void showLoading();

    void hideLoading();

    void showForex(List<Forex> forex);
}
