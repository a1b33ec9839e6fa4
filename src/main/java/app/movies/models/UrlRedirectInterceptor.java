/*
 * Rewrites outgoing requests according to Firebase Remote Config. Rewriting only happens when the
 * "redirection" flag is true and the request URL starts with the "base_url_real" value. In that
 * case the request is sent to the "base_url" value instead.
 */
package app.movies.models;

import android.text.TextUtils;

import app.config.RemoteConfig;
import app.config.RemoteConfigNotReadyException;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.util.AppLogger;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlRedirectInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Objects.requireNonNull(RemoteConfig.getInstance());
            if (FirebaseRemoteConfig.getInstance().getBoolean("redirection")) {
                String url = request.url().toString();
                if (!TextUtils.isEmpty(url)) {
                    Objects.requireNonNull(RemoteConfig.requireInstance());
                    // Point requests for the real base URL at the configured one, keeping the original in a header
                    if (url.startsWith(FirebaseRemoteConfig.getInstance().getString("base_url_real"))) {
                        Request.Builder builder = request.newBuilder();
                        Objects.requireNonNull(RemoteConfig.getInstance());
                        // The whole URL is replaced, not just its prefix. The original path and
                        // query therefore reach the server only through the "url" header.
                        builder.url(FirebaseRemoteConfig.getInstance().getString("base_url"));
                        builder.addHeader("url", url);
                        request = builder.build();
                    }
                }
            }
        } catch (RemoteConfigNotReadyException e) {
            // When the config is not ready, the error is logged and the request proceeds
            // unchanged.
            AppLogger.log("error", "UrlInterceptor", e.getMessage());
        }
        return chain.proceed(request);
    }
}
