/*
 * Subclasses Glide's RequestBuilder so that chained calls keep returning AppRequestBuilder. Each
 * override forwards to the superclass and casts the result. The cast holds only while the
 * superclass returns this builder or a clone of it, because cloning keeps the runtime class.
 * Builders come from AppRequestManager.as, and its loadUrl and loadResourceId go through the load
 * overrides here. overrideSize and withListener are extra names for override and addListener that
 * keep the narrowed return type.
 */
package app.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;

/**
 * TranscodeType is the resource type the request delivers: Drawable for asDrawable and Bitmap for
 * asBitmap.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The cast relies on the superclass clone producing an object of this same class; a copy
        // of any other class would throw ClassCastException.
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> error(int resourceId) {
        return (AppRequestBuilder) super.error(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> fallback(int resourceId) {
        return (AppRequestBuilder) super.fallback(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder) super.optionalCenterCrop();
    }

    public AppRequestBuilder<TranscodeType> overrideSize(int overrideWidth, int overrideHeight) {
        // Same call as override below; Glide reads both sizes in pixels.
        return (AppRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    /**
     * Forwards the listener as the addListener override does, but returns the builder type.
     */
    public AppRequestBuilder<TranscodeType> withListener(RequestListener<TranscodeType> listener) {
        return (AppRequestBuilder) super.addListener(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    public AppRequestBuilder<TranscodeType> set(Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> clazz) {
        return (AppRequestBuilder) super.decode(clazz);
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        // Glide runs the thumbnail request alongside this one and shows its result until the main
        // request finishes.
        return (AppRequestBuilder) super.thumbnail(thumbnailRequest);
    }

    /**
     * Locks the options through Glide's public lock().
     */
    @Override
    public AppRequestBuilder<TranscodeType> lock() {
        return (AppRequestBuilder) super.lock();
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (AppRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // Skipping the memory cache still allows disk cache reads, which diskCacheStrategy
        // controls.
        return (AppRequestBuilder) super.skipMemoryCache(skip);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (AppRequestBuilder) super.useAnimationPool(flag);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (AppRequestBuilder) super.transform(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public RequestBuilder addListener(RequestListener requestListener) {
        // Returns the raw RequestBuilder to match the inherited signature, even though the object
        // is this type. withListener gives the same result without a cast at the call site.
        return (AppRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        // The load overrides also return the raw RequestBuilder, which is why
        // AppRequestManager.loadUrl and loadResourceId cast the result back.
        return (AppRequestBuilder) super.load(resourceId);
    }

    @Override
    public RequestBuilder load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public RequestBuilder load(String url) {
        return (AppRequestBuilder) super.load(url);
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions options) {
        // Glide copies only the options set on the argument onto this builder, so options the
        // argument leaves unset keep their current values.
        return (AppRequestBuilder) super.apply(options);
    }
}
