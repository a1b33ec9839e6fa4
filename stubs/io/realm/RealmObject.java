// Stands in for Realm Java's public API (io.realm.RealmObject): the base class of the models.
package io.realm;

/**
 * Base class of the stored models. The project calls none of its members; the stand-in keeps the
 * models as plain objects, so a stored object is the model instance itself.
 */
public abstract class RealmObject implements RealmModel {
}
