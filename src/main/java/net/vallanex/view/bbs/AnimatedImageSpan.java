/*
 * A text span that draws the current frame of an AnimatedGifDrawable and advances the animation on
 * its own timer. The constructor posts a runnable to a Handler on the creating thread. Each tick
 * moves the drawable to its next frame, which notifies observers so the views can redraw, and then
 * reposts itself after the delay of the new frame. The runnable reaches the span only through a
 * weak reference, so the loop stops at the first tick after the span has been collected.
 */
package net.vallanex.view.bbs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;
import java.util.Observer;

/**
 * 逐帧播放 AnimatedGifDrawable 的 span.
 * animatedImageSpan = new AnimatedImageSpan(new AnimatedGifDrawable(resources, resource));
 */

public class AnimatedImageSpan extends DynamicDrawableSpan {
    private final static String tag = AnimatedImageSpan.class.getName();

    /**
     * Always holds the AnimatedGifDrawable from the constructor; every method below casts it back
     * to that type.
     */
    private Drawable drawable;

    public AnimatedImageSpan(AnimatedGifDrawable animatedDrawable) {
        this.drawable = animatedDrawable;

        // A Handler created with no arguments is bound to the current thread's Looper, so the span
        // must be created on a thread that has a Looper, usually the main thread.
        final Handler handler = new Handler();
        // Each tick advances one frame and then reposts itself after that frame's delay, so the
        // loop runs as long as the span is still reachable.
        handler.post(newFrameTicker(handler, new WeakReference<AnimatedImageSpan>(this)));
    }

    /**
     * Being static, the runnable holds no implicit reference to the span, only the weak reference
     * passed in.
     */
    private static Runnable newFrameTicker(final Handler handler, final WeakReference<AnimatedImageSpan> spanRef) {
        return new Runnable() {
            @Override
            public void run() {
                AnimatedImageSpan span = spanRef.get();
                // Once the span has been collected, this tick returns without reposting, which
                // ends the loop.
                if (span == null) {
                    return;
                }
                // The delay is read after nextFrame, so each frame stays on screen for its own
                // delay. For example, with delays of 100 and 200 ms, frame 1 is shown for 200 ms.
                Drawable drawable = span.drawable;
                span = null;
                ((AnimatedGifDrawable) drawable).nextFrame();
                //Handler是一个消息分发对象，我们可以使用Handler发送和处理一些列的消息和runnable对象。
                // 每一个Handler实例和一个唯一的线程以及该线程的消息队列绑定。当你新创建一个handler，
                // 他默认绑定到创建它的线程或者说绑定到这个线程的消息队列，你可以使用它发送消息到这个消息队列并且处理到这个消息。
                // 我们可以使用Handler post runnable到我们的消息队列或者发送新的消息到我们的消息队列。
                handler.postDelayed(this, ((AnimatedGifDrawable) drawable).getCurrentDuration());
            }
        };
    }

    public void addObserver(Observer observer) {
        ((AnimatedGifDrawable) drawable).addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        ((AnimatedGifDrawable) drawable).removeObserver(observer);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // Places the frame's bottom on the line's bottom. For example, a line bottom of 60 and a
        // frame bottom of 48 give a shift of 12.
        int transY = bottom - d.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // With baseline alignment the frame is raised by the font descent; with a descent of
            // 8, a shift of 12 becomes 4.
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();

    }

    @Override
    public Drawable getDrawable() {
        // Returns the single current frame rather than the whole animation, so draw and getSize
        // follow nextFrame.
        return ((AnimatedGifDrawable) drawable).getCurrentFrame();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = ((AnimatedGifDrawable) drawable).getCurrentFrame();
        Rect rect = d.getBounds();

        if (fm != null) {
            // The frame sits entirely above the baseline with nothing below it, so a 48 px tall
            // frame gives an ascent of -48 and a descent of 0.
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        // The frame bounds start at 0, so right is the frame width and becomes the span's width in
        // the text.
        return rect.right;
    }


    /**
     * Total duration of one loop, summed over the per-frame delays of the drawable.
     */
    public int getTotalDuration() {
        return ((AnimatedGifDrawable) drawable).getGifTotalDuration();
    }
}
