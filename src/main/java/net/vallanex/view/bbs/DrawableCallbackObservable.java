/*
 * An Observable that also acts as a Drawable.Callback and turns every callback and every
 * notifyObservers call into a notification to all observers, with a null argument. Each path sets
 * the changed flag first, because Observable notifies nobody while that flag is clear and clears
 * it again after notifying.
 */
package net.vallanex.view.bbs;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.util.Observable;

/**
 * <pre>
 *  @ClassName: DrawableCallbackObservable
 *  @Description: 绘图回调
 * </pre>
 */

public class DrawableCallbackObservable extends Observable implements Drawable.Callback {

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers() {
        // Without this flag, calls coming from AnimatedGifDrawable.nextFrame would reach no
        // observer.
        setChanged();// 设置数据已经发生变化的标志位
        super.notifyObservers();
    }
}
