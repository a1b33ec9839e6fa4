/*
 * Configures Glide with fixed memory, bitmap-pool and disk cache sizes. By default every request
 * decodes to RGB_565 and may not use hardware bitmaps. URL loads go through an OkHttp client that
 * carries a redirect interceptor. Glide calls applyOptions while it builds its instance and
 * registerComponents while it sets up its registry.
 */
package com.jalrazo.yify.configurations;

import android.content.Context;

import app.movies.models.UrlRedirectInterceptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class YifyGlideApp extends AppGlideModule {

    @Override public void applyOptions(Context context, GlideBuilder builder) {
        // 20 * 1024 * 1024 = 20971520 bytes for decoded resources held in memory.
        int memoryCacheSizeBytes = 1024 * 1024 * 20;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
        // 31457280 bytes is 30 MiB of reusable bitmaps.
        builder.setBitmapPool(new LruBitmapPool(31457280));
        // 100 MiB, kept in an "images" folder in the app's internal cache directory.
        int diskCacheSizeBytes = 1024 * 1024 * 100;
        builder.setDiskCache(
                new InternalCacheDiskCacheFactory(context, "images", diskCacheSizeBytes));

        RequestOptions requestOptions = new RequestOptions();

        // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory each image takes
        // but gives up alpha and some colour depth; GIF frames get the same format.
        requestOptions = requestOptions.set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565);
        requestOptions = requestOptions.set(GifOptions.DECODE_FORMAT,
                DecodeFormat.PREFER_RGB_565);
        final RequestOptions options = requestOptions.disallowHardwareConfig();
        builder.setDefaultRequestOptions(options);
    }

    @Override public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(new UrlRedirectInterceptor());
        OkHttpClient client = new OkHttpClient(httpClient);
        // Replacing the default loader sends every GlideUrl fetch through this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
