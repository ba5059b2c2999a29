/*
 * Search screen contract: loader control plus the search response to display.
 */
package co.dalnetro.iptv.vod.views;

import co.dalnetro.iptv.models.vod.VodSearchResponse;

public interface VODsSearchView {
    void showLoading();

    void hideLoading();

    void showResults(VodSearchResponse result);
}
