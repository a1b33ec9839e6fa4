/*
 * Runs a load through one loader and passes its outcome to every registered result listener.
 * Before starting the loader, execute gives it a ListenerAdapter as its callback, so the loader
 * can reach this object's listeners later. The loader comes from createLoader, or the caller
 * assigns the loader field directly.
 */
package app.movies.models;

import android.content.Context;

import common.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

import loader.error.LoaderInitException;
import loader.error.UnknownLoaderException;

public class DataLoader<ResponseBody> {
    public BaseLoader<ResponseBody> loader;
    public ArrayList<ResultListener<ResponseBody>> listeners;

    public class ListenerAdapter implements BaseLoader.LoaderCallbacks<ResponseBody> {
        // Owning loader, reached by the loaders' callbacks
        public final DataLoader<ResponseBody> dataLoader = DataLoader.this;

        public ListenerAdapter() {
        }
    }

    public interface ResultListener<T> {
        void onError(LoadErrorType loadErrorType);

        void onSuccess(T t);
    }

    public void execute() {
        BaseLoader<ResponseBody> baseLoader = this.loader;
        if (baseLoader != null) {
            // This must be set before load(), because RetrofitCallback casts this callback to
            // ListenerAdapter to find the listeners.
            baseLoader.callback = new ListenerAdapter();
            try {
                baseLoader.load();
            } catch (Exception e) {
                // Only exceptions thrown synchronously by load() end up here, such as an unset
                // service in RetrofitLoader. Asynchronous failures arrive through the loader's own
                // callback.
                AppLogger.log("error", DataLoader.class.getSimpleName(), e.getMessage());
                notifyError(LoadErrorType.UNKNOWN);
            }
        } else {
            throw new LoaderInitException(DataLoader.class);
        }
    }

    /**
     * A null list means nothing is notified. A listener that throws stops the remaining listeners
     * from being called.
     */
    public final void notifyError(LoadErrorType loadErrorType) {
        ArrayList<ResultListener<ResponseBody>> listeners = this.listeners;
        if (listeners != null) {
            Iterator<ResultListener<ResponseBody>> it = listeners.iterator();
            while (it.hasNext()) {
                ResultListener<ResponseBody> listener = it.next();
                listener.onError(loadErrorType);
            }
        }
    }

    /**
     * Maps by ordinal: 0 (RETROFIT_2_0) builds a RetrofitLoader, 1 and 2 build a RealmLoader, and
     * any higher ordinal throws UnknownLoaderException. The new loader is also stored in loader,
     * so execute can run it next.
     */
    public BaseLoader<ResponseBody> createLoader(Context context, LoaderType loaderType) {
        int ordinal = loaderType.ordinal();
        if (ordinal == 0) {
            this.loader = new RetrofitLoader(context);
        } else if (ordinal != 1) {
            if (ordinal != 2) {
                throw new UnknownLoaderException(loaderType);
            }
            this.loader = new RealmLoader(context);
        } else {
            this.loader = new RealmLoader(context);
        }
        return this.loader;
    }
}
