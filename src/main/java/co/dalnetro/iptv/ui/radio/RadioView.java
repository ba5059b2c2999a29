/*
 * Screen contract for RadioPresenter: a loading state, the channel list, and two kinds of error.
 */
package co.dalnetro.iptv.ui.radio;

import co.dalnetro.iptv.models.RadioChannel;

import java.util.List;

public interface RadioView {

    void showLoading();

    void hideLoading();

    void showChannels(List<RadioChannel> items);

    void showError(String message);

    void showNoInternet();
}
