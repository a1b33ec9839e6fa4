package app.movies.models;

import android.content.Context;

import app.download.cache.error.CacheException;

import util.log.AppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import loader.client.HttpClientHolder;

import o.k0;

import q.a0;
import q.b0;
import q.d;
import q.f_2;

public class RetrofitLoader<ResponseType> extends BaseLoader<ResponseType> {
    public RetrofitService<ResponseType> service;

    public class RetrofitCallback implements f_2<ResponseType> {
        public RetrofitCallback() {
        }

        @Override
        public void a(d<ResponseType> call, a0<ResponseType> response) {
            // When a() is true, the body field b goes to each listener's onSuccess. Otherwise
            // listeners get UNKNOWN.
            if (response.a()) {
                RetrofitLoader retrofitLoader = RetrofitLoader.this;
                Object obj = response.b;
                LoaderCallbacks<ResponseType> loaderCallbacks = retrofitLoader.callback;
                if (loaderCallbacks != null) {
                    // Any callback other than a DataLoader.ListenerAdapter causes a
                    // ClassCastException here.
                    ArrayList<DataLoader.ResultListener<ResponseType>> arrayList = ((DataLoader.ListenerAdapter) loaderCallbacks).dataLoader.listeners;
                    if (arrayList != null) {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((DataLoader.ResultListener) it.next()).onSuccess(obj);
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
        public void b(d<ResponseType> call, Throwable throwable) {
            LoaderCallbacks<ResponseType> loaderCallbacks = RetrofitLoader.this.callback;
            if (loaderCallbacks != null) {
                ((DataLoader.ListenerAdapter) loaderCallbacks).dataLoader.notifyError(LoadErrorType.UNKNOWN);
            }
        }
    }

    public interface RetrofitService<Response> {
        d<Response> call(b0 b0Var);
    }

    // Logs the response code and rejects any response other than 200
    public static class ResponseCodeInterceptor implements o.b0 {
        @Override
        public k0 a(o.b0.a chain) throws IOException {
            o.p0.h.g_2 realChain = (o.p0.h.g_2) chain;
            k0 response = realChain.b(realChain.f);
            // Logged for every response, 200 included.
            String message = new StringBuilder("Error : Response Code : ").append(response.q).toString();
            AppLogger.log("debug", RetrofitLoader.class.getSimpleName(), message);
            // Other 2xx codes and 304 are rejected too. CacheException is thrown out of the chain
            // instead of returning the response.
            if (response.q != 200) {
                throw new CacheException();
            }
            return response;
        }
    }

    @Override
    public void load() {
        // service must be assigned first. Otherwise this throws NullPointerException, which
        // DataLoader.execute reports as UNKNOWN.
        this.service.call((b0) HttpClientHolder.client.getValue()).w(new RetrofitCallback());
    }

    public RetrofitLoader(Context context) {
        super(context);
    }
}
