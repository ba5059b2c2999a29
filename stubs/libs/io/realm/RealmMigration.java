// Stand-in for Realm (io.realm), whose native core cannot load on the JVM.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
