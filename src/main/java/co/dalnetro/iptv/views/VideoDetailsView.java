/*
 * Screen contract with a loading state and a purchase outcome; success carries the video.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.Video;

public interface VideoDetailsView {

    void showLoading();

    void hideLoading();

    void onPurchaseSuccess(Video video);

    void onPurchaseFailed();
}
