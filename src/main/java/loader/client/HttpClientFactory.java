package loader.client;

import android.content.Context;
import android.net.http.HttpResponseCache;

import app.movies.models.RetrofitLoader;
import app.movies.models.UrlRedirectInterceptor;

import e.h.e.i_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import m.o.b.d;
import m.o.b.e_2;

import o.a0;
import o.e0;
import o.p0.c;

import q.b0;
import q.t;
import q.x;

/**
 * Builds the shared client: one-minute timeouts, a 10 MiB disk cache, and the redirect interceptor
 * followed by the response-code interceptor.
 */
public final class HttpClientFactory extends e_2 implements m.o.a.a<b0> {
    public static final HttpClientFactory INSTANCE = new HttpClientFactory();

    public HttpClientFactory() {
        super(0);
    }

    @Override
    public b0 a() {
        e0.a builder = new e0.a();
        // One-minute timeouts
        TimeUnit unit = TimeUnit.MINUTES;
        d.f(unit, "unit");
        builder.s = c.b("timeout", 1L, unit);
        d.f(unit, "unit");
        builder.u_2 = c.b("timeout", 1L, unit);
        d.f(unit, "unit");
        builder.t_2 = c.b("timeout", 1L, unit);
        HttpClientHolder httpClientHolder = HttpClientHolder.INSTANCE;
        Context context = (Context) HttpClientHolder.contextRef.get();
        m.o.b.d.c(context);
        m.o.b.d.d(context, "context.get()!!");
        File file = new File(context.getCacheDir(), "httpCache");
        // Created once and reused across builds. A failed HttpResponseCache install is only
        // printed, and the holder cache is still created. 10485760 = 10 × 1024 × 1024 bytes.
        if (HttpClientHolder.httpCache == null) {
            try {
                HttpResponseCache.install(file, 10485760);
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpClientHolder.httpCache = new o.d(file, 10485760);
        }
        builder.k = HttpClientHolder.httpCache;
        // Added first, so the redirect rewrites the request before it reaches the response-code
        // interceptor.
        builder.a(new UrlRedirectInterceptor());
        builder.a(new RetrofitLoader.ResponseCodeInterceptor());
        e0 httpClient = new e0(builder);
        x platform = x.c;
        ArrayList converterFactories = new ArrayList();
        ArrayList callAdapterFactories = new ArrayList();
        d.f("http://google.com", "$this$toHttpUrl");
        a0.a urlBuilder = new a0.a();
        urlBuilder.d(null, "http://google.com");
        a0 baseUrl = urlBuilder.a();
        List<String> list = baseUrl.g;
        if (!"".equals(list.get(list.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        i_2 gson = new i_2();
        converterFactories.add(new q.g0.a.a(gson));
        Executor executor = platform.a();
        ArrayList adapterFactories = new ArrayList(callAdapterFactories);
        q.i_2 defaultAdapterFactory = new q.i_2(executor);
        // When platform.a is true, q.g_2.a is placed before the executor-backed default factory.
        adapterFactories.addAll(platform.a ? Arrays.asList(new q.e_2.a[]{q.g_2.a, defaultAdapterFactory}) : Collections.singletonList(defaultAdapterFactory));
        // Order is q.c first, then the converter built above, then t.a only when platform.a is
        // true. The capacity is sized for exactly these entries.
        ArrayList allConverterFactories = new ArrayList(converterFactories.size() + 1 + (platform.a ? 1 : 0));
        allConverterFactories.add(new q.c());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platform.a ? Collections.singletonList(t.a) : Collections.emptyList());
        return new b0(httpClient, baseUrl, Collections.unmodifiableList(allConverterFactories), Collections.unmodifiableList(adapterFactories), executor, false);
    }
}
