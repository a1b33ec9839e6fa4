/*
 * Callback that receives an element together with the ChangeSet describing its changes.
 */
package app.data.realm.movie;

public interface ChangeListener<T> {

    void onChange(T element, ChangeSet changeSet);

}
