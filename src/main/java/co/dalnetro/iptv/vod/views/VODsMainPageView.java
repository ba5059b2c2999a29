/*
 * Contract for the main VOD page: a full-page loader, the UI layout response, a separate list
 * progress indicator, and the media lists for one VodType.
 */
package co.dalnetro.iptv.vod.views;

import co.dalnetro.iptv.models.vod.VodListsResponse;
import co.dalnetro.iptv.models.vod.VodUiResponse;
import co.dalnetro.iptv.utils.Constants;

public interface VODsMainPageView {
    void showLoading();

    void hideLoading();

    void showVodUi(VodUiResponse vodUiResponse);

    void showListProgress();

    void hideListProgress();

    void showMediaLists(VodListsResponse vodList, Constants.VodType type);
}
