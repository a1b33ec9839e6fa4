/*
 * Fetches data with Retrofit and reports the result to the listeners of the DataLoader that
 * started it. load() asks service for a Call on the shared Retrofit and enqueues it.
 * RetrofitCallback then reaches the listeners through the ListenerAdapter stored in callback. A
 * successful response delivers its body. A failed response or a failed call becomes UNKNOWN.
 * ResponseCodeInterceptor is installed into the shared HTTP client by HttpClientFactory.
 */
package app.movies.models;

import android.content.Context;

import app.download.cache.error.CacheException;

import common.util.AppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import loader.client.HttpClientHolder;

import okhttp3.Interceptor;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class RetrofitLoader<ResponseType> extends BaseLoader<ResponseType> {
    /**
     * This must be set before load(). It turns the shared Retrofit into the Call that load()
     * enqueues.
     */
    public RetrofitService<ResponseType> service;

    public class RetrofitCallback implements Callback<ResponseType> {
        public RetrofitCallback() {
        }

        @Override
        public void onResponse(Call<ResponseType> call, retrofit2.Response<ResponseType> response) {
            // When isSuccessful() is true, the body() goes to each listener's onSuccess. Otherwise
            // listeners get UNKNOWN.
            if (response.isSuccessful()) {
                // Listeners are read from the owning DataLoader when the response arrives. The
                // body may be null, for example on a 204, and is still passed to onSuccess.
                RetrofitLoader retrofitLoader = RetrofitLoader.this;
                Object body = response.body();
                LoaderCallbacks<ResponseType> loaderCallbacks = retrofitLoader.callback;
                if (loaderCallbacks != null) {
                    // The cast assumes the callback is the ListenerAdapter that DataLoader.execute
                    // installs. Any other LoaderCallbacks would throw ClassCastException here.
                    ArrayList<DataLoader.ResultListener<ResponseType>> listeners = ((DataLoader.ListenerAdapter) loaderCallbacks).dataLoader.listeners;
                    if (listeners != null) {
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            ((DataLoader.ResultListener) it.next()).onSuccess(body);
                        }
                    }
                }
            } else {
                LoaderCallbacks<ResponseType> loaderCallbacks = RetrofitLoader.this.callback;
                if (loaderCallbacks != null) {
                    ((DataLoader.ListenerAdapter) loaderCallbacks).dataLoader.notifyError(LoadErrorType.UNKNOWN);
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseType> call, Throwable throwable) {
            // Network and body-conversion failures are reported as UNKNOWN, the same as a
            // non-success response.
            LoaderCallbacks<ResponseType> loaderCallbacks = RetrofitLoader.this.callback;
            if (loaderCallbacks != null) {
                ((DataLoader.ListenerAdapter) loaderCallbacks).dataLoader.notifyError(LoadErrorType.UNKNOWN);
            }
        }
    }

    public interface RetrofitService<Response> {
        /**
         * Given the shared Retrofit, this builds the request to run; each load() calls it once.
         */
        Call<Response> call(Retrofit retrofit);
    }

    // Logs the response code and rejects any response other than 200
    public static class ResponseCodeInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // The check runs after the rest of the chain, so it sees the final response, whether
            // it came from the network or the cache.
            Response response = chain.proceed(chain.request());
            String message = new StringBuilder("Error : Response Code : ").append(response.code()).toString();
            AppLogger.log("debug", RetrofitLoader.class.getSimpleName(), message);
            if (response.code() != 200) {
                throw new CacheException();
            }
            return response;
        }
    }

    @Override
    public void load() {
        // Reading the client the first time builds the shared Retrofit, which needs
        // HttpClientHolder.contextRef set beforehand. enqueue returns at once, and the result
        // arrives on RetrofitCallback.
        this.service.call(HttpClientHolder.client.getValue()).enqueue(new RetrofitCallback());
    }

    public RetrofitLoader(Context context) {
        super(context);
    }
}
