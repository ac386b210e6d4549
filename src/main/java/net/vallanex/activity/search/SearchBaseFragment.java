/*
 * Defines what every search tab offers: loaded-state tracking, a listener for load progress, and
 * the choice between storing a keyword and searching with it.
 */
package net.vallanex.activity.search;

import net.vallanex.common.BaseFragment2;

public abstract class SearchBaseFragment extends BaseFragment2 {

    public abstract boolean isLoaded();

    public abstract void clearLoaded();

    public abstract void setListener(SearchBaseFragment.SearchListener listener);

    public abstract void search(String keyword);

    public abstract void setKeyword(String keyword);

    interface SearchListener {
        void onLoadStarted(SearchBaseFragment fragment);
        void onAction(String message, SearchBaseFragment fragment);
        void onLoadFinished(SearchBaseFragment fragment);
    }
}
