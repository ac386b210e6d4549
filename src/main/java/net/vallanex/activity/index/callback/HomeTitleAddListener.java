/*
 * Callbacks from the add-title adapter: add, open board, enter edit mode.
 */
package net.vallanex.activity.index.callback;

public interface HomeTitleAddListener {

    void add(int position);

    void openBoard(int position);

    void enterEditMode();
}
