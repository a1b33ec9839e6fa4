package app.movies.models;

import android.text.TextUtils;

import app.config.RemoteConfigHelper;
import app.config.RemoteConfigNotReadyException;

import e.h.d.y.i_2;

import util.log.AppLogger;

import java.io.IOException;
import java.util.Objects;

import o.b0;
import o.g0;
import o.k0;

/**
 * Rewrites requests only while the remote "redirection" flag is on.
 */
public class UrlRedirectInterceptor implements b0 {
    @Override
    public k0 a(b0.a aVar) throws IOException {
        o.p0.h.g_2 chain = (o.p0.h.g_2) aVar;
        g0 request = chain.f;
        // A RemoteConfigNotReadyException from any config read below is logged, and the unchanged
        // request continues.
        try {
            Objects.requireNonNull(RemoteConfigHelper.getInstance().firebaseConfig);
            if (i_2.b().a("redirection")) {
                String url = request.b.i().toString();
                // An empty URL string skips the rewrite.
                if (!TextUtils.isEmpty(url)) {
                    Objects.requireNonNull(RemoteConfigHelper.requireInstance().firebaseConfig);
                    // Point requests for the real base URL at the configured one, keeping the original in a header
                    if (url.startsWith(i_2.b().d("base_url_real"))) {
                        g0.a builder = new g0.a(request);
                        Objects.requireNonNull(RemoteConfigHelper.getInstance().firebaseConfig);
                        builder.g(i_2.b().d("base_url"));
                        m.o.b.d.f("url", "name");
                        m.o.b.d.f(url, "value");
                        builder.c_3.a("url", url);
                        request = builder.a();
                    }
                }
            }
        } catch (RemoteConfigNotReadyException e) {
            AppLogger.log("error", "UrlInterceptor", e.getMessage());
        }
        // Always proceeds exactly once, with either the rewritten or the original request.
        return chain.b(request);
    }
}
