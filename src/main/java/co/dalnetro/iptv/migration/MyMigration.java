package co.dalnetro.iptv.migration;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Realm calls this for an older stored schema; nothing is converted.
 */
public class MyMigration implements RealmMigration
{
    // Stored objects need no change up to schema version 2.
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion)
    {
    }
}
