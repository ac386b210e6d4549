/*
 * Callbacks reporting a candidate title position to add or remove.
 */
package net.vallanex.activity.index.callback;

public interface HomeTitleCandidateListener {

    void addTitle(int position);

    void removeTitle(int position);
}
