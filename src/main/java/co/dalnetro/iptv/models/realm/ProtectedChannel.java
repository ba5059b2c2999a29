/*
 * Stores the set of locked channel ids in Realm, one row per id with no other data, so a row's
 * presence is the lock. isProtected and getAll read the shared Realm from AppManager, and toggle
 * flips a channel's lock in a single transaction.
 */
package co.dalnetro.iptv.models.realm;

import co.dalnetro.iptv.app.AppManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class ProtectedChannel extends RealmObject {
    @PrimaryKey
    private int channelId;

    public ProtectedChannel() {
    }

    public ProtectedChannel(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public static List<ProtectedChannel> getAll() {
        return AppManager.getInstance().getRealm().where(ProtectedChannel.class).findAll();
    }

    /**
     * Returns true only when a row with this id exists, and it queries Realm on every call.
     */
    public static boolean isProtected(int channelId) {
        return AppManager.getInstance().getRealm().where(ProtectedChannel.class)
                .equalTo("channelId", channelId).findFirst() != null;
    }

    /**
     * Locks the channel, or unlocks it if it is locked.
     */
    public static void toggle(int channelId) {
        Realm realm = AppManager.getInstance().getRealm();
        realm.executeTransaction(r -> {
            ProtectedChannel protectedChannel = r.where(ProtectedChannel.class)
                    .equalTo("channelId", channelId).findFirst();
            // The delete and the insert happen inside one transaction, so two toggles in a row put
            // the channel back as it was.
            if (protectedChannel != null)
                protectedChannel.deleteFromRealm();
            else
                r.copyToRealmOrUpdate(new ProtectedChannel(channelId));
        });
        realm.close();
    }
}
