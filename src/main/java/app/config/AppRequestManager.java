package app.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Hands out AppRequestBuilder instances, which the casts in loadUrl, loadResourceId, asDrawable
 * and asBitmap rely on.
 */
public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public AppRequestBuilder<Drawable> loadUrl(String url) {
        return (AppRequestBuilder)asDrawable().load(url);
    }

    public AppRequestBuilder<Drawable> loadResourceId(Integer resourceId) {
        return (AppRequestBuilder) asDrawable().load(resourceId);
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public AppRequestBuilder as(Class type) {
        // Every builder this manager makes is created here, passing the manager's Glide instance
        // and context.
        return new AppRequestBuilder(glide, this, type, context);
    }

    // Default options are wrapped in AppRequestOptions so that its overrides apply
    @Override
    public void setRequestOptions(RequestOptions options) {
        super.setRequestOptions(options instanceof AppRequestOptions ? (AppRequestOptions) options : new AppRequestOptions().apply(options));
    }
}
