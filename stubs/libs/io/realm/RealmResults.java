// Stand-in for Realm (io.realm), whose native core cannot load on the JVM.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Unlike Realm's results, this list accepts add and remove.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    RealmResults(Collection<E> objects) {
        super(objects);
    }

    public boolean deleteAllFromRealm() {
        if (isEmpty())
            return false;
        for (E object : this)
            object.deleteFromRealm();
        clear();
        return true;
    }
}
