// Stands in for Realm Java's public API (io.realm.RealmSchema): the classes a stored Realm holds.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stored schema, one RealmObjectSchema per class name. It starts with the model classes of the
 * configuration that created the Realm; migrations add to it.
 */
public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema() {
    }

    /**
     * Adds an empty class.
     *
     * @throws IllegalArgumentException when the name is empty or the class already exists.
     */
    public RealmObjectSchema create(String className) {
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema objectSchema = new RealmObjectSchema(className);
        classes.put(className, objectSchema);
        return objectSchema;
    }

    /**
     * Package-private here, while Realm's RealmSchema.get is public; both give null for an unknown
     * class.
     */
    RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
