/*
 * Loads banner images with Glide through the request built by RequestFactory.createAppRequest,
 * turning any path object into a string first. The listener only logs load failures and returns
 * false in both callbacks, so Glide still handles the result and puts the image into the view.
 * createImageView tints each image with the theme's mask color when the context is a BaseActivity.
 */
package net.vallanex.i.banner;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.util.Logger;
import net.vallanex.util.RequestFactory;

public class BannerImageLoader extends ImageLoader{
    private static final String logTag = BannerImageLoader.class.getName();
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(RequestFactory.createAppRequest(String.valueOf(path))).listener(new RequestListener<GlideUrl, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                // A null exception is logged as "null" so the log call still gets a message.
                Logger.logError(logTag, e == null ? "null" : e.getMessage(), e);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            // SRC_OVER draws the mask color on top of the image, so its alpha sets how strongly
            // the banner is covered.
            imageView.setColorFilter(baseActivity.resolveColor(R.attr.ad_mask_color), PorterDuff.Mode.SRC_OVER);
        }
        return imageView;
    }
}
