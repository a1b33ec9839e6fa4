package loader.client;

import android.content.Context;

import java.lang.ref.WeakReference;

import m.c;
import m.f_2;
import m.o.b.d;

public final class HttpClientHolder {
    public static final c client;
    /**
     * The factory calls getCacheDir on this Context, so it must hold a live Context when the
     * client is built.
     */
    public static WeakReference<Context> contextRef = new WeakReference<>(null);
    public static o.d httpCache;
    public static final HttpClientHolder INSTANCE = new HttpClientHolder();

    static {
        HttpClientFactory httpClientFactory = HttpClientFactory.INSTANCE;
        d.e(httpClientFactory, "initializer");
        client = new f_2(httpClientFactory, null, 2);
    }
}
