// Stands in for the storage behind Realm Java's public API: Realm's native core cannot load in a
// JVM, so the objects of each Realm file are kept here, in memory, for the life of the process.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The objects of one Realm file, one list per model class. Stored objects are model instances
 * whose declared fields are read and written by reflection. One thread at a time holds the write
 * transaction; a cancelled transaction puts back the lists and field values it started with.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final String path;
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final RealmSchema schema = new RealmSchema();
    private final List<WeakReference<RealmResults<?>>> liveResults = new ArrayList<>();
    private long schemaVersion;
    private byte[] key;
    private RealmConfiguration openConfiguration;
    private int openCount;

    private Map<Class<?>, List<Object>> savedTables;
    private IdentityHashMap<Object, Object[]> savedValues;

    private RealmStore(RealmConfiguration configuration) {
        path = configuration.path;
        schemaVersion = configuration.schemaVersion;
        key = configuration.key;
        if (configuration.modelClasses != null) {
            for (Class<?> clazz : configuration.modelClasses) {
                addClassSchema(clazz);
            }
        }
    }

    /**
     * Opens the file of the configuration: creates it, or checks the key, the schema version and
     * the configuration of the instances still open, and migrates an older schema version.
     */
    static RealmStore open(RealmConfiguration configuration) {
        synchronized (STORES) {
            RealmStore store = STORES.get(configuration.path);
            if (store == null) {
                store = new RealmStore(configuration);
                STORES.put(configuration.path, store);
            } else {
                store.attach(configuration);
            }
            store.openConfiguration = configuration;
            store.openCount++;
            return store;
        }
    }

    private void attach(RealmConfiguration configuration) {
        if (openCount > 0 && !configuration.equals(openConfiguration)) {
            throw new IllegalArgumentException("Configurations cannot be different if used to open the same file. "
                    + "The most likely cause is that equals() and hashCode() are not overridden in the migration class: "
                    + (configuration.migration != null ? configuration.migration.getClass().getCanonicalName() : "null"));
        }
        if (!Arrays.equals(key, configuration.key)) {
            throw new IllegalArgumentException("Wrong key used to decrypt Realm: " + path);
        }
        long version = configuration.schemaVersion;
        if (version < schemaVersion) {
            throw new IllegalArgumentException(String.format(Locale.US,
                    "Provided schema version %d is less than last set version %d.", version, schemaVersion));
        }
        if (version > schemaVersion) {
            if (configuration.migration == null) {
                // Realm throws RealmMigrationNeededException here, a RuntimeException that is not
                // an IllegalStateException.
                throw new IllegalStateException(String.format(Locale.US,
                        "Realm on disk need to migrate from v%d to v%d", schemaVersion, version));
            }
            configuration.migration.migrate(new DynamicRealm(schema), schemaVersion, version);
            schemaVersion = version;
        }
        if (configuration.modelClasses != null) {
            for (Class<?> clazz : configuration.modelClasses) {
                addClassSchema(clazz);
            }
        }
    }

    void release() {
        synchronized (STORES) {
            openCount--;
            if (openCount == 0) {
                openConfiguration = null;
            }
        }
    }

    // ---- schema

    private RealmObjectSchema addClassSchema(Class<?> clazz) {
        // A class already in the schema keeps its stored fields even when its model changed, while
        // Realm throws RealmMigrationNeededException for such a mismatch unless a migration
        // handles it.
        RealmObjectSchema objectSchema = schema.get(clazz.getSimpleName());
        if (objectSchema != null) {
            return objectSchema;
        }
        objectSchema = schema.create(clazz.getSimpleName());
        for (Field field : fields(clazz)) {
            Type type = field.getGenericType();
            if (RealmModel.class.isAssignableFrom(field.getType())) {
                objectSchema.putField(field.getName(), addClassSchema(field.getType()));
            } else if (type instanceof ParameterizedType && List.class.isAssignableFrom(field.getType())) {
                Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
                boolean modelList = element instanceof Class && RealmModel.class.isAssignableFrom((Class<?>) element);
                objectSchema.putField(field.getName(), modelList ? addClassSchema((Class<?>) element) : element);
            } else {
                objectSchema.putField(field.getName(), field.getType());
            }
        }
        Field primaryKey = primaryKey(clazz);
        if (primaryKey != null) {
            objectSchema.addPrimaryKey(primaryKey.getName());
        }
        return objectSchema;
    }

    // ---- objects

    private List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    /**
     * @return the stored objects of the class, in the order they were stored.
     */
    synchronized List<Object> rows(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    synchronized <E> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Field primaryKey = primaryKey(clazz);
        if (primaryKey == null) {
            throw new IllegalStateException("'" + clazz.getSimpleName() + "' has no primary key defined");
        }
        Object keyValue = primaryKeyValue(primaryKey, primaryKeyValue);
        checkKeyIsFree(clazz, primaryKey, keyValue);
        E object = newInstance(clazz);
        set(object, primaryKey, keyValue);
        table(clazz).add(object);
        return object;
    }

    /**
     * Stores a deep copy: linked models and the model elements of lists are copied into their own
     * classes, other lists are copied element by element.
     */
    synchronized void insert(RealmModel object, RealmConfiguration configuration) {
        copy(object, configuration, new IdentityHashMap<>());
    }

    private Object copy(Object source, RealmConfiguration configuration, IdentityHashMap<Object, Object> copies) {
        Object done = copies.get(source);
        if (done != null) {
            return done;
        }
        Class<?> clazz = source.getClass();
        configuration.checkSchemaClass(clazz);
        Object target = newInstance(clazz);
        copies.put(source, target);
        for (Field field : fields(clazz)) {
            Object value = get(source, field);
            if (value instanceof RealmModel) {
                value = copy(value, configuration, copies);
            } else if (value instanceof List) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (List<?>) value) {
                    list.add(element instanceof RealmModel ? copy(element, configuration, copies) : element);
                }
                value = list;
            }
            set(target, field, value);
        }
        Field primaryKey = primaryKey(clazz);
        if (primaryKey != null) {
            checkKeyIsFree(clazz, primaryKey, get(target, primaryKey));
        }
        table(clazz).add(target);
        return target;
    }

    /**
     * Only the class's list loses the object; links and lists of other stored objects still hold
     * it, while Realm clears such links and removes the object from lists.
     */
    synchronized void delete(Object object) {
        List<Object> table = tables.get(object.getClass());
        if (table != null) {
            table.removeIf(stored -> stored == object);
        }
    }

    private void checkKeyIsFree(Class<?> clazz, Field primaryKey, Object keyValue) {
        for (Object stored : table(clazz)) {
            if (Objects.equals(get(stored, primaryKey), keyValue)) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + keyValue + " .");
            }
        }
    }

    private static Object primaryKeyValue(Field primaryKey, Object value) {
        Class<?> type = primaryKey.getType();
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("Primary key field '" + primaryKey.getName() + "' cannot be null.");
            }
            return null;
        }
        if (type == String.class && value instanceof String) {
            return value;
        }
        if (value instanceof Number && (type == long.class || type == Long.class)) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number && (type == int.class || type == Integer.class)) {
            return ((Number) value).intValue();
        }
        // Short and byte keys end here, though Realm accepts them as primary keys.
        throw new IllegalArgumentException("Primary key value is not a " + type.getSimpleName() + ": " + value);
    }

    // ---- transactions

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + path);
        }
        writeLock.lock();
        synchronized (this) {
            savedTables = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
                savedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                List<Field> fields = fields(entry.getKey());
                for (Object object : entry.getValue()) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        Object value = get(object, fields.get(i));
                        values[i] = value instanceof List ? new SavedList((List<?>) value) : value;
                    }
                    savedValues.put(object, values);
                }
            }
        }
    }

    void commit() {
        checkWriter();
        synchronized (this) {
            savedTables = null;
            savedValues = null;
        }
        writeLock.unlock();
        updateLiveResults(true);
    }

    void cancel() {
        checkWriter();
        synchronized (this) {
            tables.clear();
            tables.putAll(savedTables);
            for (Map.Entry<Object, Object[]> entry : savedValues.entrySet()) {
                List<Field> fields = fields(entry.getKey().getClass());
                Object[] values = entry.getValue();
                for (int i = 0; i < values.length; i++) {
                    Object value = values[i];
                    set(entry.getKey(), fields.get(i), value instanceof SavedList ? ((SavedList) value).restore() : value);
                }
            }
            savedTables = null;
            savedValues = null;
        }
        writeLock.unlock();
        updateLiveResults(false);
    }

    private void checkWriter() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Not in a write transaction.");
        }
    }

    /** A list field value and its elements when the transaction began. */
    private static final class SavedList {
        @SuppressWarnings("rawtypes")
        final List list;
        final List<Object> elements;

        SavedList(List<?> list) {
            this.list = list;
            this.elements = new ArrayList<>(list);
        }

        @SuppressWarnings("unchecked")
        List<?> restore() {
            list.clear();
            list.addAll(elements);
            return list;
        }
    }

    // ---- live results

    synchronized void register(RealmResults<?> results) {
        liveResults.add(new WeakReference<>(results));
    }

    /**
     * After a commit every live result set follows it; after a rollback, the results of the
     * rolling-back thread drop what they saw inside the transaction.
     */
    private void updateLiveResults(boolean committed) {
        List<RealmResults<?>> targets = new ArrayList<>();
        synchronized (this) {
            for (int i = liveResults.size() - 1; i >= 0; i--) {
                RealmResults<?> results = liveResults.get(i).get();
                if (results == null || !results.isValid()) {
                    liveResults.remove(i);
                } else {
                    targets.add(results);
                }
            }
        }
        for (RealmResults<?> results : targets) {
            results.afterTransaction(committed);
        }
    }

    // ---- reflection on the models

    /**
     * @return the persisted fields of a model class: its and its superclasses' declared fields up
     *     to RealmObject, except static and transient ones.
     */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, modelClass -> {
            List<Field> fields = new ArrayList<>();
            // Superclass fields are collected here, while Realm models cannot extend another model
            // class.
            for (Class<?> c = modelClass; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Fields marked with Realm's @Ignore are kept here, while Realm does not
                    // persist them.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return Collections.unmodifiableList(fields);
        });
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException(String.format(Locale.US,
                "Invalid query: field '%s' not found in class '%s'.", fieldName, clazz.getSimpleName()));
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    /**
     * What a stored object holds: its field values, with linked models and list elements followed
     * down to the given depth (deeper links count by identity). Equal results mean no change.
     */
    static Object contents(Object object, int depth) {
        List<Object> values = new ArrayList<>();
        for (Field field : fields(object.getClass())) {
            values.add(contentsOfValue(get(object, field), depth));
        }
        return values;
    }

    private static Object contentsOfValue(Object value, int depth) {
        if (value instanceof RealmModel) {
            return depth > 0 ? contents(value, depth - 1) : new Identity(value);
        }
        if (value instanceof List) {
            List<Object> elements = new ArrayList<>();
            for (Object element : (List<?>) value) {
                elements.add(contentsOfValue(element, depth));
            }
            return elements;
        }
        return value;
    }

    /** Compares an object by identity. */
    private static final class Identity {
        final Object object;

        Identity(Object object) {
            this.object = object;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Identity && ((Identity) other).object == object;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(object);
        }
    }
}
