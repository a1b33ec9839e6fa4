// Stands in for Realm Java's public API (io.realm.RealmQuery): conditions on a model class's
// fields, evaluated in memory against the stored objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Conditions on the fields of one model class, all of which an object must meet, and at most one
 * sort. Field names are the model's declared field names.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addCondition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addCondition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return addCondition(fieldName, value, false);
    }

    /**
     * @throws IllegalStateException when the query is already sorted.
     */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        realm.checkIfValid();
        if (sortField != null) {
            throw new IllegalStateException("A sorting order was already defined. It cannot be redefined");
        }
        sortField = sortableField(clazz, fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * @return the objects that meet every condition, in sort order (stored order without a sort).
     *     The results are live: on a thread with a looper they follow later commits.
     */
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(realm, clazz, new ArrayList<>(conditions), sortField, sortOrder);
    }

    private RealmQuery<E> addCondition(String fieldName, Object value, boolean equal) {
        realm.checkIfValid();
        // Only the model's own fields are looked up, so a dotted path through a link, which Realm
        // queries accept, throws IllegalArgumentException here.
        final Field field = RealmStore.field(clazz, fieldName);
        checkValueType(field, value);
        conditions.add(object -> valuesEqual(RealmStore.get(object, field), value) == equal);
        return this;
    }

    private static void checkValueType(Field field, Object value) {
        if (value == null) {
            return;
        }
        Class<?> type = field.getType();
        boolean matches;
        if (value instanceof Boolean) {
            matches = type == boolean.class || type == Boolean.class;
        } else if (value instanceof Number) {
            matches = type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
        } else {
            matches = type.isInstance(value);
        }
        if (!matches) {
            throw new IllegalArgumentException(String.format(Locale.US, "Field '%s': type mismatch. Was %s, expected %s.",
                    field.getName(), type.getSimpleName(), value.getClass().getSimpleName()));
        }
    }

    private static boolean valuesEqual(Object stored, Object value) {
        if (stored == null || value == null) {
            return stored == value;
        }
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return stored.equals(value);
    }

    /**
     * @throws IllegalArgumentException for a missing field or one that holds a link or a list.
     */
    static Field sortableField(Class<?> clazz, String fieldName) {
        Field field = RealmStore.field(clazz, fieldName);
        Class<?> type = field.getType();
        if (!type.isPrimitive() && !Number.class.isAssignableFrom(type) && type != Boolean.class
                && type != String.class && type != java.util.Date.class) {
            throw new IllegalArgumentException("Sort is not supported on binary and linked object fields: " + fieldName);
        }
        return field;
    }

    /**
     * Null first, then ascending values.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
