/*
 * Stores favourite channels in Realm, one row per channel id, each with an order number used for
 * sorting. getAll reads through the shared Realm from AppManager. toggle adds a channel at the end
 * or removes it, and saveAll writes a reordered list back, each write in its own transaction.
 */
package co.dalnetro.iptv.models.realm;

import co.dalnetro.iptv.app.AppManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class FavChannel extends RealmObject {
    /**
     * As the primary key, a channel can be a favourite only once, and copyToRealmOrUpdate replaces
     * its row instead of adding a second.
     */
    @PrimaryKey
    private int channelId;
    private int order;

    public FavChannel() {
    }

    public FavChannel(int channelId, int order) {
        this.channelId = channelId;
        this.order = order;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Favourites sorted by their stored order.
     */
    public static List<FavChannel> getAll() {
        return AppManager.getInstance().getRealm().where(FavChannel.class).sort("order").findAll();
    }

    /**
     * Removes the channel from the favourites, or adds it after the last one.
     */
    public static void toggle(int channelId) {
        Realm realm = AppManager.getInstance().getRealm();
        realm.executeTransaction(r -> {
            FavChannel favChannel = r.where(FavChannel.class).equalTo("channelId", channelId).findFirst();
            if (favChannel != null) {
                favChannel.deleteFromRealm();
            } else {
                List<FavChannel> favChannels = r.where(FavChannel.class).sort("order").findAll();
                // A new favourite goes one past the highest stored order: with orders 0, 1 and 4
                // it gets 5, and the first favourite gets 0.
                int order = favChannels.isEmpty() ? 0 : favChannels.get(favChannels.size() - 1).getOrder() + 1;
                r.copyToRealmOrUpdate(new FavChannel(channelId, order));
            }
        });
        realm.close();
    }

    /**
     * Stores each favourite with its order, replacing the stored one of the same channel.
     */
    public static void saveAll(List<FavChannel> favChannels) {
        Realm realm = AppManager.getInstance().getRealm();
        // Rows whose channelId is not in the list are left untouched, so this reorders without
        // deleting.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(favChannels));
        realm.close();
    }
}
