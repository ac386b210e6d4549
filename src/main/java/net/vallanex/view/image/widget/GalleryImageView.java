package net.vallanex.view.image.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image cell of the picker grid, loaded by a GalleryLoader.
 */
public class GalleryImageView extends ImageView {

    public GalleryImageView(Context context) {
        super(context);
    }

    public GalleryImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
