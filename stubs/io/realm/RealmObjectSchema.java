// Stands in for Realm Java's public API (io.realm.RealmObjectSchema): the fields of one stored
// class.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields of one class of the stored schema: each field's type (a value class, or the linked
 * class's schema) and the primary key. The edit methods return this schema for chaining.
 */
public class RealmObjectSchema {

    private final String className;
    private final Map<String, Object> fieldTypes = new LinkedHashMap<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    /**
     * @throws IllegalArgumentException when the class already has a field of that name.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        // Any class is taken as the field type here, while Realm rejects a type it cannot store
        // with IllegalArgumentException.
        putField(fieldName, fieldType);
        return this;
    }

    /**
     * Adds a link to an object of another stored class.
     */
    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        putField(fieldName, objectSchema);
        return this;
    }

    /**
     * @throws IllegalArgumentException when the field is missing.
     * @throws IllegalStateException when the class already has a primary key.
     */
    public RealmObjectSchema addPrimaryKey(String fieldName) {
        if (!fieldTypes.containsKey(fieldName)) {
            throw new IllegalArgumentException(String.format("Field name '%s' does not exist on schema for '%s'", fieldName, className));
        }
        if (primaryKey != null) {
            throw new IllegalStateException(className + " already has a primary key: " + primaryKey);
        }
        primaryKey = fieldName;
        return this;
    }

    void putField(String fieldName, Object type) {
        // Only null or empty names are rejected here; Realm also rejects a name with a period or
        // over 63 characters.
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Field name can not be null or empty");
        }
        if (fieldTypes.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fieldTypes.put(fieldName, type);
    }
}
