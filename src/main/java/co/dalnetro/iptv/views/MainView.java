/*
 * Main screen contract: navigation items, loading, error and no-internet states, and the alias the
 * view supplies.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.MainNavItem;

import java.util.List;

public interface MainView {

    void showNavItems(List<MainNavItem> navItems);

    void showLoading();

    void hideLoading();

    void showError(String error);

    void showNoInternet();

    String getAlias();
}
