/*
 * Callbacks from the edit adapter: start a drag, open, remove, enter edit mode.
 */
package net.vallanex.activity.index.callback;

import android.support.v7.widget.RecyclerView;

public interface HomeTitleEditListener {

    void startDrag2(RecyclerView.ViewHolder holder);

    void openBoard2(int position);

    void remove(int position);

    void enterEditMode();
}
