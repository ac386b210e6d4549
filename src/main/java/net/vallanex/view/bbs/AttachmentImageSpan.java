/*
 * Shows an inline image in text that starts as the default attachment picture, scaled to the
 * requested size, and is swapped for a rounded-corner copy of a network image once Glide delivers
 * it. The constructor builds the placeholder and starts the load. The Glide callback replaces
 * drawable, clears the weak cache and notifies registered observers so the host can redraw. draw
 * and getSize both go through getCachedDrawable, so after a load they pick up the new drawable on
 * their next call. getSize reports the image height through the font metrics so the line grows to
 * fit it.
 */
package net.vallanex.view.bbs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.Observer;

import net.vallanex.R;
import net.vallanex.util.ImageUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.RequestFactory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * 先显示默认附件图，加载网络图片后以圆角图片显示的 ImageSpan
 */
abstract public class AttachmentImageSpan extends ImageSpan implements OnSpanClickListener {
    private static final String TAG = AttachmentImageSpan.class.getName();
    private static Bitmap sharedPlaceholder;
    private Context context;
    private String imageUrl;
    /**
     * Starts as the scaled placeholder and is replaced in the Glide callback; the span measures
     * and draws whichever instance this holds when the weak cache is empty.
     */
    private Drawable drawable;//url图片获取后新建的图片
    /**
     * Requested size in pixels (width here, height below); zero keeps the bitmap's own dimension
     * in scaleBitmap.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Added to the drawable's width in getSize, leaving blank space to the right of the image.
     */
    private int horizontalPadding = 0;

    /**
     * When non-zero, the reported ascent goes this far beyond the image height, adding space above
     * the image.
     */
    private int ascentExtra = 0;
    /**
     * Moves the image down from the line top in draw and is added to the reported ascent in
     * getSize.
     */
    private int verticalOffset = 0;

    /**
     * Weak, so it never keeps a drawable alive on its own; set to null after a load so the next
     * lookup fetches the new drawable.
     */
    private WeakReference<Drawable> cachedDrawable;
    /**
     * Stays false until a bitmap arrives, so each getDrawable call before then starts another
     * Glide request.
     */
    private boolean loaded = false;

    private DrawableCallbackObservable observable;

    public AttachmentImageSpan(final Context context, final String url, int width, int height) {
        // ImageSpan needs a drawable up front, so the placeholder is decoded and scaled here; a
        // second copy is made for the field below.
        super(context, scaleBitmap(ImageUtils.resourceToBitmap(context, R.drawable.article_attachment_default), width, height));

        this.drawable = new BitmapDrawable(context.getResources(), scaleBitmap(ImageUtils.resourceToBitmap(context, R.drawable.article_attachment_default), width, height));
        this.observable = new DrawableCallbackObservable();

        this.context = context;
        this.imageUrl = url;

        this.width = width;
        this.height = height;

        // The bounds set the drawn and measured area; a negative requested size clamps to 0.
        this.drawable.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);

        // Loading starts at construction, and the result arrives later through the Glide callback.
        loadImage();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        float relX = x;
        // The drawable's bounds start at (0,0), so this translation puts its top-left corner at
        // the span's x and at the line top plus verticalOffset; save and restore keep the
        // translation from affecting later drawing.
        int relY = top + verticalOffset;
        canvas.translate(relX, relY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        if (!loaded) loadImage();
        return drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            paint.getFontMetricsInt();

            int imageY = rect.bottom;

            // Example: bounds bottom 60 and verticalOffset 4 with ascentExtra 0 give ascent and
            // top of -64; with ascentExtra 10 they become -74. Descent and bottom are 0, so the
            // image sits wholly above the baseline.
            if (ascentExtra == 0) {
                // baseline
                fm.ascent = -(imageY + verticalOffset);
                fm.top = fm.ascent;
                fm.bottom = 0;
                fm.descent = 0;
            } else {
                fm.ascent = -(imageY + verticalOffset + ascentExtra);
                fm.top = fm.ascent;
                fm.bottom = 0;
                fm.descent = 0;
            }
        }
        // The span's width is the drawable's right edge plus padding; for example, 100 + 8 gives
        // 108.
        return rect.right + horizontalPadding;
    }


    private void loadImage() {
        // The memory cache is skipped while the disk cache keeps both source and result, so each
        // load is served from disk or network.
        Glide.with(context)
                .load(RequestFactory.createExpRequest(imageUrl))
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        // The download is scaled to the same requested size as the placeholder,
                        // and its bounds then come from the scaled bitmap's own size.
                        Bitmap bm = scaleBitmap(resource, width, height);
                        drawable = new RoundedBitmapDrawable(context.getResources(), bm, Dp2Px.convert(context, 5.0F));
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//必须设置边界，否则图片无法显示
                        // Clearing the weak cache makes the next draw or getSize go through
                        // getDrawable, which returns the rounded drawable.
                        cachedDrawable = null;
                        loaded = true;
                        if (observable != null) {
                            observable.notifyObservers();
                            Logger.logWarn(TAG, "通知图片刷新==============================");
                            Logger.logWarn(TAG, "图片url==============================" + imageUrl);
                        }
                    }
                });
    }


    /**
     * Returns the weakly cached drawable, or refills the cache from getDrawable when the cache is
     * empty or its drawable was collected.
     */
    private Drawable getCachedDrawable() {

        Drawable d = null;

        if (cachedDrawable != null) {
            d = cachedDrawable.get();
        }

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        return d;
    }

    /**
     * Scales to width by height through a Matrix, and a zero dimension keeps the source size.
     * Example: a 200x100 bitmap with width 100 and height 0 gives scaleW 0.5 and scaleH 1.0, so
     * the result is 100x100. The filter flag smooths the scaled pixels.
     */
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, int width, int height) {

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        float scaleW = (float) (width == 0 ? imageWidth : width) / imageWidth;
        float scaleH = (float) (height == 0 ? imageHeight : height) / imageHeight;

        Matrix m = new Matrix();
        m.postScale(scaleW, scaleH);

        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, m, true);

        return b;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void setAscentExtra(int ascentExtra) {
        this.ascentExtra = ascentExtra;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * Registers a listener that is notified after the network image replaces the placeholder.
     */
    public void addObserver(Observer ob) {
        if (this.observable != null) this.observable.addObserver(ob);
    }

    public void removeObserver(Observer ob) {
        if (this.observable != null) this.observable.deleteObserver(ob);
    }


    /**
     * 以圆角绘制位图的 Drawable，圆角区域为当前边界。
     */
    public static class RoundedBitmapDrawable extends BitmapDrawable {

        private Bitmap mBitmap;
        private Paint mPaint;

        private RectF mBounds;
        private int mCornerRadius;


        public RoundedBitmapDrawable(Resources resources, Bitmap bitmap, int cornerRadius) {
            super(resources, bitmap);
            this.mBitmap = bitmap;
            this.mCornerRadius = cornerRadius;

            // The shader samples the bitmap in canvas coordinates from the origin, so the bitmap
            // lines up with bounds that start at (0,0), as set in the load callback.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            this.mPaint = new Paint();
            this.mPaint.setDither(true);
            this.mPaint.setAntiAlias(true);
            this.mPaint.setShader(shader);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // mBounds is only set in setBounds, so bounds must be set before the first draw;
            // pixels outside the rounded rectangle are left untouched.
            canvas.drawRoundRect(mBounds, mCornerRadius, mCornerRadius, mPaint);
        }

        @Override
        public int getOpacity() {
            // Rounded corners leave transparent pixels, so the drawable cannot be reported as
            // opaque.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicHeight() {
            return mBitmap.getHeight();
        }

        @Override
        public int getIntrinsicWidth() {
            return mBitmap.getWidth();
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            // Keeps a float copy of the bounds for drawRoundRect.
            mBounds = new RectF(left, top, right, bottom);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }
    }
}
