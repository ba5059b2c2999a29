/*
 * Stores the place of each home screen nav item in Realm, keyed by item id. getAll returns the
 * rows sorted by order, and saveAll writes a list in one transaction, replacing rows that have the
 * same id.
 */
package co.dalnetro.iptv.models.realm;

import co.dalnetro.iptv.app.AppManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * The saved place of one home screen nav item; orders start at 1.
 */
public class MainNavItemOrder extends RealmObject {
    @PrimaryKey
    private int navItemId;
    private int order;

    public MainNavItemOrder() {
    }

    public MainNavItemOrder(int navItemId, int order) {
        this.navItemId = navItemId;
        this.order = order;
    }

    public int getNavItemId() {
        return navItemId;
    }

    public int getOrder() {
        return order;
    }

    public static List<MainNavItemOrder> getAll() {
        return AppManager.getInstance().getRealm().where(MainNavItemOrder.class).sort("order").findAll();
    }

    /**
     * Items left out of the list keep their stored order, because nothing is deleted here.
     */
    public static void saveAll(List<MainNavItemOrder> navItemOrders) {
        Realm realm = AppManager.getInstance().getRealm();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(navItemOrders));
        realm.close();
    }
}
