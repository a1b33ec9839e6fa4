// Stands in for Realm Java's public API (io.realm.OrderedRealmCollection): the ordered collections
// a RealmRecyclerViewAdapter shows.
package io.realm;

import java.util.List;

/**
 * Only isValid is added to List here; Realm's interface also has sort, where, first, last and
 * delete methods.
 */
public interface OrderedRealmCollection<E> extends List<E> {

    /**
     * @return false once the Realm the collection came from is closed.
     */
    boolean isValid();
}
