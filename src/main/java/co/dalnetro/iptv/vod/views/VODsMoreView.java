/*
 * Contract for a paged more list: it receives the wrapped server response and a flag marking
 * load-more pages.
 */
package co.dalnetro.iptv.vod.views;

import co.dalnetro.iptv.models.vod.ServerResponse;
import co.dalnetro.iptv.models.vod.VodMedia;

import java.util.List;

public interface VODsMoreView {
    void showLoading();

    void hideLoading();

    void onMediaLoaded(ServerResponse<List<VodMedia>> response, boolean isLoadMore);
}
