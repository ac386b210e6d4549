/*
 * Callback for scroll events that ScrollListenerBus.notifyScrolled forwards from a RecyclerView.
 */
package net.vallanex.color;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public interface ScrollListener {
    void onScrolled(int dx, int dy, @NonNull RecyclerView recyclerView);
}
