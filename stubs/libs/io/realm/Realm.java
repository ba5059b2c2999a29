// Stand-in for Realm (io.realm), whose native core cannot load on the JVM: objects are kept in
// memory per class and written as JSON to a file under the app's files dir after each transaction.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm implements Closeable {
    private static final String FILE_NAME = "default.realm.json";
    private static final Gson gson = new Gson();
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    // null until first use after init, then loaded from the file
    private static Map<Class<?>, List<RealmObject>> store;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
        store = null;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (filesDir == null)
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(objects(clazz));
    }

    public void executeTransaction(Transaction transaction) {
        // If the block throws, the changes it made before the exception stay in memory and are not
        // written to the file, unlike Realm, which cancels the transaction and rolls them back.
        transaction.execute(this);
        save();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        E copy = (E) gson.fromJson(gson.toJsonTree(object), object.getClass());
        List<E> objects = (List<E>) objects(object.getClass());
        Field key = primaryKey(object.getClass());
        for (int i = 0; key != null && i < objects.size(); i++) {
            if (Objects.equals(value(objects.get(i), key.getName()), value(copy, key.getName()))) {
                objects.set(i, copy);
                return copy;
            }
        }
        objects.add(copy);
        return copy;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects)
            copies.add(copyToRealmOrUpdate(object));
        return copies;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        objects(clazz).clear();
    }

    /**
     * Does nothing here, unlike Realm, where closing releases the instance and any later use of it
     * throws.
     */
    @Override
    public void close() {
    }

    @SuppressWarnings("unchecked")
    static synchronized <E extends RealmObject> List<E> objects(Class<E> clazz) {
        if (store == null)
            load();
        List<RealmObject> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return (List<E>) objects;
    }

    static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields())
            if (field.isAnnotationPresent(PrimaryKey.class))
                return field;
        return null;
    }

    // file: {"schemaVersion": n, "objects": {"class name": [object, ...], ...}}
    @SuppressWarnings("unchecked")
    private static void load() {
        store = new HashMap<>();
        File file = new File(filesDir, FILE_NAME);
        if (!file.exists())
            return;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = gson.fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("objects").entrySet()) {
                Class<? extends RealmObject> clazz =
                        (Class<? extends RealmObject>) Class.forName(entry.getKey());
                List<RealmObject> objects = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray())
                    objects.add(gson.fromJson(element, clazz));
                store.put(clazz, objects);
            }
            long version = root.get("schemaVersion").getAsLong();
            if (version < defaultConfiguration.getSchemaVersion())
                defaultConfiguration.getMigration().migrate(new DynamicRealm(), version,
                        defaultConfiguration.getSchemaVersion());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private static synchronized void save() {
        if (store == null)
            load();
        JsonObject objects = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : store.entrySet())
            objects.add(entry.getKey().getName(), gson.toJsonTree(entry.getValue()));
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", defaultConfiguration.getSchemaVersion());
        root.add("objects", objects);
        File file = new File(filesDir, FILE_NAME);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(root, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
