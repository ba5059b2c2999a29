/*
 * Screen contract for a channel list: a loading state to toggle and the channels to show.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.Channel;

import java.util.List;

public interface ChannelsMenuView {

    void showLoading();

    void hideLoading();

    void showChannels(List<Channel> channels);
}
