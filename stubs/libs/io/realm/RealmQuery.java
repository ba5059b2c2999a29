// Stand-in for Realm (io.realm), whose native core cannot load on the JVM.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final List<E> objects;

    RealmQuery(List<E> objects) {
        // Copies the objects when the query is made, unlike Realm, whose findAll results stay live
        // and follow later writes.
        this.objects = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, value);
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        for (Iterator<E> iterator = objects.iterator(); iterator.hasNext(); )
            if (!Objects.equals(Realm.value(iterator.next(), fieldName), value))
                iterator.remove();
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName) {
        Collections.sort(objects, (a, b) -> ((Comparable<Object>) Realm.value(a, fieldName))
                .compareTo(Realm.value(b, fieldName)));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }
}
