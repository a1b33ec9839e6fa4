// Stands in for Realm Java's public API (io.realm.RealmList): the list type of the models'
// to-many fields.
package io.realm;

import java.util.ArrayList;

/**
 * List held by a model field. Unmanaged it is a plain list; when its owner is stored the
 * stand-in copies its elements (and stores the model elements in their own class).
 */
public class RealmList<E> extends ArrayList<E> {

    /**
     * Realm's RealmList extends AbstractList; this one extends ArrayList.
     */
    public RealmList() {
        super();
    }
}
