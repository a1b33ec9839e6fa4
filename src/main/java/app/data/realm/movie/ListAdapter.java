/*
 * Base for typed adapters over a native OsList. Subclasses supply element validation and the typed
 * get, set, insert and add. Nulls are written here through the OsList null natives, which need no
 * element type.
 */
package app.data.realm.movie;

import io.realm.internal.OsList;

public abstract class ListAdapter<T> {
    public final BaseRealm realm;
    public final OsList list;
    /**
     * Kept for subclasses together with realm and list; the constructor only stores all three.
     */
    public final Class<T> elementClass;

    public abstract void validate(Object value);

    public abstract T get(int index);

    public abstract void set(int index, Object value);
    public void setNull(int index) {
        OsList.nativeSetNull(list.m, index);
    }

    public abstract void insert(int index, Object value);
    public void insertNull(int index) {
        OsList.nativeInsertNull(list.m, index);
    }

    public abstract void add(Object value);

    public ListAdapter(BaseRealm realm, OsList osList, Class<T> elementClass) {
        this.realm = realm;
        this.elementClass = elementClass;
        this.list = osList;
    }
}
