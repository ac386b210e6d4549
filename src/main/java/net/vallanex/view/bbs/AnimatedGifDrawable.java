/*
 * Decodes a GIF raw resource into bitmap frames held by an AnimationDrawable, each frame added
 * with its own delay and scaled by the resource density against the display density. It keeps a
 * separate currentFrame index that moves only when nextFrame is called; each move notifies
 * observers through DrawableCallbackObservable. AnimatedImageSpan calls nextFrame on a timer and
 * reads getCurrentFrame and getCurrentDuration to draw and to schedule the next frame.
 */
package net.vallanex.view.bbs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Observable;
import java.util.Observer;

/**
 * <pre>
 *  @ClassName: AnimatedGifDrawable
 *  @Description: gif动图绘制
 * </pre>
 */

public class AnimatedGifDrawable extends AnimationDrawable {

    // Member
    private int currentFrame = 0;
    /**
     * Frame count as reported by the decoder, kept apart from AnimationDrawable's own count.
     */
    private int frameCount = 0;
    /**
     * Created in the constructor and used to tell observers that the shown frame changed.
     */
    private DrawableCallbackObservable observable;

    // Constructor
    public AnimatedGifDrawable(Resources resources, int resource) {
        GifDecoder decoder = new GifDecoder();
        observable = new DrawableCallbackObservable();
        // The whole GIF is decoded up front, so the constructor does all the decoding work for the
        // animation.
        decoder.read(resources.openRawResource(resource));
        frameCount = decoder.getFrameCount();

        // For example, a 160 dpi resource on a 480 dpi display gives a factor of 3.0, so a 40×40
        // frame gets bounds of 120×120.
        float imageScaleFactor = computeDensityScale(resources, resource);
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            Bitmap bitmap = decoder.getFrame(i);
            BitmapDrawable frame = new BitmapDrawable(resources, bitmap);
            // Bounds are scaled and then truncated to whole pixels, for example 33 × 1.5 = 49.5
            // becomes 49.
            frame.setBounds(0, 0, (int) (bitmap.getWidth() * imageScaleFactor), (int) (bitmap.getHeight()
                    * imageScaleFactor));
            addFrame(frame, decoder.getDelay(i));
            if (i == 0) {
                // The drawable's own bounds come from the first frame only.
                setBounds(0, 0, (int) (bitmap.getWidth() * imageScaleFactor), (int) (bitmap.getHeight()
                        * imageScaleFactor));
            }
        }
    }

    /**
     * Returns display dpi divided by resource dpi. A density marked as default counts as 160; a
     * density marked as none, or any non-positive value, gives 1.0, which means no scaling.
     */
    public static float computeDensityScale(Resources resources, int resource) {
        TypedValue typedValue = new TypedValue();

        resources.getValue(resource, typedValue, true);

        int resourceDensity = typedValue.density;
        if (resourceDensity == TypedValue.DENSITY_DEFAULT) {
            resourceDensity = DisplayMetrics.DENSITY_DEFAULT;
        } else if (resourceDensity == TypedValue.DENSITY_NONE) {
            resourceDensity = 0;
        }

        int displayDensity = resources.getDisplayMetrics().densityDpi;

        if (resourceDensity > 0 && displayDensity > 0) {
            return (float) displayDensity / (float) resourceDensity;
        }

        return 1;
    }

    public int getGifTotalDuration() {
        int totalDuration = 0;

        // Sums the per-frame delays, for example 100 + 100 + 200 = 400 ms for three frames.
        for (int i = 0; i < getFrameCount(); i++) {
            totalDuration += getDuration(i);
        }

        return totalDuration;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getCurrentDuration() {
        return getDuration(currentFrame);
    }

    public void nextFrame() {
        // Wraps to 0 after the last frame; with 3 frames the index runs 0, 1, 2, 0.
        currentFrame = (currentFrame + 1) % getNumberOfFrames();

        if (observable != null) {
            // The observable sets its changed flag inside notifyObservers, so every call here
            // reaches the observers.
            observable.notifyObservers();
        }
    }

    public void removeObserver(Observer observer) {
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    public Drawable getCurrentFrame() {
        return getFrame(currentFrame);
    }

    public void addObserver(Observer observer) {
        if (observable != null) {
            observable.addObserver(observer);
        }
    }
}
