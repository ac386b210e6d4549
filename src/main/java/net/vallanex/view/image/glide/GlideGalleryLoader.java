package net.vallanex.view.image.glide;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.f_2;

import e.b.a.l;

import net.vallanex.util.RoundedCornersTransformation;
import net.vallanex.view.image.callback.GalleryLoader;
import net.vallanex.view.image.widget.GalleryImageView;

/**
 * Gallery loader backed by Glide. Each image gets two transformations, the second rounding the
 * corners with a value of 5. reset() does nothing.
 */
public class GlideGalleryLoader implements GalleryLoader {

    @Override
    public void load(Activity activity, Context context, String url, GalleryImageView imageView, int maxWidth, int maxHeight) {
        l.a(activity)
                .a(url)
                .a(new BitmapTransformation[]{new f_2(context), new RoundedCornersTransformation(context, 5)})
                .a(imageView);
    }


    @Override
    public void reset() {

    }
}
