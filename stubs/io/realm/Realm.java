// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializer;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * One store per configuration name, held in memory for the life of the process. Each model class has a table of
 * stored objects; queries return those objects, so a change made to one inside a transaction is a change to the
 * store. Writing an object stores a copy of it (and of the models in its fields and lists), or copies it onto the
 * stored object with the same @PrimaryKey. A transaction that throws keeps the writes it made before throwing.
 */
public class Realm {

    private static final Map<String, Realm> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    /** Like Realm's JSON importer, a JSON object or array given for a String field is kept as its JSON text. */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(String.class, (JsonDeserializer<String>) (json, type, context) ->
                    json.isJsonPrimitive() ? json.getAsString() : json.toString())
            .create();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    /** Results that have change listeners; they are told after every transaction. */
    final Set<RealmResults<?>> observed = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Raised on every write, so live results know to query again. */
    long version;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first.");
        }
        return STORES.computeIfAbsent(defaultConfiguration.name, name -> new Realm());
    }

    public void executeTransaction(Transaction transaction) {
        try {
            transaction.execute(this);
        } finally {
            version++;
        }
        for (RealmResults<?> results : new ArrayList<>(observed)) {
            results.notifyListeners();
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, null);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        remove(new ArrayList<>(table(clazz)));
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public void insertOrUpdate(RealmModel object) {
        store(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            store(object);
        }
    }

    /** Fields the JSON leaves out keep their stored values. */
    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, String json) {
        E parsed = GSON.fromJson(json, clazz);
        E stored = find(parsed);
        if (stored != null) {
            E base = copy(stored, newInstance(clazz), false);
            parsed = GSON.newBuilder().registerTypeAdapter(clazz, (InstanceCreator<E>) type -> base).create()
                    .fromJson(json, clazz);
        }
        return copyToRealmOrUpdate(parsed);
    }

    /** Copies that later writes to the store do not change. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object, newInstance(object.getClass()), false));
        }
        return copies;
    }

    List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    /** Removes the objects from their tables and from every stored list that holds them. */
    void remove(Collection<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        for (List<Object> table : tables.values()) {
            table.removeIf(gone::contains);
            for (Object object : table) {
                for (Field field : fields(object.getClass())) {
                    Object value = get(field, object);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(gone::contains);
                    }
                }
            }
        }
        version++;
    }

    private <E> E store(E object) {
        E stored = find(object);
        if (stored == object) {
            return object; // already stored, changed in place
        }
        if (stored == null) {
            stored = newInstance(object.getClass());
            table(object.getClass()).add(stored);
        }
        version++;
        return copy(object, stored, true);
    }

    /** The object itself if it is stored, else the stored object with the same primary key, else null. */
    @SuppressWarnings("unchecked")
    private <E> E find(E object) {
        Field key = primaryKey(object.getClass());
        for (Object stored : table(object.getClass())) {
            if (stored == object) {
                return object;
            }
        }
        for (Object stored : table(object.getClass())) {
            if (key != null && Objects.equals(get(key, stored), get(key, object))) {
                return (E) stored;
            }
        }
        return null;
    }

    /** Copies every field; models in fields and lists are stored (intoStore) or copied out of the store. */
    private <E> E copy(E source, E target, boolean intoStore) {
        for (Field field : fields(source.getClass())) {
            Object value = get(field, source);
            if (value instanceof RealmModel) {
                value = intoStore ? store(value) : copy(value, newInstance(value.getClass()), false);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(!(item instanceof RealmModel) ? item
                            : intoStore ? store(item) : copy(item, newInstance(item.getClass()), false));
                }
                value = list;
            }
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(Class<?> clazz) {
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (E) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz + " needs a no-argument constructor", e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** Instance fields of a model class, from the class up to RealmObject. */
    static synchronized List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
