// Stand-in for Realm (io.realm), whose native core cannot load on the JVM.
package io.realm;

public abstract class RealmObject {
    /**
     * No write transaction is needed here, while Realm throws IllegalStateException outside one.
     */
    public final void deleteFromRealm() {
        Realm.objects(getClass()).remove(this);
    }
}
