/*
 * Loads the home screen nav items for the view's alias, reorders them by the places saved in
 * Realm, and hands them to MainView. destroy cancels the pending call and nulls the view, which
 * each callback checks first. saveNavOrder stores a new order, which the next load applies.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.MainNavItem;
import co.dalnetro.iptv.models.realm.MainNavItemOrder;
import co.dalnetro.iptv.views.MainView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPresenter {

    private MainView view;
    /**
     * Kept so destroy can cancel it; each loadNavItems replaces it.
     */
    private Call<List<MainNavItem>> call;

    public MainPresenter(MainView view) {
        this.view = view;
        loadNavItems();
    }

    public void loadNavItems() {
        view.showLoading();
        call = AppManager.getInstance().getAppApi().getNavItems(view.getAlias());
        call.enqueue(new Callback<List<MainNavItem>>() {
            @Override
            public void onResponse(Call<List<MainNavItem>> call, Response<List<MainNavItem>> response) {
                // Retrofit reports a cancelled call through onFailure, so this check stops a view
                // call after destroy.
                if (view == null) return;
                if (response.isSuccessful()) {
                    view.hideLoading();
                    view.showNavItems(applySavedOrder(response.body()));
                } else {
                    // On an error status the loader stays up and the server's message is shown.
                    view.showError(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<MainNavItem>> call, Throwable t) {
                if (view == null) return;
                view.showNoInternet();
            }
        });
    }

    /**
     * Items with a saved place come first in that order; the rest keep the server's order.
     */
    private List<MainNavItem> applySavedOrder(List<MainNavItem> navItems) {
        Map<Integer, Integer> orders = new HashMap<>();
        for (MainNavItemOrder navItemOrder : MainNavItemOrder.getAll())
            orders.put(navItemOrder.getNavItemId(), navItemOrder.getOrder());
        // Unsaved items get Integer.MAX_VALUE, and Collections.sort is stable. So with saved
        // orders {7:1, 3:2}, a reply of 3, 5, 7, 9 becomes 7, 3, 5, 9, sorted in place in the
        // reply's list.
        Collections.sort(navItems, (a, b) -> Integer.compare(
                orders.containsKey(a.getId()) ? orders.get(a.getId()) : Integer.MAX_VALUE,
                orders.containsKey(b.getId()) ? orders.get(b.getId()) : Integer.MAX_VALUE));
        return navItems;
    }

    public void saveNavOrder(List<MainNavItemOrder> navItemOrders) {
        MainNavItemOrder.saveAll(navItemOrders);
    }

    public void destroy() {
        // This relies on loadNavItems having run, as the constructor ensures, since call is only
        // set there.
        call.cancel();
        view = null;
    }
}
