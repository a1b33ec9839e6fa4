/*
 * Builds the app's single Retrofit instance; HttpClientHolder invokes it lazily once. The OkHttp
 * client uses one-minute connect, write and read timeouts, and a disk cache kept in
 * HttpClientHolder. It also runs URL redirection and the response-code check on every call. Gson
 * converts the bodies.
 */
package loader.client;

import android.content.Context;
import android.net.http.HttpResponseCache;

import androidx.core.content.ContextCompat;

import app.movies.models.RetrofitLoader;
import app.movies.models.UrlRedirectInterceptor;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class HttpClientFactory extends Lambda<Retrofit> implements Function0<Retrofit> {
    public static final HttpClientFactory INSTANCE = new HttpClientFactory();

    public HttpClientFactory() {
        super(0);
    }

    @Override
    public Retrofit invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // One-minute timeouts
        TimeUnit unit = TimeUnit.MINUTES;
        builder.connectTimeout(1L, unit);
        builder.writeTimeout(1L, unit);
        builder.readTimeout(1L, unit);
        // HttpClientHolder.contextRef must hold a live Context before the first build, or
        // checkNotNull throws NullPointerException.
        Context context = HttpClientHolder.contextRef.get();
        Intrinsics.checkNotNull(context);
        Intrinsics.checkNotNullExpressionValue(context, "context.get()!!");
        File file = new File(context.getCacheDir(), "httpCache");
        // This guard creates the cache only once. Both the platform HttpResponseCache and the
        // OkHttp Cache use the same httpCache directory, with a 10485760-byte (10 MiB) limit.
        if (HttpClientHolder.httpCache == null) {
            try {
                HttpResponseCache.install(file, 10485760);
            } catch (IOException e) {
                // A failed platform install is printed and ignored, and the OkHttp cache is still
                // created.
                e.printStackTrace();
            }
            HttpClientHolder.httpCache = new Cache(file, 10485760);
        }
        builder.cache(HttpClientHolder.httpCache);
        // Application interceptors run in the order they are added. The URL rewrite therefore
        // happens before the request goes on, and the code check sees the response to the
        // rewritten request.
        builder.addInterceptor(new UrlRedirectInterceptor());
        builder.addInterceptor(new RetrofitLoader.ResponseCodeInterceptor());
        OkHttpClient httpClient = builder.build();
        HttpUrl baseUrl = HttpUrl.get("http://google.com");
        Gson gson = new Gson();
        // Results are called back on the main thread, as Retrofit's Android platform executor does.
        return new Retrofit.Builder().client(httpClient).baseUrl(baseUrl).callbackExecutor(ContextCompat.getMainExecutor(context)).addConverterFactory(GsonConverterFactory.create(gson)).build();
    }
}
