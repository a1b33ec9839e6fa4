// Stands in for Realm Java's public API (io.realm.RealmConfiguration and its Builder).
package io.realm;

import android.content.Context;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Which Realm to open and how: file, schema version and modules, migration and encryption key.
 * Two configurations are equal when all of these are; Realm.getInstance refuses a configuration
 * that differs from the one a still-open instance of the same file was opened with.
 */
public class RealmConfiguration {

    static final String DEFAULT_REALM_NAME = "default.realm";
    static final int KEY_LENGTH = 64;

    final String path;
    final long schemaVersion;
    final RealmMigration migration;
    final byte[] key;
    /** Model classes named by the modules; null when no module was given (every model is allowed). */
    final Set<Class<? extends RealmModel>> modelClasses;

    RealmConfiguration(Builder builder) {
        path = new File(builder.directory, builder.fileName).getAbsolutePath();
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        key = builder.key;
        if (builder.modules.isEmpty()) {
            modelClasses = null;
        } else {
            Set<Class<? extends RealmModel>> classes = new LinkedHashSet<>();
            for (Object module : builder.modules) {
                // Only the classes() named on each module are read; Realm's @RealmModule can also
                // take every model class (allClasses) or mark a library module.
                RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
                for (Class<?> clazz : annotation.classes()) {
                    classes.add(clazz.asSubclass(RealmModel.class));
                }
            }
            modelClasses = Collections.unmodifiableSet(classes);
        }
    }

    /**
     * @throws IllegalArgumentException when the class is not part of this configuration's schema.
     */
    void checkSchemaClass(Class<?> clazz) {
        if (modelClasses != null && !modelClasses.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RealmConfiguration)) {
            return false;
        }
        RealmConfiguration other = (RealmConfiguration) obj;
        return schemaVersion == other.schemaVersion
                && path.equals(other.path)
                && Arrays.equals(key, other.key)
                && Objects.equals(migration, other.migration)
                && Objects.equals(modelClasses, other.modelClasses);
    }

    @Override
    public int hashCode() {
        int result = path.hashCode();
        result = 31 * result + Arrays.hashCode(key);
        result = 31 * result + (int) (schemaVersion ^ (schemaVersion >>> 32));
        result = 31 * result + (migration != null ? migration.hashCode() : 0);
        result = 31 * result + (modelClasses != null ? modelClasses.hashCode() : 0);
        return result;
    }

    /**
     * Only name, schemaVersion, modules, migration and encryptionKey can be set here; Realm's
     * Builder also sets the directory, in-memory and read-only modes, initial data and deleting
     * the Realm when a migration is needed.
     */
    public static class Builder {

        private final File directory;
        private String fileName = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private byte[] key;
        private final List<Object> modules = new ArrayList<>();

        /**
         * Starts from the defaults: "default.realm" in the app's files directory, schema version 0,
         * no migration, no key, every model class.
         *
         * @throws IllegalStateException when Realm.init(Context) has not run yet.
         */
        public Builder() {
            Context context = Realm.applicationContext;
            if (context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = context.getFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            fileName = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        /**
         * Replaces the modules set so far with baseModule followed by additionalModules.
         */
        public Builder modules(Object baseModule, Object... additionalModules) {
            modules.clear();
            addModule(baseModule);
            if (additionalModules != null) {
                for (Object module : additionalModules) {
                    addModule(module);
                }
            }
            return this;
        }

        private void addModule(Object module) {
            if (module == null) {
                throw new IllegalArgumentException("A non-null module must be provided");
            }
            if (!module.getClass().isAnnotationPresent(RealmModule.class)) {
                throw new IllegalArgumentException(module.getClass().getCanonicalName()
                        + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            modules.add(module);
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        /**
         * Keeps a copy of the 64-byte key; the Realm opened with this configuration can only be
         * reopened with the same key.
         */
        public Builder encryptionKey(byte[] key) {
            if (key == null) {
                throw new IllegalArgumentException("A non-null key must be provided");
            }
            if (key.length != KEY_LENGTH) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "The provided key must be %s bytes. Yours was: %s", KEY_LENGTH, key.length));
            }
            this.key = Arrays.copyOf(key, key.length);
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
