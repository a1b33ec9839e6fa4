/*
 * Holds process-wide HTTP state. contextRef must be set before client is first read. That first
 * read builds the Retrofit once via HttpClientFactory and fills httpCache.
 */
package loader.client;

import android.content.Context;

import java.lang.ref.WeakReference;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.Cache;

import retrofit2.Retrofit;

public final class HttpClientHolder {
    public static final Lazy<Retrofit> client;
    public static WeakReference<Context> contextRef = new WeakReference<>(null);
    public static Cache httpCache;
    public static final HttpClientHolder INSTANCE = new HttpClientHolder();

    static {
        client = LazyKt.lazy(HttpClientFactory.INSTANCE);
    }
}
