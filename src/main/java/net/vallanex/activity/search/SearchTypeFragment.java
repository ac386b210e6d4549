/*
 * Shows a search filter dropdown above a flow of clickable chips built from the saved search
 * history. initView builds the whole view once, and onCreateView hands back that cached root after
 * detaching it from any earlier parent. Flags set through setUserSearch and setDropDownVisible
 * before the view exists are read by initView; after that, the setters change the dropdown
 * directly. Option clicks and chip clicks are forwarded to listeners kept in fields, which are
 * read at click time and so may be set at any point. History is loaded from the shared-preferences
 * key "searchHistory", and clearing it removes that key as well.
 */
package net.vallanex.activity.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.search.filter.SearchFilterOptions;
import net.vallanex.common.BaseFragment2;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.util.Logger;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.view.override.group.FlowLayout;
import net.vallanex.view.widget.DropDownLayout;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

public class SearchTypeFragment extends BaseFragment2 {
    private View rootView;
    private DropDownLayout dropDownLayout;
    /**
     * Read by initView to pick both the dropdown visibility and the history container's top
     * padding.
     */
    private boolean dropDownVisible;
    private boolean userSearch;
    private DropDownLayout.OptionClickListener optionClickListener;
    private View historyContainer;
    private View.OnClickListener historyClickListener;
    private FlowLayout historyList;
    /**
     * Replaced in initView by the stored list, trimmed to its last 15 entries.
     */
    private List<String> history = new ArrayList<>();

    /**
     * Removes the stored key before emptying the in-memory list, then rebuilds the chips so none
     * remain on screen.
     */
    private void clearHistory() {
        SharedPreferencesUtils.remove2(getContext(), "searchHistory");
        history.clear();
        refreshHistoryViews();
    }

    /**
     * History is cleared only from the dialog's confirm callback, so dismissing the dialog leaves
     * both the stored and shown entries untouched.
     */
    private void confirmClearHistory() {
        ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = ConfirmDialog.ConfirmDialogBuilder.create(getContext());
        confirmDialogBuilder.setMessage("确定要清除搜索记录吗？");
        confirmDialogBuilder.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onConfirm(View view, ConfirmDialog dialog) {
                clearHistory();
                return true;
            }
        });
        confirmDialogBuilder.build().show();
    }

    private void refreshHistoryViews() {
        // The reversal changes the history field itself, so stored [a, b, c] is drawn as c, b, a,
        // and each later call flips the field's order again.
        Collections.reverse(history);
        historyList.removeAllViews();
        for (String historyItem : history) {
            int padding = Dp2Px.convert(getContext(), 10.0f);
            RelativeLayout layout = historyList.createItemView(historyItem, 0, 0, padding, padding);
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.white));

            // The listener field is read when the chip is tapped, so one set after the chips were
            // built still gets the click; it receives the chip view, not the entry text.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyClickListener != null) {
                        historyClickListener.onClick(v);
                    }
                }
            });
            historyList.addView(layout);
        }
    }

    public void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.activity_search_type_fragment_layout, container, false);
        historyContainer = rootView.findViewById(R.id.history_container);
        dropDownLayout = rootView.findViewById(R.id.dropDownMenu);
        // Uses the userSearch flag stored before the view existed; setUserSearch applies the same
        // two menu sets once the view is built.
        if (userSearch) {
            dropDownLayout.setMenus(SearchFilterOptions.localTopicRecentOptions, SearchFilterOptions.scopeOptions, SearchFilterOptions.timeRangeOptions);
        } else {
            dropDownLayout.setMenus(SearchFilterOptions.topicRecentOptions, SearchFilterOptions.topicAndReplyOptions, SearchFilterOptions.timeRangeOptions);
        }
        dropDownLayout.setOnOptionClickListener(new DropDownLayout.OptionClickListener() {
            @Override
            public void onOptionClick(String key, String value) {
                Logger.logVerbose(getFragmentName(), "option click========%s,%s", key, value);
                if (optionClickListener != null) {
                    optionClickListener.onOptionClick(key, value);
                }
            }
        });
        // A visible dropdown needs room above the history, so the top padding is 60dp instead of
        // 20dp; side padding is 15dp in both cases.
        if (dropDownVisible) {
            dropDownLayout.setVisibility(View.VISIBLE);
            int layoutPadding = Dp2Px.convert(getContext(), 15.0f);
            int topPadding = Dp2Px.convert(getContext(), 60.0f);
            historyContainer.setPadding(layoutPadding, topPadding, layoutPadding, 0);
        } else {
            dropDownLayout.setVisibility(View.GONE);
            int layoutPadding = Dp2Px.convert(getContext(), 15.0f);
            int topPadding = Dp2Px.convert(getContext(), 20.0f);
            historyContainer.setPadding(layoutPadding, topPadding, layoutPadding, 0);
        }
        historyList = rootView.findViewById(R.id.search_history_list);
        rootView.findViewById(R.id.clear_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearHistory();
            }
        });
        history = SharedPreferencesUtils.getStringList(getContext(), "searchHistory");
        // only the 15 most recent entries are shown
        if (history.size() > 15) {
            // Keeps only the tail of the list, e.g. with 20 stored entries it keeps indices 5 to
            // 19.
            history = history.subList(history.size() - 15, history.size());
        }
        refreshHistoryViews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is cached, so initView runs once and the dropdown and history survive the
        // fragment's view being recreated.
        if (rootView == null) {
            initView(inflater, container);
        }
        // A reused root can still be attached to the previous container; a ViewGroup throws
        // IllegalStateException when given a child that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void setUserSearch(boolean userSearch) {
        this.userSearch = userSearch;
        // The flag is always stored, so a later initView uses it. The options are applied at once
        // only when the view exists.
        if (rootView == null || dropDownLayout == null) {
            return;
        }
        if (userSearch) {
            dropDownLayout.setMenus(SearchFilterOptions.localTopicRecentOptions, SearchFilterOptions.scopeOptions, SearchFilterOptions.timeRangeOptions);
        } else {
            dropDownLayout.setMenus(SearchFilterOptions.topicRecentOptions, SearchFilterOptions.topicAndReplyOptions, SearchFilterOptions.timeRangeOptions);
        }
    }

    public void setDropDownVisible(boolean dropDownVisible) {
        this.dropDownVisible = dropDownVisible;
        // Before initView the flag is only stored; initView reads it later.
        if (rootView == null || dropDownLayout == null) {
            return;
        }

        dropDownLayout.setVisibility(dropDownVisible ? View.VISIBLE : View.GONE);

    }

    /**
     * Read on each option click, so it may be set before or after the view is built.
     */
    public void setOptionClickListener(DropDownLayout.OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    /**
     * Read on each chip click rather than captured when the chips are built.
     */
    public void setHistoryClickListener(View.OnClickListener historyClickListener) {
        this.historyClickListener = historyClickListener;
    }
}
