/*
 * Glide-backed GalleryLoader that loads a URL into a GalleryImageView, cropped to fill the view
 * and given rounded corners. It holds no state.
 */
package net.vallanex.view.image.glide;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.Glide;

import net.vallanex.util.RoundedCornersTransformation;
import net.vallanex.view.image.callback.GalleryLoader;
import net.vallanex.view.image.widget.GalleryImageView;

public class GlideGalleryLoader implements GalleryLoader {

    @Override
    public void load(Activity activity, Context context, String url, GalleryImageView imageView, int maxWidth, int maxHeight) {
        // Glide ties the request to the activity's lifecycle. The transforms run in order: the
        // center crop happens first, then the corners are rounded with radius 5.
        Glide.with(activity)
                .load(url)
                .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 5))
                .into(imageView);
    }


    @Override
    public void reset() {

    }
}
