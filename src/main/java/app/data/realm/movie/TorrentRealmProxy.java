/*
 * Maps TorrentItem onto a Realm object type named Torrent with five persisted columns, and gives
 * each managed instance getters and setters that read and write a row instead of fields. The
 * static block declares the column layout, TorrentColumnInfo resolves the column indexes, and
 * copyOrUpdate or insert turn a TorrentItem into a row. copyOrUpdate fills the shared k.b.a.c
 * thread context just before constructing a proxy, and O() then moves those values into proxyState
 * and columnInfo, so O() must run before any accessor. Accessor names differ from columns: hash is
 * stored in source, url in destination and seeds in download_scheme.
 */
package app.data.realm.movie;

import app.torrent.service.TorrentItem;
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

public class TorrentRealmProxy extends TorrentItem implements k.b.e1.n_2, TorrentModelInterface
{
    /**
     * Column indexes for this proxy, taken from threadContext.c in O(); every getter and setter
     * looks up its column here.
     */
    public TorrentColumnInfo columnInfo;

    /**
     * Null until O() runs; afterwards e holds the realm and c the row that copyOrUpdate placed in
     * the thread context.
     */
    public k.b.x<TorrentItem> proxyState;

    /**
     * Column layout for the Torrent type, built once when the class loads.
     */
    public static final OsObjectSchemaInfo SCHEMA_INFO;
    static {
        // Shared by source and destination, the only two string columns.
        RealmFieldType buffer = RealmFieldType.STRING;
        long[] bufferFields = {
        Property.nativeCreatePersistedProperty(
                "source",
                        Property.a(
                                buffer,
                                false
                        ),
                false,
                false
        ),
        Property.nativeCreatePersistedProperty(
                "destination",
                        Property.a(
                                buffer,
                                false
                        ),
                false,
                false
        ),
        Property.nativeCreatePersistedProperty(
                "download_scheme",
                        Property.a(
                                RealmFieldType.INTEGER,
                                true
                        ),
                false,
                false
        ),
        Property.nativeCreatePersistedProperty(
                "auto_download",
                        Property.a(
                                RealmFieldType.BOOLEAN,
                                true
                        ),
                false,
                false
        ),
        Property.nativeCreatePersistedProperty(
                "is_completed",
                        Property.a(
                                RealmFieldType.BOOLEAN,
                                true
                        ),
                false,
                false
        ),
    };

        final OsObjectSchemaInfo configs = new OsObjectSchemaInfo("Torrent", null);
        // Empty, so the Torrent entry gets only the five persisted properties from bufferFields.
        long[] linkFields = new long[0];
        OsObjectSchemaInfo.nativeAddProperties(
                configs.m,
                bufferFields,
                linkFields
        );
        SCHEMA_INFO = configs;
    }

    public TorrentRealmProxy() {
        proxyState.c();
    }

    /**
     * Binds this proxy on its first call only; once proxyState is set, later calls return at once
     * and keep that binding. With the values copyOrUpdate stores, realm32 becomes proxyState.e,
     * the new row proxyState.c, the TorrentItem column info columnInfo, false proxyState.f and an
     * empty list proxyState.g.
     */
    @Override
    public void O() {
        if (proxyState != null) {
            return;
        }

        // Take the realm, row and column info prepared for this thread
        k.b.a.c threadContext = (k.b.a.c) k.b.a.v.get();

        columnInfo = (TorrentColumnInfo) threadContext.c;

        proxyState = new k.b.x<TorrentItem>(this);
        proxyState.e = threadContext.a;
        proxyState.c = threadContext.b;
        proxyState.f = threadContext.d;
        proxyState.g = threadContext.e;
    }

    /**
     * Returns proxyState; copyOrUpdate and insert read its e and c from a passed object to detect
     * one already stored in the target realm.
     */
    @Override
    public k.b.x<?> B() {
        return proxyState;
    }

    /**
     * Each getter calls proxyState.e.e() and then reads proxyState.c at this proxy's column, so
     * nothing is cached on the object itself.
     */
    @Override
    public boolean isAutoDownload() {
        proxyState.e.e();
        return proxyState.c.q(columnInfo.autoDownloadIndex);
    }

    /**
     * Reads the source column.
     */
    @Override
    public String getHash() {
        proxyState.e.e();
        return proxyState.c.v(columnInfo.sourceIndex);
    }

    /**
     * download_scheme is read as a long and narrowed to int, so a stored value of 2^32 + 7 comes
     * back as 7.
     */
    @Override
    public int getSeeds() {
        proxyState.e.e();
        return (int) proxyState.c.t(columnInfo.downloadSchemeIndex);
    }

    /**
     * Reads the destination column.
     */
    @Override
    public String getUrl() {
        proxyState.e.e();
        return proxyState.c.v(columnInfo.torrentDestinationIndex);
    }

    @Override
    public boolean isCompleted() {
        proxyState.e.e();
        return proxyState.c.q(columnInfo.isCompletedIndex);
    }

    /**
     * With proxyState.b false the value goes straight to the row after proxyState.e.e(). With b
     * true it is written through the row's table at key H() only when proxyState.f is set, and is
     * otherwise dropped without error; proxies built by copyOrUpdate get f = false.
     */
    @Override
    public void setAutoDownload(boolean value) {
        if (!proxyState.b) {
            proxyState.e.e();

            proxyState.c.m(columnInfo.autoDownloadIndex, value);
            return;
        }

        if (!proxyState.f) {
            return;
        }
        k.b.e1.p_2 row = proxyState.c;
        row.g().l(
                columnInfo.autoDownloadIndex, row.H(), value, true
        );
    }

    /**
     * Follows the same two paths as setAutoDownload for the source column; a null value takes a
     * separate call, k on the row or n on the table, instead of a string write.
     */
    @Override
    public void setHash(String value) {
        if (!proxyState.b) {
            proxyState.e.e();

            if (value == null) {
                proxyState.c.k(columnInfo.sourceIndex);
                return;
            }

            proxyState.c.e(columnInfo.sourceIndex, value);
            return;
        }

        if (!proxyState.f) {
            return;
        }
        k.b.e1.p_2 row = proxyState.c;
        if (value == null) {
            row.g().n(
                    columnInfo.sourceIndex, row.H(), true
            );
            return;
        }

        row.g().o(
                columnInfo.sourceIndex, row.H(), value, true
        );
    }

    /**
     * Writes into download_scheme; the int widens to long, so any int value reads back unchanged
     * through getSeeds.
     */
    @Override
    public void setSeeds(int value) {
        if (!proxyState.b) {
            proxyState.e.e();

            proxyState.c.y(columnInfo.downloadSchemeIndex, value);
            return;
        }

        if (!proxyState.f) {
            return;
        }
        k.b.e1.p_2 row = proxyState.c;
        row.g().m(
                columnInfo.downloadSchemeIndex, row.H(), value, true
        );
    }

    /**
     * Mirrors setHash for the destination column.
     */
    @Override
    public void setUrl(String value) {
        if (!proxyState.b) {
            proxyState.e.e();

            if (value == null) {
                proxyState.c.k(columnInfo.torrentDestinationIndex);
                return;
            }

            proxyState.c.e(columnInfo.torrentDestinationIndex, value);
            return;
        }

        if (!proxyState.f) {
            return;
        }
        k.b.e1.p_2 row = proxyState.c;
        if (value == null) {
            row.g().n(
                    columnInfo.torrentDestinationIndex, row.H(), true
            );
            return;
        }

        row.g().o(
                columnInfo.torrentDestinationIndex, row.H(), value, true
        );
    }

    // Returns the object itself when it already lives in this realm, else writes a new row and a proxy for it
    public static TorrentItem copyOrUpdate(k.b.z realm32, TorrentColumnInfo newObject, TorrentItem obj1,
                                           boolean isAutoMigrated, Map<k.b.f0, k.b.e1.n_2> cache,
                                           Set<k.b.o_2> equality) {
        k.b.e1.n_2 cachedRealmObject;
        // Only a managed, unfrozen object with a realm set is checked: a realm whose n differs
        // from realm32's throws, and one whose o.c_3 equals realm32's is returned as is. Frozen
        // objects, plain TorrentItems and objects from a same-n realm under another c_3 are
        // copied.
        if (obj1 instanceof k.b.e1.n_2) {
            k.b.e1.n_2 realmObj = (k.b.e1.n_2) obj1;
            if (!k.b.h0.isFrozen(obj1)) {
                if (realmObj.B().e != null) {
                    k.b.a realm = realmObj.B().e;
                    if (realm.n != realm32.n) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (realm.o.c_3.equals(realm32.o.c_3)) {
                        return obj1;
                    }
                }
            }
        }
        k.b.a.c threadData = (k.b.a.c) k.b.a.v.get();
        // A hit returns the proxy made earlier in the same operation, so one source object reached
        // twice is copied once.
        if ((cachedRealmObject = cache.get(obj1)) != null) {
            return (TorrentItem) cachedRealmObject;
        }
        if ((cachedRealmObject = (k.b.e1.n_2) cache.get(obj1)) != null) {
            return (TorrentItem) cachedRealmObject;
        } else {
            // The TorrentItem table in realm32; its shared realm and native pointer feed the
            // builder and the create call below.
            Table table = realm32.w.e(TorrentItem.class);
            OsSharedRealm sharedRealm = table.o;
            long ptr = sharedRealm.getNativePtr();
            table.nativeGetColumnNames(table.m);
            long nativePtr = table.m;
            // The builder collects one value per column for a single create call, and the finally
            // below releases it even when that call throws.
            long rowBuilder = OsObjectBuilder.nativeCreateBuilder();
            k.b.e1.h_2 currentObj = sharedRealm.context;
            equality.contains(k.b.o_2.CHECK_SAME_VALUES_BEFORE_SET);

            // Each value is keyed by its index from newObject, and null strings are added as nulls
            // rather than skipped.
            long entry = newObject.sourceIndex;
            String update = obj1.getHash();
            if (update == null) {
                OsObjectBuilder.nativeAddNull(rowBuilder, entry);
            } else {
                OsObjectBuilder.nativeAddString(rowBuilder, entry, update);
            }
            entry = newObject.torrentDestinationIndex;
            String paramsId1 = obj1.getUrl();
            if (paramsId1 == null) {
                OsObjectBuilder.nativeAddNull(rowBuilder, entry);
            } else {
                OsObjectBuilder.nativeAddString(rowBuilder, entry, paramsId1);
            }
            entry = newObject.downloadSchemeIndex;
            Integer paramsId2 = obj1.getSeeds();
            if (paramsId2 == null) {
                OsObjectBuilder.nativeAddNull(rowBuilder, entry);
            } else {
                OsObjectBuilder.nativeAddInteger(rowBuilder, entry, (long) ((int) paramsId2));
            }
            entry = newObject.autoDownloadIndex;
            Boolean paramsId3 = obj1.isAutoDownload();
            if (paramsId3 == null) {
                OsObjectBuilder.nativeAddNull(rowBuilder, entry);
            } else {
                OsObjectBuilder.nativeAddBoolean(rowBuilder, entry, paramsId3);
            }
            entry = newObject.isCompletedIndex;
            paramsId3 = obj1.isCompleted();
            if (paramsId3 == null) {
                OsObjectBuilder.nativeAddNull(rowBuilder, entry);
            } else {
                OsObjectBuilder.nativeAddBoolean(rowBuilder, entry, paramsId3);
            }
            UncheckedRow row = null;
            try {
                // The returned key addresses the row just written; it is wrapped in an
                // UncheckedRow together with the table and the shared realm's context.
                long pk = OsObjectBuilder.nativeCreateOrUpdate(
                        ptr,
                        nativePtr,
                        rowBuilder,
                        false,
                        false
                );
                row = new UncheckedRow(currentObj, table, pk);
            } finally {
                OsObjectBuilder.nativeDestroyBuilder(rowBuilder);
            }
            // Fills the thread context that the new proxy's O() reads: realm32, the new row, the
            // TorrentItem column info, false and an empty list.
            k.b.a.c threadContext = (k.b.a.c) k.b.a.v.get();
            k.b.n0 schema = realm32.w;
            schema.a();
            k.b.e1.c newObj = schema.f.a(TorrentItem.class);
            List<String> list = Collections.emptyList();
            threadContext.a = realm32;
            threadContext.b = row;
            threadContext.c = newObj;
            threadContext.d = false;
            threadContext.e = list;
            TorrentItem proxy = new TorrentRealmProxy();
            threadContext.a();
            ((Map) cache).put(obj1, proxy);
            return proxy;
        }
    }

    // Writes the object as a new row and returns its key, or the existing key when it already lives in this realm
    public static long insert(k.b.z cache1, TorrentItem obj, Map<k.b.f0, Long> minimumRating) {
        // A managed, unfrozen object whose realm name matches cache1's is not written again; its
        // existing row key is returned.
        if (obj instanceof k.b.e1.n_2) {
            k.b.e1.n_2 proxy = (k.b.e1.n_2) obj;
            if (!k.b.h0.isFrozen(obj)) {
                if (proxy.B().e != null) {
                    k.b.a realm = proxy.B().e;
                    String name = realm.o.c_3;
                    if (name.equals(cache1.o.c_3)) {
                        return proxy.B().c.H();
                    }
                }
            }
        }
        Table table = cache1.w.e(TorrentItem.class);
        long ptr = table.m;
        k.b.n0 newObj = cache1.w;
        newObj.a();
        TorrentColumnInfo colInfo = (TorrentColumnInfo) newObj.f.a(TorrentItem.class);
        long rowIndex = OsObject.createRow(table);
        // The new key is recorded under obj before any column is set, so the map already holds it
        // while the columns are filled.
        minimumRating.put(obj, rowIndex);
        String methodUrl = obj.getHash();
        long nativeTableRef = colInfo.sourceIndex;
        // Null strings are stored as explicit nulls; every column write here passes false as its
        // last flag.
        if (methodUrl != null) {
            Table.nativeSetString(ptr, nativeTableRef, rowIndex, methodUrl, false);
        } else {
            Table.nativeSetNull(ptr, nativeTableRef, rowIndex, false);
        }
        methodUrl = obj.getUrl();
        nativeTableRef = colInfo.torrentDestinationIndex;

        if (methodUrl != null) {
            Table.nativeSetString(ptr, nativeTableRef, rowIndex, methodUrl, false);
        } else {
            Table.nativeSetNull(ptr, nativeTableRef, rowIndex, false);
        }
        // Seeds, auto-download and completed come from primitive getters, so these three columns
        // never receive null; seeds land in download_scheme.
        int value = obj.getSeeds();
        table.nativeSetLong(ptr, colInfo.downloadSchemeIndex, rowIndex, value, false);
        table.nativeSetBoolean(ptr, colInfo.autoDownloadIndex, rowIndex, obj.isAutoDownload(), false);
        table.nativeSetBoolean(ptr, colInfo.isCompletedIndex, rowIndex, obj.isCompleted(), false);
        return rowIndex;
    }

    /**
     * Equal only to another TorrentRealmProxy, never to a plain TorrentItem, that has the same
     * realm name, the same C() value, the same version ID from q, the same table name and the same
     * row key. Two null names count as matching.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class<?> thisClass = obj.getClass();
            Class<?> rmClass = TorrentRealmProxy.class;
            if (rmClass == thisClass) {
                TorrentRealmProxy foo = (TorrentRealmProxy) obj;
                k.b.a newPath = proxyState.e;
                k.b.a nodeRow = foo.proxyState.e;
                String nativeQueryPtr1 = newPath.o.c_3;
                String nativeQueryPtr2 = nodeRow.o.c_3;
                if (nativeQueryPtr1 == null) {
                    if (nativeQueryPtr2 != null) {
                        return false;
                    }
                } else if (!nativeQueryPtr1.equals(nativeQueryPtr2)) {
                    return false;
                }
                long _this1 = newPath.C();
                long _this2 = nodeRow.C();
                if (_this1 != _this2) {
                    return false;
                }
                if (!newPath.q.getVersionID().equals(nodeRow.q.getVersionID())) {
                    return false;
                }
                String newTable = proxyState.c.g().h();
                String name = foo.proxyState.c.g().h();
                if (newTable == null) {
                    if (name != null) {
                        return false;
                    }
                } else if (!newTable.equals(name)) {
                    return false;
                }
                return proxyState.c.H() == foo.proxyState.c.H();
            }
            return false;
        }
        return false;
    }

    /**
     * Mixes realm name, table name and row key with 17 and 31, and folds the key's upper 32 bits
     * into the lower ones by XOR. Equal proxies share all three, so they hash alike; C() and
     * version are left out. Example: both names null and key 5 give 31 × (31 × 17) + 5 = 16342.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.e.o.c_3;
        String tableName = proxyState.c.g().h();
        long rowIndex = proxyState.c.H();
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Holds one column index per Torrent field; super(5, true) matches the five index fields
     * below.
     */
    public static final class TorrentColumnInfo extends k.b.e1.c {
        public long sourceIndex;
        public long torrentDestinationIndex;
        public long downloadSchemeIndex;
        public long autoDownloadIndex;
        public long isCompletedIndex;

        /**
         * Each index comes from an a call that pairs a field-style name with the stored column
         * name, using the schema info for Torrent; the two names differ for every column except
         * source.
         */
        public TorrentColumnInfo(OsSchemaInfo osSchemaInfo) {
            super(5, true);
            OsObjectSchemaInfo osObjectSchemaInfo = osSchemaInfo.a("Torrent");
            sourceIndex = a("source", "source", osObjectSchemaInfo);
            torrentDestinationIndex = a("torrentDestination", "destination", osObjectSchemaInfo);
            downloadSchemeIndex = a("downloadScheme", "download_scheme", osObjectSchemaInfo);
            autoDownloadIndex = a("autoDownload", "auto_download", osObjectSchemaInfo);
            isCompletedIndex = a("isCompleted", "is_completed", osObjectSchemaInfo);
        }

        /**
         * Copies all five indexes from rhs into dst; a column added to the constructor must be
         * copied here too, or dst keeps its old index for it.
         */
        @Override
        public final void b(k.b.e1.c rhs, k.b.e1.c dst) {
            final TorrentColumnInfo rhsInfo = (TorrentColumnInfo) rhs;
            final TorrentColumnInfo dstInfo = (TorrentColumnInfo) dst;
            dstInfo.sourceIndex = rhsInfo.sourceIndex;
            dstInfo.torrentDestinationIndex = rhsInfo.torrentDestinationIndex;
            dstInfo.downloadSchemeIndex = rhsInfo.downloadSchemeIndex;
            dstInfo.autoDownloadIndex = rhsInfo.autoDownloadIndex;
            dstInfo.isCompletedIndex = rhsInfo.isCompletedIndex;
        }
    }
}
