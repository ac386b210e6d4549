/*
 * Abstract board page: subclasses say whether paging is enabled and react when shown. It holds one
 * optional CompleteCallback and passes a board to it, doing nothing when none is set.
 */
package net.vallanex.activity.board;

import net.vallanex.callback.CompleteCallback;
import net.vallanex.common.NestedScrollFragment;
import net.vallanex.support.expDto.ExpBoardDto;

public abstract class BaseBoardFragment extends NestedScrollFragment {

    public abstract boolean isPagingEnabled();

    public abstract void onBoardShown();

    private CompleteCallback listener;

    public void setListener(CompleteCallback listener) {
        this.listener = listener;
    }

    public void notifyComplete(ExpBoardDto board) {
        if (listener != null) {
            listener.onComplete(board);
        }
    }
}
