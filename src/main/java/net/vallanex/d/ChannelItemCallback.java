/*
 * Sets the ItemTouchHelper rules for the board editor. The movement flags decide which rows can be
 * picked up, and onMove decides where they may land. Moves that are accepted are passed to
 * ChannelAdapter.onItemMove.
 */
package net.vallanex.d;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag support for ChannelAdapter: only home boards move, and only among home boards. Drags start
 * from the adapter's long press; there is no swipe.
 */
public class ChannelItemCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Headers and other boards get no flags, so they cannot be picked up.
        if (viewHolder.getItemViewType() != ChannelAdapter.TYPE_SELECTED) {
            return 0;
        }
        // All four directions are allowed because the rows sit in a grid.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning false over a header or another board keeps the dragged row among the home
        // boards.
        if (target.getItemViewType() != ChannelAdapter.TYPE_SELECTED) {
            return false;
        }
        ((ChannelAdapter) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
