/*
 * Routes Glide's generated-module hooks to a single YifyGlideApp instance. Options and component
 * registration are forwarded unchanged, manifest parsing follows that module's answer, no module
 * classes are excluded, and request managers come from GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.jalrazo.yify.configurations.YifyGlideApp;

import java.util.Collections;
import java.util.Set;

/**
 * The glue that Glide loads by name for the app's {@code @GlideModule}: it applies YifyGlideApp and
 * hands Glide the app's request manager factory (GeneratedRequestManagerFactory), so Glide.with(..) gives an
 * AppRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * One instance, created with this object, so every delegated call reaches the same module.
     */
    private final YifyGlideApp appGlideModule = new YifyGlideApp();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call; it holds no fields, so the instances are interchangeable.
        return new GeneratedRequestManagerFactory();
    }
}
