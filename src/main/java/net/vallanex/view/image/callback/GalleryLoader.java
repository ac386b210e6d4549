/*
 * Contract for loading an image URL into a GalleryImageView. It extends Serializable, so
 * implementations can be serialized along with whatever holds them.
 */
package net.vallanex.view.image.callback;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;

import net.vallanex.view.image.widget.GalleryImageView;

/**
 * 图片加载器
 */
public interface GalleryLoader extends Serializable {

    void load(Activity activity, Context context, String url, GalleryImageView imageView, int width, int height);

    void reset();
}
