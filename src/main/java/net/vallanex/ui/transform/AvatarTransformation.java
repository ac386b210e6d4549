/*
 * A Glide transformation that cuts the centred square out of a bitmap and paints it as an
 * anti-aliased circle on a square ARGB_8888 bitmap, reusing one from Glide's pool when it has one.
 */
package net.vallanex.ui.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 头像圆形处理: crops the centre square of the image to a circle.
 */
public class AvatarTransformation extends BitmapTransformation {

    public AvatarTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // The side is the shorter edge, e.g. 300x200 gives 200; outWidth and outHeight play no
        // part.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by half the spare length centres the square, e.g. 300x200 gives an
        // offset of (-50, 0).
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // With no parameters, the class name alone is the id Glide puts in its cache keys, so all
        // instances count as the same transformation.
        return AvatarTransformation.class.getName();
    }
}
