/*
 * Subclasses Glide's RequestOptions so that each option setter returns AppRequestOptions and
 * chains stay in this type. Every override calls the superclass and casts. The casts depend on the
 * superclass returning this object or a clone of it, and cloning keeps the runtime class.
 * AppRequestManager.setRequestOptions wraps plain RequestOptions in one of these through apply, so
 * default options held by the manager are of this type. disallowHardwareConfig differs from the
 * rest: it writes the Downsampler option directly instead of calling the superclass method.
 */
package app.config;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

/**
 * Declared final, so no further subclass can change the objects these casts receive.
 */
public final class AppRequestOptions extends RequestOptions  implements  Cloneable {
    @Override
    public AppRequestOptions disallowHardwareConfig()
    {
        // Setting ALLOW_HARDWARE_CONFIG to false keeps the downsampler from decoding into hardware
        // bitmaps, whose pixels cannot be read or drawn on a software canvas.
        return (AppRequestOptions) set(Downsampler.ALLOW_HARDWARE_CONFIG, false);
    }

    @Override
    public AppRequestOptions useAnimationPool(boolean flag)
    {
        return (AppRequestOptions)super.useAnimationPool(flag);
    }

    @Override
    public AppRequestOptions optionalFitCenter()
    {
        return (AppRequestOptions)super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions optionalCenterInside()
    {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions decode(Class<?> clazz)
    {
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy)
    {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy downsampleStrategy)
    {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestOptions autoClone()
    {
        // After autoClone, each later setter works on a fresh copy instead of this object, so
        // callers must keep using the returned value.
        return (AppRequestOptions)super.autoClone();
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean skip)
    {
        return (AppRequestOptions)super.skipMemoryCache(skip);
    }

    /**
     * Declared to return AppRequestOptions, so AppRequestManager.setRequestOptions can wrap plain
     * options with one call.
     */
    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> other)
    {
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions set(Option option, Object value)
    {
        // Option values are keyed by the Option object, so setting the same option again replaces
        // the earlier value.
        return (AppRequestOptions)super.set(option, value);
    }

    @Override
    public AppRequestOptions error(int resourceId)
    {
        return (AppRequestOptions)super.error(resourceId);
    }

    @Override
    public AppRequestOptions fallback(int resourceId)
    {
        return (AppRequestOptions)super.fallback( resourceId);
    }

    @Override
    public AppRequestOptions clone()
    {
        // The cast holds because the superclass clone copies the runtime class along with the
        // fields.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions optionalCenterCrop()
    {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions override(int overrideWidth, int overrideHeight)
    {
        return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions placeholder(int resourceId)
    {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public AppRequestOptions priority(Priority priority)
    {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public AppRequestOptions transform(Transformation<Bitmap> transformation)
    {
        return (AppRequestOptions) super.transform(transformation);
    }

    /**
     * Locks the options through the superclass's lock().
     */
    @Override
    public AppRequestOptions lock()
    {
        // Once locked, setters throw IllegalStateException unless autoClone was called first.
        return (AppRequestOptions) super.lock();
    }
}
