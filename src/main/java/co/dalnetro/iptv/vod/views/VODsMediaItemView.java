/*
 * Callbacks the media item presenter uses to drive its screen: loading, the item, episodes,
 * related items and the purchase outcome.
 */
package co.dalnetro.iptv.vod.views;

import co.dalnetro.iptv.models.vod.VodMedia;

import java.util.List;

public interface VODsMediaItemView {
    void showLoading();

    void hideLoading();

    void showMedia(VodMedia media);

    void showEpisodes(List<VodMedia> episodes);

    void showRelatedItems(List<VodMedia> relatedItems);

    void onPurchaseSuccess();

    void onPurchaseFailed();
}
