/*
 * Creates tables for new classes. createTable rejects an empty class name or one longer than
 * Table.q characters, runs the name through Table.i, and wraps the new shared-realm table in a
 * RealmObjectAccessor tied to this schema.
 */
package app.data.realm.movie;

import io.realm.internal.Table;

import java.util.Locale;

public class SchemaBuilder extends RealmSchema {

    @Override
    public RealmObjectSchema createTable(String nativeClassName) {
        String className = nativeClassName;
        // A null name fails at isEmpty with a NullPointerException rather than reaching this
        // message.
        if (className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }

        String tableName = Table.i(className);

        // The length limit is checked on the original class name, not on the result of Table.i.
        if (className.length() > Table.q) {
            throw new IllegalArgumentException(String.format(
                    Locale.US,
                    "Class name is too long. Limit is %1$d characters: %2$s",
                    Table.q,
                    className
            ));
        }
        return new RealmObjectAccessor(mReal, this, mReal.sharedRealm.createTable(tableName));
    }

    public SchemaBuilder(BaseRealm realm) {
        super(realm, null);
    }
}
