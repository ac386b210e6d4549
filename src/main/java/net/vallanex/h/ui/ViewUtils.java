/*
 * Small view helpers: widening a child's touch area, short decelerating slides and width
 * animations, finding a view's Activity and taking down a WebView. The animation helpers start
 * their animators at once and keep no reference to them.
 */
package net.vallanex.h.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;

public class ViewUtils {
    public static void expandTouchArea(View child) {
        expandTouchArea(child, 20);
    }

    public static void expandTouchArea(final View child, final int padding) {
        final View parent = (View) child.getParent();
        // Posted to the parent so the child's hit rectangle is read after layout; padding is in
        // pixels, 20 by default.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                child.getHitRect(bounds);
                bounds.top -= padding;
                bounds.bottom += padding;
                bounds.left -= padding;
                bounds.right += padding;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, child);
                // A view holds one TouchDelegate, so this replaces any earlier one and only the
                // last child expanded in a parent keeps its larger area.
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }

    public static <V extends View> void slideVertical(@NonNull final V view, int from, int to) {
        // Animates translationY from from to to over 100 ms, slowing toward the end.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", from, to);
        slide.setDuration(100);
        slide.setInterpolator(new DecelerateInterpolator());
        slide.start();
    }

    public static <V extends View> void slideHorizontal(@NonNull final V view, int from, int to) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", from, to);
        slide.setDuration(100);
        slide.setInterpolator(new DecelerateInterpolator());
        slide.start();
    }

    public static <V extends View> void animateWidth(@NonNull final V view, int to) {
        // Starts from the view's current measured width, so it should run after layout.
        ViewUtils.animateValue(view.getWidth(), to, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Each frame writes the animated int into the layout params, and setting them
                // again asks for a new layout.
                params.width = Integer.valueOf(animation.getAnimatedValue().toString());
                view.setLayoutParams(params);
            }
        }, 100);
    }

    public static void animateValue(int from, int to, ValueAnimator.AnimatorUpdateListener updateListener, long duration) {
        ValueAnimator slide = ValueAnimator.ofInt(from, to);
        slide.setDuration(duration);
        slide.setInterpolator(new DecelerateInterpolator());
        slide.addUpdateListener(updateListener);
        slide.start();
    }

    /**
     * The activity the view lives in, found by unwrapping its context; null when there is none.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Walks down the chain of base contexts; a context that is not a ContextWrapper ends the
        // search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Detaches the web view from its parent and destroys it, so the page stops and its memory is
     * released.
     */
    public static void destroyWebView(WebView webView) {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
