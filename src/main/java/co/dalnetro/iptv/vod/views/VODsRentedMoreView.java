/*
 * Paged rented-items screen: loader control, plus each page as a plain list flagged as load-more
 * or first.
 */
package co.dalnetro.iptv.vod.views;

import co.dalnetro.iptv.models.vod.VodMedia;

import java.util.List;

public interface VODsRentedMoreView {
    void showLoading();

    void hideLoading();

    void onMediaLoaded(List<VodMedia> list, boolean isLoadMore);
}
