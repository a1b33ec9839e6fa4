/*
 * Base for loaders: DataLoader sets callback first, then calls load() to start fetching.
 */
package app.movies.models;

import android.content.Context;

public abstract class BaseLoader<T> {
    public LoaderCallbacks<T> callback;

    public interface LoaderCallbacks<T> {
    }

    public abstract void load();

    public BaseLoader(Context context) {
    }
}
