/*
 * Maps a search-query record onto a row of the Realm table "listings_pool_params", which has
 * twelve columns with requestId as the primary key column. The static block declares those
 * columns, ListingsPoolParamsColumnInfo holds their indexes, and O() fills columnInfo and
 * proxyState from the context that copyOrUpdate sets up just before it constructs a proxy. Each
 * getter reads one column through proxyState's row and each setter writes one, taking a separate
 * path when proxyState.b is set. copyOrUpdate and insert copy a record into the table by first
 * looking up its primary key, and both pair every column with the getter that reads that same
 * column on a proxy. equals and hashCode identify a proxy by where its row lives (realm path,
 * table name, row index), never by field values.
 */
package app.data.realm.movie;

import app.movie.search.SearchQueryRecord;
import app.common.text.support.TextBuilders;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Accessor names and column names are paired by the index each method uses, not by their names;
 * the per-method comments below give each pairing, and those pairings are what to follow when
 * tracing a value.
 */
public class ListingsPoolParamsRealmProxy extends SearchQueryRecord
        implements k.b.e1.n_2, ListingsPoolParamsModel {

    /**
     * Built once in the static block and shared by every instance; it describes all twelve columns
     * of the table.
     */
    public static final OsObjectSchemaInfo schemaInfo;

    /**
     * Column indexes used by every getter, setter and toString; O() assigns it from the context,
     * and until then any accessor would throw NullPointerException.
     */
    public ListingsPoolParamsColumnInfo columnInfo;
    /**
     * Holds what O() copies from the context: the realm in e and the row in c (as copyOrUpdate
     * assigns them), plus the flag f and the list g.
     */
    public x<SearchQueryRecord> proxyState;

    static {
        // Declares the table with 12 properties; that count must match the twelve calls below and
        // the 12 passed in ListingsPoolParamsColumnInfo's constructor.
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("listings_pool_params", 12, 0);
        RealmFieldType integerType = RealmFieldType.INTEGER;
        // Only requestId gets true for the first two flags; it is the column that copyOrUpdate and
        // insert search by key, and that setSourceId refuses to change once the object exists.
        builder.b("requestId", integerType, true, true, false);
        builder.b("pool_type", integerType, false, false, false);
        RealmFieldType stringType = RealmFieldType.STRING;
        builder.b("url", stringType, false, false, false);
        builder.b("limit", integerType, false, false, false);
        builder.b("page", integerType, false, false, false);
        builder.b("quality", integerType, false, false, false);
        builder.b("minimum_rating", integerType, false, false, false);
        builder.b("query_item", stringType, false, false, false);
        builder.b("genre", integerType, false, false, false);
        builder.b("sort", integerType, false, false, false);
        builder.b("order", integerType, false, false, false);
        builder.b("rotten_tomatoes_rating", RealmFieldType.BOOLEAN, false, false, false);

        // Finishes the builder; the result becomes the class-wide schemaInfo.
        schemaInfo = builder.c();
    }

    /**
     * Reads the limit column (limitIndex), which setPageSize writes.
     */
    @Override
    public Long getPage() {
        // Every getter makes this call on the realm before touching the row, and so does each
        // setter outside the proxyState.b path.
        proxyState.e.e();
        // Checking for null first lets an unset column reach the caller as null rather than as a
        // number.
        if (proxyState.c.B(columnInfo.limitIndex))
            return null;
        return proxyState.c.t(columnInfo.limitIndex);
    }

    /**
     * Writes the page column (pageIndex), which getRequestId reads back.
     */
    @Override
    public void setPageNumber(Long value) {
        // While the object is still under construction only default values may be written.
        if (proxyState.b) {
            // When proxyState.f is false, the value is dropped without any exception.
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            // Null and non-null values use separate calls on the row's table, both addressed by
            // the column index and the value of row.H().
            if (value == null) {
                row.g().n(columnInfo.pageIndex, row.H(), true);
            } else {
                row.g().m(columnInfo.pageIndex, row.H(), value, true);
            }
        } else {
            // Outside the proxyState.b path the write goes straight to the row: k for null, y for
            // a Long.
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.pageIndex);
            } else {
                proxyState.c.y(columnInfo.pageIndex, value);
            }
        }
    }

    /**
     * Binds only once; any later call returns at once, so the first context seen stays in effect.
     */
    @Override
    public void O() {
        if (proxyState != null) {
            return;
        }
        // Binds this proxy to the realm, row and column info of the current object context.
        final a.c context = (a.c) a.v.get();
        // Copies the five values that copyOrUpdate places in the context: realm, row, column info,
        // the false flag and an empty list.
        columnInfo = (ListingsPoolParamsColumnInfo) context.c;
        proxyState = new x<SearchQueryRecord>(this);
        proxyState.e = context.a;
        proxyState.c = context.b;
        proxyState.f = context.d;
        proxyState.g = context.e;
    }

    /**
     * Writes pool_type (poolTypeIndex), which getMinimumRating reads back.
     */
    @Override
    public void setScope(Long value) {
        if (proxyState.b) {
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            if (value == null) {
                row.g().n(columnInfo.poolTypeIndex, row.H(), true);
            } else {
                row.g().m(columnInfo.poolTypeIndex, row.H(), value, true);
            }
        } else {
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.poolTypeIndex);
            } else {
                proxyState.c.y(columnInfo.poolTypeIndex, value);
            }
        }
    }

    /**
     * Reads order (orderByIndex), the column that setSortDirection writes.
     */
    @Override
    public Long getOrder() {
        proxyState.e.e();
        if (proxyState.c.B(columnInfo.orderByIndex))
            return null;
        return proxyState.c.t(columnInfo.orderByIndex);
    }

    /**
     * Writes the string column url (callUrlIndex), which getUrl reads back; string setters use o
     * and e where the Long setters use m and y.
     */
    @Override
    public void setQuery(String value) {
        if (proxyState.b) {
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            if (value == null) {
                row.g().n(columnInfo.callUrlIndex, row.H(), true);
            } else {
                row.g().o(columnInfo.callUrlIndex, row.H(), value, true);
            }
        } else {
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.callUrlIndex);
            } else {
                proxyState.c.e(columnInfo.callUrlIndex, value);
            }
        }
    }

    /**
     * Writes genre (genreIndex), which getGenre reads back; setGenre(String) writes a different
     * column.
     */
    @Override
    public void setCategory(Long value) {
        if (proxyState.b) {
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            if (value == null) {
                row.g().n(columnInfo.genreIndex, row.H(), true);
            } else {
                row.g().m(columnInfo.genreIndex, row.H(), value, true);
            }
        } else {
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.genreIndex);
            } else {
                proxyState.c.y(columnInfo.genreIndex, value);
            }
        }
    }

    /**
     * Writes limit (limitIndex), which getPage reads back.
     */
    @Override
    public void setPageSize(Long value) {
        if (proxyState.b) {
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            if (value == null) {
                row.g().n(columnInfo.limitIndex, row.H(), true);
            } else {
                row.g().m(columnInfo.limitIndex, row.H(), value, true);
            }
        } else {
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.limitIndex);
            } else {
                proxyState.c.y(columnInfo.limitIndex, value);
            }
        }
    }

    /**
     * Reads pool_type (poolTypeIndex), the column that setScope writes; copyOrUpdate and insert
     * use this getter to fill that same column.
     */
    @Override
    public Long getMinimumRating() {
        proxyState.e.e();
        if (proxyState.c.B(columnInfo.poolTypeIndex))
            return null;
        return proxyState.c.t(columnInfo.poolTypeIndex);
    }

    /**
     * Writes minimum_rating (minimumRatingIndex), which getLimit reads back.
     */
    @Override
    public void setMinRating(Long value) {
        if (proxyState.b) {
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            if (value == null) {
                row.g().n(columnInfo.minimumRatingIndex, row.H(), true);
            } else {
                row.g().m(columnInfo.minimumRatingIndex, row.H(), value, true);
            }
        } else {
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.minimumRatingIndex);
            } else {
                proxyState.c.y(columnInfo.minimumRatingIndex, value);
            }
        }
    }

    /**
     * Reads requestId (requestIdIndex), the primary key column; copyOrUpdate and insert use its
     * result as the key they search for.
     */
    @Override
    public Long getSort() {
        proxyState.e.e();
        if (proxyState.c.B(columnInfo.requestIdIndex))
            return null;
        return proxyState.c.t(columnInfo.requestIdIndex);
    }

    /**
     * Reads page (pageIndex), the column that setPageNumber writes.
     */
    @Override
    public Long getRequestId() {
        proxyState.e.e();
        if (proxyState.c.B(columnInfo.pageIndex))
            return null;
        return proxyState.c.t(columnInfo.pageIndex);
    }

    /**
     * Never stores the value: outside the proxyState.b path it throws RealmException because
     * requestId is the primary key, and inside that path it returns doing nothing. In this class,
     * the key is written only by copyOrUpdate and insert.
     */
    @Override
    public void setSourceId(Long value) {
        if (!proxyState.b) {
            proxyState.e.e();
            throw new RealmException("Primary key field 'requestId' cannot be changed after object was created.");
        }
    }

    /**
     * Writes order (orderByIndex), which getOrder reads back.
     */
    @Override
    public void setSortDirection(Long value) {
        if (proxyState.b) {
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            if (value == null) {
                row.g().n(columnInfo.orderByIndex, row.H(), true);
            } else {
                row.g().m(columnInfo.orderByIndex, row.H(), value, true);
            }
        } else {
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.orderByIndex);
            } else {
                proxyState.c.y(columnInfo.orderByIndex, value);
            }
        }
    }

    /**
     * Reads the boolean rotten_tomatoes_rating column, which setHasSubtitles writes; returns null
     * when the column is unset.
     */
    @Override
    public Boolean isVisible() {
        proxyState.e.e();
        if (proxyState.c.B(columnInfo.withRottenTomatoesRatingsIndex))
            return null;
        return proxyState.c.q(columnInfo.withRottenTomatoesRatingsIndex);
    }

    /**
     * Writes sort (sortByIndex), which getPoolType reads back.
     */
    @Override
    public void setSortField(Long value) {
        if (proxyState.b) {
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            if (value == null) {
                row.g().n(columnInfo.sortByIndex, row.H(), true);
            } else {
                row.g().m(columnInfo.sortByIndex, row.H(), value, true);
            }
        } else {
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.sortByIndex);
            } else {
                proxyState.c.y(columnInfo.sortByIndex, value);
            }
        }
    }

    /**
     * Reads minimum_rating (minimumRatingIndex), the column that setMinRating writes.
     */
    @Override
    public Long getLimit() {
        proxyState.e.e();
        if (proxyState.c.B(columnInfo.minimumRatingIndex))
            return null;
        return proxyState.c.t(columnInfo.minimumRatingIndex);
    }

    /**
     * Reads query_item (queryTermIndex), which setGenre(String) writes; unlike the Long getters,
     * the string getters return v(...) without a separate null check.
     */
    @Override
    public String getTitle() {
        proxyState.e.e();
        return proxyState.c.v(columnInfo.queryTermIndex);
    }

    /**
     * Reads quality (qualityIndex), the column that setQuality writes.
     */
    @Override
    public Long realmGet$quality() {
        proxyState.e.e();
        if (proxyState.c.B(columnInfo.qualityIndex))
            return null;
        return proxyState.c.t(columnInfo.qualityIndex);
    }

    @Override
    public void setQuality(Long value) {
        if (proxyState.b) {
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            if (value == null) {
                row.g().n(columnInfo.qualityIndex, row.H(), true);
            } else {
                row.g().m(columnInfo.qualityIndex, row.H(), value, true);
            }
        } else {
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.qualityIndex);
            } else {
                proxyState.c.y(columnInfo.qualityIndex, value);
            }
        }
    }

    /**
     * Reads url (callUrlIndex), which setQuery writes.
     */
    @Override
    public String getUrl() {
        proxyState.e.e();
        return proxyState.c.v(columnInfo.callUrlIndex);
    }

    /**
     * Writes rotten_tomatoes_rating, which isVisible reads back; Boolean values go through l and
     * m.
     */
    @Override
    public void setHasSubtitles(Boolean value) {
        if (proxyState.b) {
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            if (value == null) {
                row.g().n(columnInfo.withRottenTomatoesRatingsIndex, row.H(), true);
            } else {
                row.g().l(columnInfo.withRottenTomatoesRatingsIndex, row.H(), value, true);
            }
        } else {
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.withRottenTomatoesRatingsIndex);
            } else {
                proxyState.c.m(columnInfo.withRottenTomatoesRatingsIndex, value);
            }
        }
    }

    /**
     * Although it takes a String, it writes query_item (queryTermIndex), which getTitle reads
     * back.
     */
    @Override
    public void setGenre(String value) {
        if (proxyState.b) {
            if (!proxyState.f) return;
            k.b.e1.p_2 row = proxyState.c;
            if (value == null) {
                row.g().n(columnInfo.queryTermIndex, row.H(), true);
            } else {
                row.g().o(columnInfo.queryTermIndex, row.H(), value, true);
            }
        } else {
            proxyState.e.e();
            if (value == null) {
                proxyState.c.k(columnInfo.queryTermIndex);
            } else {
                proxyState.c.e(columnInfo.queryTermIndex, value);
            }
        }
    }

    /**
     * Reads genre (genreIndex), which setCategory writes.
     */
    @Override
    public Long getGenre() {
        proxyState.e.e();
        if (proxyState.c.B(columnInfo.genreIndex))
            return null;
        return proxyState.c.t(columnInfo.genreIndex);
    }

    /**
     * Reads sort (sortByIndex), which setSortField writes.
     */
    @Override
    public Long getPoolType() {
        proxyState.e.e();
        if (proxyState.c.B(columnInfo.sortByIndex))
            return null;
        return proxyState.c.t(columnInfo.sortByIndex);
    }

    /**
     * Exposes proxyState; copyOrUpdate and insert call B() on a record to reach its realm and row,
     * which is how they recognise an object that is already managed.
     */
    @Override
    public x<?> B() {
        return proxyState;
    }

    /**
     * Holds one long per column, looked up by name in the table's schema; every accessor and both
     * copy methods address columns only through these fields.
     */
    public static final class ListingsPoolParamsColumnInfo extends k.b.e1.c {
        public long requestIdIndex;
        public long poolTypeIndex;
        public long callUrlIndex;
        public long limitIndex;
        public long pageIndex;
        public long qualityIndex;
        public long minimumRatingIndex;
        public long queryTermIndex;
        public long genreIndex;
        public long sortByIndex;
        public long orderByIndex;
        public long withRottenTomatoesRatingsIndex;

        public ListingsPoolParamsColumnInfo(OsSchemaInfo schemaInfo) {
            // 12 matches the twelve columns declared in the static block.
            super(12, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("listings_pool_params");
            // Each index comes from a pair of names: the name also used as the toString label, and
            // the stored column name from the static block. For example, callUrlIndex pairs
            // "callUrl" with "url", and queryTermIndex pairs "queryTerm" with "query_item".
            this.requestIdIndex = a("requestId", "requestId", objectSchemaInfo);
            this.poolTypeIndex = a("poolType", "pool_type", objectSchemaInfo);
            this.callUrlIndex = a("callUrl", "url", objectSchemaInfo);
            this.limitIndex = a("limit", "limit", objectSchemaInfo);
            this.pageIndex = a("page", "page", objectSchemaInfo);
            this.qualityIndex = a("quality", "quality", objectSchemaInfo);
            this.minimumRatingIndex = a("minimumRating", "minimum_rating", objectSchemaInfo);
            this.queryTermIndex = a("queryTerm", "query_item", objectSchemaInfo);
            this.genreIndex = a("genre", "genre", objectSchemaInfo);
            this.sortByIndex = a("sortBy", "sort", objectSchemaInfo);
            this.orderByIndex = a("orderBy", "order", objectSchemaInfo);
            this.withRottenTomatoesRatingsIndex = a("withRottenTomatoesRatings", "rotten_tomatoes_rating", objectSchemaInfo);
        }

        /**
         * Copies every index from src to dst; both must be ListingsPoolParamsColumnInfo or the
         * casts throw ClassCastException. A new column needs a line here as well as in the
         * constructor, or dst keeps its previous index for that column.
         */
        @Override
        public final void b(k.b.e1.c rawSrc, k.b.e1.c rawDst) {
            final ListingsPoolParamsColumnInfo src = (ListingsPoolParamsColumnInfo) rawSrc;
            final ListingsPoolParamsColumnInfo dst = (ListingsPoolParamsColumnInfo) rawDst;
            dst.requestIdIndex = src.requestIdIndex;
            dst.poolTypeIndex = src.poolTypeIndex;
            dst.callUrlIndex = src.callUrlIndex;
            dst.limitIndex = src.limitIndex;
            dst.pageIndex = src.pageIndex;
            dst.qualityIndex = src.qualityIndex;
            dst.minimumRatingIndex = src.minimumRatingIndex;
            dst.queryTermIndex = src.queryTermIndex;
            dst.genreIndex = src.genreIndex;
            dst.sortByIndex = src.sortByIndex;
            dst.orderByIndex = src.orderByIndex;
            dst.withRottenTomatoesRatingsIndex = src.withRottenTomatoesRatingsIndex;
        }
    }

    public ListingsPoolParamsRealmProxy() {
        proxyState.c();
    }

    /**
     * Returns the managed counterpart of object: it either overwrites the row that already has
     * object's key (update true) or creates a new row. cache maps each source to its result, so
     * one source yields one proxy within a pass.
     */
    public static SearchQueryRecord copyOrUpdate(z realm, ListingsPoolParamsColumnInfo columnInfo, SearchQueryRecord object, boolean update, Map<f0, k.b.e1.n_2> cache, Set<o_2> flags) {
        // An unfrozen managed object that already lives in this Realm is returned as is.
        if (((object instanceof k.b.e1.n_2) && !h0.isFrozen(object)) && ((k.b.e1.n_2) object).B().e != null) {
            final a otherRealm = ((k.b.e1.n_2) object).B().e;
            // A managed object whose realm has a different n from this realm is rejected with
            // IllegalArgumentException before any path comparison.
            if (otherRealm.n != realm.n) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // When the paths (o.c_3, the value equals treats as the path) match, object is
            // returned unchanged and no row is written.
            if (otherRealm.o.c_3.equals(realm.o.c_3)) {
                return object;
            }
        }
        a.c objectContext = (a.c) a.v.get();
        // A source already copied in this pass returns its earlier result without touching the
        // table.
        SearchQueryRecord realmObject = (SearchQueryRecord) cache.get(object);
        if (realmObject != null) {
            return realmObject;
        }
        // With update, the row is found by primary key: the key comes from getSort, and a null key
        // searches for the row whose key is null.
        if (update) {
            Table table = realm.w.e(SearchQueryRecord.class);
            long pkColumnIndex = columnInfo.requestIdIndex;
            long rowIndex;
            Number value = object.getSort();
            if (value == null) {
                rowIndex = Table.nativeFindFirstNull(table.m, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstInt(table.m, pkColumnIndex, value.longValue());
            }

            // -1 means no row has that key, so the call falls through to plain creation. For
            // example, if key 42 is absent, update becomes false and a new row is built below.
            if (rowIndex == -1L) {
                update = false;
            } else {
                try {
                    UncheckedRow row = table.j(rowIndex);
                    // The context must hold realm, row, column info, false and an empty list while
                    // the proxy is constructed; the finally block calls objectContext.a() whether
                    // or not construction throws.
                    objectContext.a = realm;
                    objectContext.b = row;
                    objectContext.c = columnInfo;
                    objectContext.d = false;
                    objectContext.e = Collections.emptyList();
                    realmObject = new ListingsPoolParamsRealmProxy();
                    // Cached before the columns are written, so a later lookup for the same source
                    // finds this proxy.
                    cache.put(object, (k.b.e1.n_2) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }
        // Writes all twelve columns to the found row, each from the getter that reads that column
        // on a proxy, so copying a proxy keeps every stored value in its own column; then calls
        // builder.B() and returns the proxy made above.
        if (update) {
            Table table = realm.w.e(SearchQueryRecord.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.g(columnInfo.requestIdIndex, object.getSort());
            builder.g(columnInfo.poolTypeIndex, object.getMinimumRating());
            builder.n(columnInfo.callUrlIndex, object.getUrl());
            builder.g(columnInfo.limitIndex, object.getPage());
            builder.g(columnInfo.pageIndex, object.getRequestId());
            builder.g(columnInfo.qualityIndex, object.realmGet$quality());
            builder.g(columnInfo.minimumRatingIndex, object.getLimit());
            builder.n(columnInfo.queryTermIndex, object.getTitle());
            builder.g(columnInfo.genreIndex, object.getGenre());
            builder.g(columnInfo.sortByIndex, object.getPoolType());
            builder.g(columnInfo.orderByIndex, object.getOrder());
            builder.a(columnInfo.withRottenTomatoesRatingsIndex, object.isVisible());
            builder.B();
            return realmObject;
        } else {
            // Checks the cache again before creating a new row.
            Object proxy = cache.get(object);
            if (proxy != null) {
                return (SearchQueryRecord) proxy;
            } else {
                // Builds the new row from the same twelve column–getter pairs as the update
                // branch; builder.w() returns the row that the new proxy binds to.
                Table table = realm.w.e(SearchQueryRecord.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.g(columnInfo.requestIdIndex, object.getSort());
                builder.g(columnInfo.poolTypeIndex, object.getMinimumRating());
                builder.n(columnInfo.callUrlIndex, object.getUrl());
                builder.g(columnInfo.limitIndex, object.getPage());
                builder.g(columnInfo.pageIndex, object.getRequestId());
                builder.g(columnInfo.qualityIndex, object.realmGet$quality());
                builder.g(columnInfo.minimumRatingIndex, object.getLimit());
                builder.n(columnInfo.queryTermIndex, object.getTitle());
                builder.g(columnInfo.genreIndex, object.getGenre());
                builder.g(columnInfo.sortByIndex, object.getPoolType());
                builder.g(columnInfo.orderByIndex, object.getOrder());
                builder.a(columnInfo.withRottenTomatoesRatingsIndex, object.isVisible());
                UncheckedRow uncheckedRow = builder.w();
                a.c threadContext = (a.c) a.v.get();
                // Here the column info comes from the realm's schema for SearchQueryRecord, taken
                // after realm.w.a(), rather than from the columnInfo parameter.
                realm.w.a();
                k.b.e1.c columnInfo_ = realm.w.f.a(SearchQueryRecord.class);
                threadContext.a = realm;
                threadContext.b = uncheckedRow;
                threadContext.c = columnInfo_;
                threadContext.d = false;
                threadContext.e = Collections.emptyList();
                realmObject = new ListingsPoolParamsRealmProxy();
                threadContext.a();
                // The new proxy is cached only after threadContext.a() has run.
                cache.put(object, (k.b.e1.n_2) realmObject);
                return realmObject;
            }
        }
    }

    /**
     * Writes object's values straight into the table and returns the row index, without creating a
     * proxy; cache maps each written source to its row index.
     */
    public static long insert(z realm, SearchQueryRecord object, Map<f0, Long> cache) {
        if (((object instanceof k.b.e1.n_2) && !h0.isFrozen(object)) && ((k.b.e1.n_2) object).B().e != null) {
            final a otherRealm = ((k.b.e1.n_2) object).B().e;
            // An object already managed by a realm with the same path returns its own row index
            // and writes nothing.
            if (otherRealm.o.c_3.equals(realm.o.c_3)) {
                return ((k.b.e1.n_2) object).B().c.H();
            }
        }
        final Table table = realm.w.e(SearchQueryRecord.class);
        final long tableNativePtr = table.m;
        final n0 schema = realm.w;
        schema.a();
        // Column indexes come from the realm's schema after schema.a(), not from a parameter.
        final ListingsPoolParamsColumnInfo columnInfo = (ListingsPoolParamsColumnInfo) schema.f.a(SearchQueryRecord.class);
        long pkColumnIndex = columnInfo.requestIdIndex;
        long rowIndex;
        // The key from getSort picks the row: an existing row with that key is overwritten,
        // otherwise createRowWithPrimaryKey makes one. For example, if key 7 is found at row 3,
        // row 3's other eleven columns are replaced.
        Number primaryKeyValue = object.getSort();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.getSort());
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.getSort());
        }
        // Cached as soon as the row is known, before any column is written.
        cache.put(object, rowIndex);
        // Each remaining column follows one pattern: a non-null value goes through the typed
        // native setter and a null one through nativeSetNull, so a null in the source clears the
        // column instead of leaving the old value. Each column takes the getter that reads it on a
        // proxy, as in copyOrUpdate.
        Number minimumRatingTmpVal = object.getMinimumRating();
        if (minimumRatingTmpVal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.poolTypeIndex, rowIndex, minimumRatingTmpVal.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.poolTypeIndex, rowIndex, false);
        }
        String urlTmpVal = object.getUrl();
        if (urlTmpVal != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.callUrlIndex, rowIndex, urlTmpVal, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.callUrlIndex, rowIndex, false);
        }
        Number limitTmpVal = object.getPage();
        if (limitTmpVal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.limitIndex, rowIndex, limitTmpVal.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.limitIndex, rowIndex, false);
        }
        Number pageTmpVal = object.getRequestId();
        if (pageTmpVal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.pageIndex, rowIndex, pageTmpVal.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pageIndex, rowIndex, false);
        }
        Number qualityTmpVal = object.realmGet$quality();
        if (qualityTmpVal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.qualityIndex, rowIndex, qualityTmpVal.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.qualityIndex, rowIndex, false);
        }
        Number minimumRatingTmpVal0 = object.getLimit();
        if (minimumRatingTmpVal0 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.minimumRatingIndex, rowIndex, minimumRatingTmpVal0.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.minimumRatingIndex, rowIndex, false);
        }
        String queryTermTmpVal = object.getTitle();
        if (queryTermTmpVal != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.queryTermIndex, rowIndex, queryTermTmpVal, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.queryTermIndex, rowIndex, false);
        }
        Number genreTmpVal = object.getGenre();
        if (genreTmpVal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.genreIndex, rowIndex, genreTmpVal.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.genreIndex, rowIndex, false);
        }
        Number sortByTmpVal = object.getPoolType();
        if (sortByTmpVal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.sortByIndex, rowIndex, sortByTmpVal.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sortByIndex, rowIndex, false);
        }
        Number orderTmpVal = object.getOrder();
        if (orderTmpVal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.orderByIndex, rowIndex, orderTmpVal.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.orderByIndex, rowIndex, false);
        }
        Boolean withRatingTmpVal = object.isVisible();
        if (withRatingTmpVal != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.withRottenTomatoesRatingsIndex, rowIndex, withRatingTmpVal, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.withRottenTomatoesRatingsIndex, rowIndex, false);
        }
        // requestId is not written again here; it was set when the row was created or matched by
        // key.
        return rowIndex;
    }

    /**
     * Combines realm path, table name and row index using the 17/31 scheme; equals compares these
     * same three values among others, so equal proxies always hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.e.o.c_3;
        String tableName = proxyState.c.g().h();
        long rowIndex = proxyState.c.H();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high half into the low half. For
        // example, rowIndex 2^32+3 gives (2^32+3) ^ 1 = 2^32+2, which casts to 2, while rowIndex 5
        // stays 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: same exact class, realm path, C()
     * result, version ID, table name and row index; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses a getClass comparison rather than instanceof, so an instance of a subclass is never
        // equal to this one.
        if (o == null || ListingsPoolParamsRealmProxy.class != o.getClass()) return false;

        ListingsPoolParamsRealmProxy aListingsPoolParams = (ListingsPoolParamsRealmProxy) o;

        a realm = proxyState.e;
        a otherRealm = aListingsPoolParams.proxyState.e;
        String path = realm.o.c_3;
        String otherPath = otherRealm.o.c_3;
        // Null-safe: two null paths count as equal, while one null path against a non-null one
        // does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.C() != otherRealm.C()) return false;
        // Two proxies of the same row still compare unequal when their realms report different
        // version IDs.
        if (!realm.q.getVersionID().equals(otherRealm.q.getVersionID())) {
            return false;
        }

        String tableName = proxyState.c.g().h();
        String otherTableName = aListingsPoolParams.proxyState.c.g().h();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        // The row index is compared last, after every realm and table check has passed.
        if (proxyState.c.H() != aListingsPoolParams.proxyState.c.H())
            return false;

        return true;
    }

    /**
     * Returns "Invalid object" when h0.isValid(this) is false, before any getter runs; otherwise
     * it lists every column as {label:value} inside "RowMovieListingsParamsBean = proxy[...]",
     * each label naming the column its getter reads.
     */
    @Override
    public String toString() {
        if (!h0.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RowMovieListingsParamsBean = proxy[");
        stringBuilder.append("{").append("requestId:");
        // A null column prints as the text "null", so a record with no key starts with
        // {requestId:null}.
        stringBuilder.append(getSort() != null ? getSort() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("poolType:");
        stringBuilder.append(getMinimumRating() != null ? getMinimumRating() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("callUrl:");
        // appendFourParts receives the url value (or the text "null") and the three pieces that
        // close this entry and open the limit entry, in place of separate appends.
        TextBuilders.appendFourParts(stringBuilder, getUrl() != null ? getUrl() : "null", "}", ",", "{limit:");
        stringBuilder.append(getPage() != null ? getPage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("page:");
        stringBuilder.append(getRequestId() != null ? getRequestId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("quality:");
        stringBuilder.append(realmGet$quality() != null ? realmGet$quality() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("minimumRating:");
        stringBuilder.append(getLimit() != null ? getLimit() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("queryTerm:");
        // Same pattern: it closes the queryTerm entry and opens the genre entry.
        TextBuilders.appendFourParts(stringBuilder, getTitle() != null ? getTitle() : "null", "}", ",", "{genre:");
        stringBuilder.append(getGenre() != null ? getGenre() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("sortBy:");
        stringBuilder.append(getPoolType() != null ? getPoolType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("orderBy:");
        stringBuilder.append(getOrder() != null ? getOrder() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("withRottenTomatoesRatings:");
        stringBuilder.append(isVisible() != null ? isVisible() : "null");
        stringBuilder.append("}");
        // The closing bracket comes right after the last entry, with no trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

}
