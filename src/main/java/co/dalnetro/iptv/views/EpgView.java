/*
 * Screen contract with a progress state and a list of EPGChannel items to show.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.epg.EPGChannel;

import java.util.List;

public interface EpgView {

    void showProgress();

    void hideProgress();

    void showChannels(List<EPGChannel> channels);
}
