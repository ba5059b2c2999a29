/*
 * Screen contract for the year categories: loader control plus the loaded year items.
 */
package co.dalnetro.iptv.vod.views;

import co.dalnetro.iptv.models.vod.VodYearItem;

import java.util.List;

public interface VODsCatsView {
    void showLoading();

    void hideLoading();

    void showYearItems(List<VodYearItem> yearItems);
}
