/*
 * Screen contract with a loading state and a list of News items to show.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.News;

import java.util.List;

public interface NewsView {

    void showLoading();

    void hideLoading();

    void showNews(List<News> newsList);
}
