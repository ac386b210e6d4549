/*
 * A Glide BitmapTransformation that redraws an image with rounded corners. It draws the source,
 * through a bitmap shader, into a same-size ARGB_8888 bitmap taken from the pool or created new,
 * clipped by a rounded rectangle. The radius is converted once in the constructor, and getId puts
 * the rounded radius into the cache key so different radii are cached apart.
 */
package net.vallanex.ui.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

/**
 * 圆角处理
 */

public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Set once in the constructor from Dp2Px.convert(context, px).
     */
    private float radius = 0f;

    public RoundedCornersTransformation(Context context) {
        // Uses a radius of 4, passed through the same Dp2Px conversion as the two-argument
        // constructor.
        this(context, 4);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the result always has the input bitmap's size.
        return applyRoundedCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        // Example: a radius of 10.5 rounds to 11, giving the class name followed by "11".
        return RoundedCornersTransformation.class.getName() + Math.round(radius);
    }

    public RoundedCornersTransformation(Context context, int px) {
        super(context);
        this.radius = Dp2Px.convert(context, px);
    }

    private Bitmap applyRoundedCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Reuses a pooled bitmap of matching size and config when one is available; otherwise a
        // new one is allocated below.
        Bitmap newBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        if (newBitmap == null) {
            newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(newBitmap);

        Paint paint = new Paint();
        // The shader fills the shape with the source pixels. Because the rectangle matches the
        // bitmap's bounds, CLAMP never stretches edge pixels.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // Only the rounded rectangle is painted; the corner areas outside it are not drawn by this
        // call.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return newBitmap;
    }


}
