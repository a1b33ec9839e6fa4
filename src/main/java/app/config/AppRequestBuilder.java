package app.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import e.d.a.p.m_2;

/**
 * Builder created by AppRequestManager.as. The overrides cast back to AppRequestBuilder so chains
 * keep this type. Each cast expects super to return this instance or a copy of the same class.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c_4() {
        return (AppRequestBuilder) super.c_4();
    }

    @Override
    public AppRequestBuilder<TranscodeType> k(int error) {
        return (AppRequestBuilder) super.k(error);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l(int error) {
        return (AppRequestBuilder) super.l(error);
    }

    @Override
    public BaseRequestOptions s() {
        return (AppRequestBuilder) super.s();
    }

    /**
     * Named alias for override that returns the builder type, so callers need no cast.
     */
    public AppRequestBuilder<TranscodeType> overrideSize(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    /**
     * Forwards the listener to F, as the F override does, but returns the builder type.
     */
    public AppRequestBuilder<TranscodeType> transition(RequestListener<TranscodeType> transition) {
        return (AppRequestBuilder) super.F(transition);
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    public BaseRequestOptions set(Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public BaseRequestOptions decode(Class<?> clazz) {
        return (AppRequestBuilder) super.decode(clazz);
    }

    @Override
    public BaseRequestOptions override(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestBuilder<TranscodeType> S(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (AppRequestBuilder) super.S(thumbnailRequest);
    }

    /**
     * Sets F directly and returns this without calling super, matching AppRequestOptions.o.
     */
    @Override
    public BaseRequestOptions o() {
        F = true;
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> v(int maxWidth) {
        return (AppRequestBuilder) super.v(maxWidth);
    }

    @Override
    public BaseRequestOptions B(boolean dontAnimate) {
        return (AppRequestBuilder) super.B(dontAnimate);
    }

    @Override
    public BaseRequestOptions E(boolean f) {
        return (AppRequestBuilder) super.E(f);
    }

    @Override
    public BaseRequestOptions A(m_2 strategy) {
        return (AppRequestBuilder) super.A(strategy);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public BaseRequestOptions p() {
        return (AppRequestBuilder) super.p();
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    public BaseRequestOptions q() {
        return (AppRequestBuilder) super.q();
    }

    @Override
    public RequestBuilder F(RequestListener transitionOptions) {
        return (AppRequestBuilder) super.F(transitionOptions);
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        return (AppRequestBuilder) super.load(resourceId);
    }

    @Override
    public RequestBuilder load(Object model) {
        // The Object and String loads go through Q instead of super.load, unlike load(Integer).
        return (AppRequestBuilder) Q(model);
    }

    @Override
    public RequestBuilder load(String string) {
        return (AppRequestBuilder) Q(string);
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions options) {
        return (AppRequestBuilder) super.apply(options);
    }

    @Override
    public Object clone() {
        // Delegates to c_4 so the copy stays an AppRequestBuilder.
        return c_4();
    }
}
