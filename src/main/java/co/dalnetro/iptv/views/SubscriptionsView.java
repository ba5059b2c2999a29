/*
 * Screen contract with a loading state and a list of Subscription entries to show.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.Subscription;

import java.util.List;

public interface SubscriptionsView {

    void showLoading();

    void hideLoading();

    void showSubscriptions(List<Subscription> subscriptions);
}
