package app.config;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import e.d.a.p.m_2;

/**
 * Glide options subclass. Each override casts the chained result back to AppRequestOptions, so
 * chained calls keep this type. Each cast expects the superclass to return this instance or a copy
 * of the same class.
 */
public final class AppRequestOptions extends RequestOptions  implements  Cloneable {
    @Override
    public BaseRequestOptions f()
    {
        // Unlike the other overrides, this does not call super; it sets one option to false.
        return set(e.d.a.p.w.c.m_2.i, false);
    }

    @Override
    public BaseRequestOptions E(boolean f)
    {
        return (AppRequestOptions)super.E(f);
    }

    @Override
    public BaseRequestOptions p()
    {
        return (AppRequestOptions)super.p();
    }

    @Override
    public BaseRequestOptions q()
    {
        return (AppRequestOptions) super.q();
    }

    @Override
    public BaseRequestOptions decode(Class<?> clazz)
    {
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy)
    {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy)
    {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public BaseRequestOptions b()
    {
        return (AppRequestOptions)super.b();
    }

    @Override
    public BaseRequestOptions B(boolean dontAnimate)
    {
        return (AppRequestOptions)super.B(dontAnimate);
    }

    /**
     * Declared to return AppRequestOptions, so AppRequestManager.o can wrap plain options with one
     * call.
     */
    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> other)
    {
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public BaseRequestOptions set(Option option, Object value)
    {
        return (AppRequestOptions)super.set(option, value);
    }

    @Override
    public BaseRequestOptions k(int error)
    {
        return (AppRequestOptions)super.k(error);
    }

    @Override
    public BaseRequestOptions l(int error)
    {
        return (AppRequestOptions)super.l( error);
    }

    @Override
    public BaseRequestOptions c_4()
    {
        return (AppRequestOptions) super.c_4();
    }

    @Override
    public Object clone()
    {
        // clone goes through c_4, the same call as the override above, so the copy keeps the
        // subclass type.
        return (AppRequestOptions) super.c_4();
    }

    @Override
    public BaseRequestOptions s()
    {
        return (AppRequestOptions) super.s();
    }

    @Override
    public BaseRequestOptions override(int overrideWidth, int overrideHeight)
    {
        return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public BaseRequestOptions v(int maxWidth)
    {
        return (AppRequestOptions) super.v(maxWidth);
    }

    @Override
    public BaseRequestOptions priority(Priority priority)
    {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public BaseRequestOptions A(m_2 downsampleStrategy)
    {
        return (AppRequestOptions) super.A(downsampleStrategy);
    }

    /**
     * Sets F directly and returns this without calling the superclass.
     */
    @Override
    public BaseRequestOptions o()
    {
        F = true;
        return this;
    }
}
