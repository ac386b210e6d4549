/*
 * Base activity that keeps a spacer view as tall as the strip of window hidden below the visible
 * frame, usually by the soft keyboard. onCreate looks the spacer up after super.onCreate, so it
 * must already be in the layout then, or nothing is registered. A global layout listener on the
 * decor view resizes it after each layout pass and then calls onKeyboardLayoutChanged; onDestroy
 * removes the listener.
 */
package net.vallanex.common;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import net.vallanex.R;
import net.vallanex.util.Logger;
import net.vallanex.view.override.group.KeyboardAutoView;

public abstract class ListenerKeyboardActivity extends BaseActivity {

    KeyboardAutoView keyboardView;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    int originalHeight;

    int keyboardThreshold = 72;

    private void setupKeyboardListener() {
        // A view under that id of another type throws ClassCastException here, which is logged and
        // leaves the feature off.
        try {
            keyboardView = (KeyboardAutoView) this.findViewById(R.id.publish_activity_softinput_show_resize);
            // The null check keeps a second call from adding a second listener.
            if (keyboardView != null && layoutListener == null) {
                registerLayoutListener();
            }
        } catch (Exception e) {
            Logger.logError(getActivityName(), "创建键盘高度自动检测view失败", e);
        }
    }

    private void registerLayoutListener() {
        // The same LayoutParams object is changed and reapplied on every pass.
        final ViewGroup.LayoutParams originalParams = keyboardView.getLayoutParams();
        originalHeight = originalParams.height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = getWindow().getDecorView().getHeight();
                int bottom = rect.bottom;
                int top = rect.top;
                // 占位view的高度设为可见区域下方被遮挡的高度
                originalParams.height = screenHeight - bottom;
                keyboardView.setLayoutParams(originalParams);
                onKeyboardLayoutChanged();
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        // The removal method got its current name at API 16; older releases only have the old
        // name.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        this.layoutListener = null;
        super.onDestroy();
    }

    /**
     * 每次布局变化、占位view高度更新后回调
     */
    protected void onKeyboardLayoutChanged() {
    }
}
