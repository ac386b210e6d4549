/*
 * Glide bitmap transformation that redraws an image at its own size with rounded corners. The
 * radius, given in dp, is converted to pixels once in the constructor. getId includes the rounded
 * pixel radius so that results with different radii are cached separately.
 */
package net.vallanex.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Per instance, so each transformation draws with the radius it was constructed with.
     */
    private final float cornerRadius;

    public RoundedCornersTransformation(Context context) {
        // The default radius is 4 dp.
        this(context, 4);
    }

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        Resources system = Resources.getSystem();
        DisplayMetrics displayMetrics = system.getDisplayMetrics();
        // Uses the system display metrics rather than the context's: radius 4 at density 2.75
        // gives 11 px.
        cornerRadius = radius * displayMetrics.density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the output always matches the input bitmap's
        // size.
        return roundCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        return RoundedCornersTransformation.class.getName() + Math.round(cornerRadius);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        Bitmap output = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (null == output) {
            // A new ARGB_8888 bitmap is created when the pool has none of this size and config.
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // The shader fills the rounded rectangle with the source pixels; the area outside the
        // rounded corners is not painted, so on a freshly created bitmap it stays transparent.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return output;
    }
}
