// Stand-in for bm-x PhotoView (com.bm.photoview:library, not on Maven Central): an ImageView that,
// once enable() is called, zooms with two fingers or a double tap and pans with one finger while zoomed.
package com.bm.library;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4.0f;

    private boolean enabled;
    private float scale = 1.0f;
    private float translateX;
    private float translateY;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > 1.0f ? 1.0f : 2.0f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1.0f) {
                    translateX -= distanceX;
                    translateY -= distanceY;
                    clampAndInvalidate();
                }
                return true;
            }
        });
    }

    /** Turns on zooming and panning by touch. */
    public void enable() {
        enabled = true;
    }

    /** Scales the content about the focus point (view coordinates), between 1 and MAX_SCALE. */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1.0f, Math.min(newScale, MAX_SCALE));
        // keep the content point under the focus where it is
        translateX = focusX - (focusX - translateX) * newScale / scale;
        translateY = focusY - (focusY - translateY) * newScale / scale;
        scale = newScale;
        clampAndInvalidate();
    }

    private void clampAndInvalidate() {
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        translateX = Math.max(minX, Math.min(translateX, 0));
        translateY = Math.max(minY, Math.min(translateY, 0));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        // a zoomed image or a pinch keeps the touches; otherwise a pager around may take the swipe
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1.0f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restore();
    }
}
