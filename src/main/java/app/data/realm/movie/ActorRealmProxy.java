/*
 * Maps the four string fields of ActorBean onto the "Actor" table of a realm. The static block
 * declares the table's expected columns, and ActorColumnInfo ties each Java field name to its
 * column name and stores the index it resolves. The realmGet$/realmSet$ accessors read and write
 * through proxyState.row using those indices. copyOrUpdate and insert move an unmanaged bean into
 * a realm. copyOrUpdate fills the thread's object context before it builds a proxy, and
 * initProxyState reads its state back from that same context. equals and hashCode identify a proxy
 * by realm path, table name and the row's H() value.
 */
package app.data.realm.movie;

import com.jalrazo.yify.controller.data.api.response.beans.ActorBean;

import app.data.realm.movie.core.ColumnInfo;
import app.data.realm.movie.core.ProxyRow;
import app.data.realm.movie.core.RealmContext;
import app.data.realm.movie.core.RealmObjectProxy;
import io.realm.RealmFieldType;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Property;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Managed view of an ActorBean: getters and setters go through the bound row rather than the
 * bean's own fields, so values live in the realm.
 */
public class ActorRealmProxy extends ActorBean
    implements RealmObjectProxy, ActorBeanRealmProxyInterface {

    /**
     * Expected shape of the "Actor" table, built once when the class loads and shared by every
     * instance.
     */
    public static final OsObjectSchemaInfo schemaInfo;

    // Builds the expected schema of the "Actor" table: four nullable string columns.
    static {
        // Array length 4 has to match the number of persisted columns filled in below; no computed
        // properties are declared, so that array stays empty.
        long[] persistedProperties = new long[4];
        long[] computedProperties = new long[0];
        RealmFieldType fieldType = RealmFieldType.STRING;
        // These are column names, which differ from the Java field names (for example
        // "url_small_image" is matched to actorSmallImage in ActorColumnInfo), so a rename on
        // either side has to be mirrored in both places.
        persistedProperties[0] = Property.nativeCreatePersistedProperty("name", Property.a(fieldType, false), false, false);
        persistedProperties[1] = Property.nativeCreatePersistedProperty("character_name", Property.a(fieldType, false), false, false);
        persistedProperties[2] = Property.nativeCreatePersistedProperty("url_small_image", Property.a(fieldType, false), false, false);
        persistedProperties[3] = Property.nativeCreatePersistedProperty("imdb_code", Property.a(fieldType, false), false, false);
        OsObjectSchemaInfo expectedInfo = new OsObjectSchemaInfo("Actor", null);
        OsObjectSchemaInfo.nativeAddProperties(expectedInfo.m, persistedProperties, computedProperties);
        schemaInfo = expectedInfo;
    }

    /**
     * Holds the resolved index of each of the four columns, looked up from the live schema rather
     * than assumed from declaration order.
     */
    public static final class ActorColumnInfo extends ColumnInfo {
        public long nameIndex;
        public long characterNameIndex;
        public long actorSmallImageIndex;
        public long actorImdbCodeIndex;

        public ActorColumnInfo(OsSchemaInfo schemaInfo) {
            // The 4 passed here is the column count and matches the four addColumnDetails calls
            // below.
            super(4, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Actor");
            // Each call pairs a Java field name with its column name in the "Actor" schema and
            // returns the index that the accessors later pass to the row.
            this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
            this.characterNameIndex = addColumnDetails("characterName", "character_name", objectSchemaInfo);
            this.actorSmallImageIndex = addColumnDetails("actorSmallImage", "url_small_image", objectSchemaInfo);
            this.actorImdbCodeIndex = addColumnDetails("actorImdbCode", "imdb_code", objectSchemaInfo);
        }

        @Override
        public final void copy(ColumnInfo src, ColumnInfo dst) {
            final ActorColumnInfo srcInfo = (ActorColumnInfo) src;
            final ActorColumnInfo dstInfo = (ActorColumnInfo) dst;
            dstInfo.nameIndex = srcInfo.nameIndex;
            dstInfo.characterNameIndex = srcInfo.characterNameIndex;
            dstInfo.actorSmallImageIndex = srcInfo.actorSmallImageIndex;
            dstInfo.actorImdbCodeIndex = srcInfo.actorImdbCodeIndex;
        }
    }

    /**
     * Set only by initProxyState from the thread context; the accessors dereference it without a
     * null check.
     */
    public ActorColumnInfo columnInfo;
    /**
     * Bundles the realm, row, acceptDefaultValue flag and excluded fields that this proxy works
     * against.
     */
    public ProxyState<ActorBean> proxyState;

    public ActorRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void initProxyState() {
        if (proxyState != null) {
            return;
        }
        // BaseRealm.objectContext is thread-local, so this picks up the values copyOrUpdate stored
        // on the current thread; the realm, row, columnInfo, acceptDefaultValue and excludedFields
        // are all taken from it.
        final BaseRealm.RealmThreadContext context = (BaseRealm.RealmThreadContext) BaseRealm.objectContext.get();
        columnInfo = (ActorColumnInfo) context.columnInfo;
        proxyState = new ProxyState<ActorBean>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludedFields;
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$name() {
        // The realm is checked before every read and write, so an accessor fails here rather than
        // touching the row when checkIfValid rejects the realm.
        proxyState.realm.checkIfValid();
        // The cast to String works because the static schema declares this column as STRING.
        return (java.lang.String) proxyState.row.v(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$name(String value) {
        // A write that arrives while the proxy is still under construction is dropped unless
        // acceptDefaultValue is set; copyOrUpdate sets that flag to false, so the values already
        // written through the native builder are not overwritten.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ProxyRow row = proxyState.row;
            // Null and non-null values take separate calls on the row's table (n for null, o for a
            // string), with the H() value and a trailing true flag.
            if (value == null) {
                row.g().n(columnInfo.nameIndex, row.H(), true);
            } else {
                row.g().o(columnInfo.nameIndex, row.H(), value, true);
            }
            return;
        }

        // Once construction has finished, the row's own calls are used instead: k for null and e
        // for a string.
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.k(columnInfo.nameIndex);
        } else {
            proxyState.row.e(columnInfo.nameIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$characterName() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.v(columnInfo.characterNameIndex);
    }

    @Override
    public void realmSet$characterName(String value) {
        // Same construction-time rule and null split as realmSet$name, applied to the
        // character_name column.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ProxyRow row = proxyState.row;
            if (value == null) {
                row.g().n(columnInfo.characterNameIndex, row.H(), true);
            } else {
                row.g().o(columnInfo.characterNameIndex, row.H(), value, true);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.k(columnInfo.characterNameIndex);
        } else {
            proxyState.row.e(columnInfo.characterNameIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$actorSmallImage() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.v(columnInfo.actorSmallImageIndex);
    }

    @Override
    public void realmSet$actorSmallImage(String value) {
        // Same construction-time rule and null split as realmSet$name, applied to the
        // url_small_image column.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ProxyRow row = proxyState.row;
            if (value == null) {
                row.g().n(columnInfo.actorSmallImageIndex, row.H(), true);
            } else {
                row.g().o(columnInfo.actorSmallImageIndex, row.H(), value, true);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.k(columnInfo.actorSmallImageIndex);
        } else {
            proxyState.row.e(columnInfo.actorSmallImageIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$actorImdbCode() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.v(columnInfo.actorImdbCodeIndex);
    }

    @Override
    public void realmSet$actorImdbCode(String value) {
        // Same construction-time rule and null split as realmSet$name, applied to the imdb_code
        // column.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final ProxyRow row = proxyState.row;
            if (value == null) {
                row.g().n(columnInfo.actorImdbCodeIndex, row.H(), true);
            } else {
                row.g().o(columnInfo.actorImdbCodeIndex, row.H(), value, true);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.k(columnInfo.actorImdbCodeIndex);
        } else {
            proxyState.row.e(columnInfo.actorImdbCodeIndex, value);
        }
    }

    /**
     * Returns a managed ActorBean for realmObject. A live proxy that is already in a realm at the
     * same path comes back unchanged; an object seen earlier in the same copy comes back from
     * cache. Anything else gets a new row, built from its four getters through a native object
     * builder and wrapped in a new ActorRealmProxy.
     */
    public static ActorBean copyOrUpdate(RealmSession realm, ActorColumnInfo columnInfo, ActorBean realmObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A frozen proxy skips this shortcut and is copied like an unmanaged bean.
        if (realmObject instanceof RealmObjectProxy && !RealmObjectHelper.isFrozen(realmObject)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) realmObject;
            if (objProxy.getProxyState().realm != null) {
                final BaseRealm otherRealm = objProxy.getProxyState().realm;
                // A proxy owned by a realm on another thread is rejected with
                // IllegalArgumentException, even when both realms use the same path.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                        " threads cannot be copied into this Realm instance.");
                }
                // Only the configuration path is compared here, so a proxy from a realm instance
                // on the same thread and path is returned as is, without any copy.
                if (otherRealm.configuration.path.equals(realm.configuration.path)) {
                    return realmObject;
                }
            }
        }
        ThreadLocal threadContexts = BaseRealm.objectContext;
        BaseRealm.RealmThreadContext realmThreadContext = (BaseRealm.RealmThreadContext) threadContexts.get();
        // The cache lets one source object that is reached more than once during a single copy map
        // to a single proxy instead of creating duplicate rows.
        RealmObjectProxy cachedRealmObject = cache.get(realmObject);
        if (cachedRealmObject != null) {
            return (ActorBean) cachedRealmObject;
        }

        ActorBean realmObjectCopy;
        RealmObjectProxy existingObj = cache.get(realmObject);
        if (existingObj != null) {
            realmObjectCopy = (ActorBean) existingObj;
        } else {
            // The ActorBean table is looked up through the session's schema, and its native
            // pointers are handed to the builder calls below.
            Table table = realm.schema.getTable(ActorBean.class);
            OsSharedRealm sharedRealm = table.o;
            long sharedRealmPtr = sharedRealm.getNativePtr();
            table.nativeGetColumnNames(table.m);
            long tableNativePtr = table.m;
            long builderPtr = OsObjectBuilder.nativeCreateBuilder();
            RealmContext context = sharedRealm.context;
            flags.contains(ImportFlag.CHECK_SAME_VALUES_BEFORE_SET);

            // Each field is added to the builder as null or as a string, under the column index
            // from columnInfo; for example, a bean whose name is null gets nativeAddNull on
            // nameIndex.
            String name = realmObject.realmGet$name();
            if (name == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, columnInfo.nameIndex);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, columnInfo.nameIndex, name);
            }
            String characterName = realmObject.realmGet$characterName();
            if (characterName == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, columnInfo.characterNameIndex);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, columnInfo.characterNameIndex, characterName);
            }
            String actorSmallImage = realmObject.realmGet$actorSmallImage();
            if (actorSmallImage == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, columnInfo.actorSmallImageIndex);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, columnInfo.actorSmallImageIndex, actorSmallImage);
            }
            String actorImdbCode = realmObject.realmGet$actorImdbCode();
            if (actorImdbCode == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, columnInfo.actorImdbCodeIndex);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, columnInfo.actorImdbCodeIndex, actorImdbCode);
            }

            UncheckedRow row;
            try {
                // The row is created from the builder with both trailing flags false; if this
                // throws, the finally block still destroys the builder.
                long rowPtr = OsObjectBuilder.nativeCreateOrUpdate(sharedRealmPtr, tableNativePtr, builderPtr,
                        false, false);
                row = new UncheckedRow(context, table, rowPtr);
            } finally {
                // Runs on both success and failure so that the native builder is released exactly
                // once.
                OsObjectBuilder.nativeDestroyBuilder(builderPtr);
            }

            // Hand the new row to the proxy constructor through the thread's object context.
            BaseRealm.RealmThreadContext objectContext = (BaseRealm.RealmThreadContext) threadContexts.get();
            RealmSchema schema = realm.schema;
            // ensureColumnIndices runs first so that columnIndices is populated before
            // getColumnInfo is read from it.
            schema.ensureColumnIndices();
            ColumnInfo columnInfo1 = schema.columnIndices.getColumnInfo(ActorBean.class);
            List<String> excludeFields = Collections.emptyList();
            objectContext.realm = realm;
            objectContext.row = row;
            objectContext.columnInfo = columnInfo1;
            // With acceptDefaultValue false, the construction-time setters ignore writes, which
            // keeps the builder's values on the row.
            objectContext.acceptDefaultValue = false;
            objectContext.excludedFields = excludeFields;
            realmObjectCopy = new ActorRealmProxy();
            // Clearing right after construction means a later proxy on this thread cannot pick up
            // this row or realm by mistake.
            objectContext.clear();
            // The entry is recorded only after the row exists, so a later lookup for the same
            // source object finds this copy.
            cache.put(realmObject, (RealmObjectProxy) realmObjectCopy);
        }
        return realmObjectCopy;
    }

    /**
     * Writes object's four fields into a new row and returns the value that identifies that row. A
     * live proxy already in a realm at the same path returns its row's H() value instead and
     * writes nothing.
     */
    public static long insert(RealmSession realm, ActorBean object,
        Map<RealmModel, Long> cache) {
        // As in copyOrUpdate, frozen proxies are treated like unmanaged beans and get a new row.
        if (object instanceof RealmObjectProxy && !RealmObjectHelper.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.getProxyState().realm != null && proxy.getProxyState().realm.configuration.path.equals(realm.configuration.path)) {
                return proxy.getProxyState().row.H();
            }
        }
        Table table = realm.schema.getTable(ActorBean.class);
        long tableNativePtr = table.m;
        RealmSchema schema = realm.schema;
        // ensureColumnIndices runs before columnIndices is read, and the column indices come from
        // the schema instead of a parameter.
        schema.ensureColumnIndices();
        ActorColumnInfo columnInfo = (ActorColumnInfo) schema.columnIndices.getColumnInfo(ActorBean.class);
        // A fresh empty row is created first; the four columns are then set one by one below.
        long rowIndex = OsObject.createRow(table);
        // The cache entry is made before any column is written, so the object already maps to its
        // row while its fields are being set.
        cache.put(object, rowIndex);
        // For each field, a non-null value goes through nativeSetString and null through
        // nativeSetNull, both with a trailing false.
        String realmGet$name = object.realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$characterName = object.realmGet$characterName();
        if (realmGet$characterName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.characterNameIndex, rowIndex, realmGet$characterName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.characterNameIndex, rowIndex, false);
        }
        String realmGet$actorSmallImage = object.realmGet$actorSmallImage();
        if (realmGet$actorSmallImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.actorSmallImageIndex, rowIndex, realmGet$actorSmallImage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.actorSmallImageIndex, rowIndex, false);
        }
        String realmGet$actorImdbCode = object.realmGet$actorImdbCode();
        if (realmGet$actorImdbCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.actorImdbCodeIndex, rowIndex, realmGet$actorImdbCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.actorImdbCodeIndex, rowIndex, false);
        }
        // This is the value returned by OsObject.createRow, and it is also the value stored in
        // cache for the object.
        return rowIndex;
    }

    @Override
    public ProxyState<?> getProxyState() {
        return proxyState;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class is compared with getClass, so any subclass of ActorRealmProxy, or a
        // plain ActorBean, is never equal to this proxy.
        if (ActorRealmProxy.class != obj.getClass()) {
            return false;
        }
        ActorRealmProxy aActor = (ActorRealmProxy)obj;

        final BaseRealm realm = proxyState.realm;
        final BaseRealm otherRealm = aActor.proxyState.realm;
        String path = realm.configuration.path;
        String otherPath = otherRealm.configuration.path;
        // The path comparison is null-safe: two null paths count as the same.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen proxy and a live proxy of the same row are unequal.
        if (realm.isFrozen() != otherRealm.isFrozen()) {
            return false;
        }

        // Proxies read at different realm versions are unequal even when they point at the same
        // row.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.row.g().h();
        String otherTableName = aActor.proxyState.row.g().h();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The last check compares the H() values of the two rows.
        if (proxyState.row.H() != aActor.proxyState.row.H()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.realm.configuration.path;
        String tableName = proxyState.row.g().h();
        long rowIndex = proxyState.row.H();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long is folded into an int by XOR-ing its high and low halves: for 5 that gives 5 ^
        // 0 = 5, while 0x100000001 gives 1 ^ 1 = 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // An invalid proxy prints a fixed text instead of reading its row, since every getter
        // would first call checkIfValid.
        if (!RealmObjectHelper.isValid(this)) {
            return "Invalid object";
        }
        // Output looks like ActorBean =
        // proxy[{name:A},{characterName:B},{actorSmallImage:null},{actorImdbCode:C}], with null
        // fields printed as the word null; each getter is called twice per field.
        StringBuilder stringBuilder = new StringBuilder("ActorBean = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("name");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("characterName");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$characterName() != null ? realmGet$characterName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("actorSmallImage");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$actorSmallImage() != null ? realmGet$actorSmallImage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("actorImdbCode");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$actorImdbCode() != null ? realmGet$actorImdbCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
