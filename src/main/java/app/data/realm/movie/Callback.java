/*
 * Single-method callback interface that receives one item of type T per call.
 */
package app.data.realm.movie;

public interface Callback<T> {
    void accept(T item);
}
