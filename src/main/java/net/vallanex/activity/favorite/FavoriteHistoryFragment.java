/*
 * Shows the reading history as a pull-to-refresh list, loading up to 50 records on a background
 * task and rebuilding the records list from them. Edit mode flags every row so its swipe icon
 * shows; tapping an icon removes the row from records at once and logs it in two parallel lists,
 * deletedRecords and deletedPositions. Saving hands those items to a background delete and
 * reloads, while cancelling puts them back at their old indices. A popup picks one of two orders,
 * and page and row colors are reapplied through onRefresh2 only once visibility, readiness and a
 * pending request all line up. The root view is inflated once and reused across onCreateView
 * calls.
 */
package net.vallanex.activity.favorite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.common.SolidRectDecoration;
import net.vallanex.entity.ReadRecord;
import net.vallanex.event.AppEventListener;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.textview.EllipseTexView;
import net.vallanex.view.swipe.SwipeItemView;
import com.example.zhouwei.library.CustomPopWindow;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

@TypeMarker
public class FavoriteHistoryFragment extends FavoriteItemFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private RelativeLayout pageContainer;
    private View listArea;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    View loadResultTipGroup;
    View normalStatusOption;
    View editStatusOption;
    EllipseTexView editButton;
    EllipseTexView saveButton;
    EllipseTexView cancelButton;
    View clearAllButton;
    TextView totalText;

    ImageView searchResultIcon;
    TextView searchResultText;
    private FontIconView readAllIcon;
    private TextView readAllText;
    TextView filterText;
    CustomPopWindow filterPopup;
    FontIconView filterIcon;

    HistoryAdapter adapter;
    /**
     * Rows shown by the adapter; positions passed to markForDeletion and stored in
     * deletedPositions index into this list as it stood at that moment.
     */
    List<ReadHistoryItem> records = CollectionUtils.toList();

    /**
     * Parallel to deletedPositions: entry i is the item removed when deletedPositions had entry i,
     * in removal order. Both are emptied by restoreDeleted and deleteMarked.
     */
    List<ReadHistoryItem> deletedRecords = CollectionUtils.toList();
    List<Integer> deletedPositions = CollectionUtils.toList();
    /**
     * Mirrors every item's selected flag after toggleEditMode and gates row taps, pull-to-refresh
     * and the reload after a delete.
     */
    public boolean editMode = false;
    /**
     * Built on the first edit-mode warning and reused afterwards, so repeated calls show one
     * dialog, not a stack.
     */
    private Dialog warningDialog = null;
    private String[] sortLabels = {"浏览时间正序", "浏览时间倒序"};
    /**
     * Index into sortLabels, so it must stay 0 or 1; 0 reverses the loaded list and 1 keeps it as
     * loaded.
     */
    private int sortOrder = 1;

    /**
     * Leaves edit mode first, so toggleEditMode clears the selected flag on the remaining rows,
     * then reinserts the removed ones with selected reset as well.
     */
    public void cancelEdit() {
        toggleEditMode();
        restoreDeleted();
    }

    /**
     * Replays the removals backwards so each stored index matches the list it was taken from.
     * Example: [A,B,C], remove 0 then 1 gives [B], positions [0,1], records [A,C]; reversed, C
     * goes back at 1 giving [B,C], then A at 0 giving [A,B,C].
     */
    private void restoreDeleted() {
        Collections.reverse(deletedPositions);
        Collections.reverse(deletedRecords);
        for (int offIdx = 0; offIdx < deletedPositions.size(); offIdx++) {
            Integer idx = deletedPositions.get(offIdx);
            ReadHistoryItem record = deletedRecords.get(offIdx);
            record.selected = false;
            this.records.add(idx, record);
        }
        deletedPositions.clear();
        deletedRecords.clear();
        adapter.notifyDataSetChanged();
    }

    private void updateSortLabel() {
        filterText.setText(sortLabels[this.sortOrder]);
    }

    /**
     * Reports the edit-mode flag itself, so it returns true only while editing.
     */
    @Override
    public boolean isScrolledToTop() {
        return editMode;
    }

    /**
     * Outside edit mode this does nothing; inside it only shows a confirm-only warning and never
     * scrolls.
     */
    @Override
    public void scrollToTop2() {
        if (editMode) {
            if (warningDialog == null) {
                ConfirmDialog.ConfirmDialogBuilder confirmDialog = ConfirmDialog.ConfirmDialogBuilder.from(getContext());
                confirmDialog.setMessage("仍在编辑模式，请保存或取消编辑模式")
                .setShowTitle(false)
                .setConfirmText("确定")
                .setShowConfirm(true)
                .setShowCancel(false)
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onConfirm(View view, ConfirmDialog dialog) {
                        return true;
                    }
                });
                warningDialog = confirmDialog.build();
            }
            if (!warningDialog.isShowing()) {
                warningDialog.show();
            }
        }
    }

    /**
     * Gives every row but the last a 5-unit bottom line in tipBgColor, reading records.size() at
     * draw time so it follows removals.
     */
    private class ReadHistoryDivider extends SolidRectDecoration {

        private ReadHistoryDivider(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            Resources resources = FavoriteHistoryFragment.this.getResources();
            int tipBgColor = resources.getColor(R.color.tipBgColor);
            // With 3 records, positions 0 and 1 get the line and position 2 does not.
            boolean needSpace = itemPosition < records.size() - 1;
            Y_Divider divider1 = new Y_DividerBuilder()
                    .setBottomSideLine(needSpace, tipBgColor, 5, 0, 0)
                    .create();
            return divider1;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // 删除最后一项的底部 divider
        recyclerView.addItemDecoration(new ReadHistoryDivider(getContext()));

        // The click listener receives the holder's layout position, which indexes records
        // directly.
        adapter = new HistoryAdapter();
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps do not open topics while editing. They also do nothing when the record is
                // null or when StringUtils.isNotBlank rejects its expId.
                if (editMode) {
                    return;
                }
                ReadHistoryItem record = records.get(position);
                if (record.record == null || !StringUtils.isNotBlank(record.record.getExpId())) {
                    return;
                }
                TopicActivity.launch(getContext(), record.record.getExpId(), "readHistory");
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupRefreshLayout() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Runs off the main thread and replaces records in the callback; the refreshing flag is
     * cleared on both success and failure so onRefresh can start another load.
     */
    private void loadRecords() {
        ApiExecutor.runAsync(new ApiExecutor.Supplier<List<ReadRecord>>() {
            @Override
            public List<ReadRecord> run() {
                // Reads at most 50 records starting at offset 0, so the total shown later never
                // exceeds 50.
                return ReadRecord.readList(0, 50);
            }
        }, new ApiExecutor.Callback2<List<ReadRecord>>() {
            @Override
            public void success(List<ReadRecord> readHistory) {
                hideKeyboard();
                // An empty or null result swaps the list for the empty-result tip group; any other
                // result shows the list.
                if (CollectionUtils.isEmpty(readHistory)) {
                    loadResultTipGroup.setVisibility(View.VISIBLE);
                    listArea.setVisibility(View.GONE);
                } else {
                    loadResultTipGroup.setVisibility(View.GONE);
                    listArea.setVisibility(View.VISIBLE);
                }
                records.clear();
                // Order 0 reverses the list as read; order 1 keeps the order readList returns.
                if (sortOrder == 0) {
                    Collections.reverse(readHistory);
                }
                for (ReadRecord record : readHistory) {
                    records.add(new ReadHistoryItem(record));
                }
                totalText.setText(String.format("共%s个", readHistory.size()));
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                refreshing = false;
            }

            @Override
            public void fail(String error) {
                hideKeyboard();
                showError("查询失败");
                refreshing = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Calls loadRecords directly, so the first load runs even though the refreshing guard in
     * onRefresh is skipped.
     */
    public void initView() {
        setupRecyclerView();
        refreshing = false;
        refreshActivity();
        loadRecords();
    }

    public void deleteMarked() {
        // Edit mode is left even when nothing was marked. The deleted lists are handed to the
        // background delete and cleared at once; outside edit mode the list is then reloaded.
        toggleEditMode();
        if (CollectionUtils.isEmpty(deletedRecords)) {
            return;
        }
        refreshActivity();
        // The copy is what the background task deletes, so clearing the shared lists next cannot
        // change what gets deleted.
        final List<ReadHistoryItem> pendingRecords = new ArrayList<>(deletedRecords);
        deletedRecords.clear();
        deletedPositions.clear();
        ApiExecutor.runAsync(new ApiExecutor.Supplier<String>() {
            @Override
            public String run() {
                for (ReadHistoryItem item : pendingRecords) {
                    item.record.delete();
                }
                return "success";
            }
        }, new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String response) {
                refreshActivity();
                // If edit mode was re-entered while deleting, the reload is skipped so records is
                // not rebuilt under new pending removals.
                if (!editMode) {
                    onRefresh();
                }
                showError("删除成功");
            }

            @Override
            public void fail(String error) {
                showError("删除失败");
                if (!editMode) {
                    onRefresh();
                }
            }
        });
    }

    /**
     * Pull-to-refresh is disabled while editing so a reload cannot replace records while
     * deletedPositions still point into it.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        for (ReadHistoryItem item : records) {
            item.selected = editMode;
        }
        adapter.notifyDataSetChanged();
        if (editMode) {
            normalStatusOption.setVisibility(View.GONE);
            editStatusOption.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(false);
        } else {
            normalStatusOption.setVisibility(View.VISIBLE);
            editStatusOption.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * Set by both onAttach overloads and cleared in onDetach; view holders check it before reading
     * the context on events.
     */
    private boolean attached = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_btn:
                toggleEditMode();
                break;
            case R.id.save_btn:
                deleteMarked();
                break;
            case R.id.cancel_btn:
                cancelEdit();
                break;
            case R.id.clear_all_history:
                markAllForDeletion();
                break;
            // A fresh popup is inflated and built on each tap, shown below the sort label with a
            // 15dp horizontal offset.
            case R.id.filter_view:
                View filterRoot = LayoutInflater.from(getContext()).inflate(R.layout.popup_view_read_history, null);
                setupSortPopup(filterRoot);
                filterPopup = new CustomPopWindow.PopupWindowBuilder(getContext())
                        .setView(filterRoot)
                        .setOutsideTouchable(true)
                        .setBgDarkAlpha(0.9f)
                        .enableBackgroundDark(true)
                        .enableOutsideTouchableDissmiss(true)
                        .create()
                        .showAsDropDown(filterText, Dp2Px.convert(getContext(), 15), 0);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call inflates, binds views and loads; later calls return the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_favorite_history_list_v3, null);
            pageContainer = rootView.findViewById(R.id.fragment_favorite_page);
            readAllIcon = rootView.findViewById(R.id.read_all_icon);
            readAllText = rootView.findViewById(R.id.read_all_text);
            searchResultIcon = rootView.findViewById(R.id.search_result_tip_icon);
            searchResultText = rootView.findViewById(R.id.search_result_tip);
            listArea = rootView.findViewById(R.id.list_area);
            recyclerView = rootView.findViewById(R.id.board_list_view);
            refreshLayout = rootView.findViewById(R.id.refresh_view);
            loadResultTipGroup = rootView.findViewById(R.id.load_result_tip_group);
            normalStatusOption = rootView.findViewById(R.id.normal_status_option);
            editStatusOption = rootView.findViewById(R.id.edit_status_option);
            editButton = rootView.findViewById(R.id.edit_btn);
            saveButton = rootView.findViewById(R.id.save_btn);
            cancelButton = rootView.findViewById(R.id.cancel_btn);
            clearAllButton = rootView.findViewById(R.id.clear_all_history);
            totalText = rootView.findViewById(R.id.total_view);
            filterText = rootView.findViewById(R.id.filter_view);
            filterIcon = rootView.findViewById(R.id.filter_icon);

            editButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            clearAllButton.setOnClickListener(this);
            filterText.setOnClickListener(this);
            setupRefreshLayout();
            initView();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before being returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    public boolean refreshing = false;

    /**
     * Drops the request while a load is in flight; loadRecords clears the flag when it finishes.
     */
    @Override
    public void onRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        loadRecords();
    }

    /**
     * viewReady holds the last value passed to onLoadingChanged, userVisible the last visibility
     * hint, and pendingColorUpdate the last value passed to onRefreshStateChanged.
     */
    private boolean viewReady = false;
    private boolean userVisible = false;
    private boolean pendingColorUpdate = false;
    /**
     * Recolors only when all three flags are true, then clears the pending flag so the same
     * request is not applied twice.
     */
    public void applyColorsIfReady() {
        if (userVisible && viewReady && pendingColorUpdate) {
            onRefresh2();
            pendingColorUpdate = false;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        applyColorsIfReady();
    }

    /**
     * Returns early with no context, as when detached. Page views are recolored even with an empty
     * list; rows are handled only when records exist.
     */
    @Override
    public void onRefresh2() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        pageContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.listBackground));
        loadResultTipGroup.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        editStatusOption.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        normalStatusOption.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        editButton.setBgColor(ContextCompat.getColor(context, R.color.mainColor));
        editButton.setTextColor(ContextCompat.getColor(context, R.color.white_6));
        totalText.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
        readAllIcon.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        readAllText.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        filterText.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        filterIcon.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        saveButton.setTextColor(ContextCompat.getColor(context, R.color.white_6));
        cancelButton.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
        saveButton.setBgColor(ContextCompat.getColor(context, R.color.mainColor));
        cancelButton.setBgColor(ContextCompat.getColor(context, R.color.tipBgColor));
        Drawable loadFavoriteErrorIcon = ContextCompat.getDrawable(context, R.drawable.icon_empty_article);
        searchResultIcon.setImageDrawable(loadFavoriteErrorIcon);
        searchResultText.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        if (records.size() == 0) {
            return;
        }
        // 刷新可视记录
        try {
            // 清空RecyclerView的缓存
            Field mRecycler = RecyclerView.class.getDeclaredField("mRecycler");
            mRecycler.setAccessible(true);
            Method clear = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(mRecycler.get(recyclerView));

            Method clearScrap = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clearScrap");
            clearScrap.setAccessible(true);
            clearScrap.invoke(mRecycler.get(recyclerView));

            recyclerView.getRecycledViewPool().clear();

            Method getScrapList = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("getScrapList");
            getScrapList.setAccessible(true);
            List<RecyclerView.ViewHolder> mCachedViews = (List<RecyclerView.ViewHolder>) getScrapList.invoke(mRecycler.get(recyclerView));
            if (mCachedViews != null) {
                mCachedViews.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // findViewHolderForLayoutPosition gives null for rows not laid out, so only on-screen rows
        // are recolored here.
        for (int idx = 0; idx < records.size(); idx++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(idx);
            if (holder == null) {
                continue;
            }
            if (!(holder instanceof HistoryAdapter.HistoryViewHolder)) {
                continue;
            }
            HistoryAdapter.HistoryViewHolder itemHolder = (HistoryAdapter.HistoryViewHolder) holder;
            itemHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.listBackground));
            itemHolder.itemContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            itemHolder.headerText.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
            itemHolder.usernameText.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
            itemHolder.timeIcon.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
            itemHolder.timeBeforeText.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
            itemHolder.boardNameText.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
            itemHolder.swipeItemView.applyColors();
        }
    }

    @Override
    public void loadData() {
        onRefresh();
    }

    /**
     * Both menu entries share one listener that dismisses the popup, sets the order, updates the
     * label and asks for a reload; if a load is already running, onRefresh drops it and the new
     * order shows on the next load.
     */
    private void setupSortPopup(View areaView) {
        View.OnClickListener popupItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterPopup != null) {
                    filterPopup.dissmiss();
                }
                switch (view.getId()) {
                    case R.id.popup_menu1:
                        sortOrder = 0;
                        break;
                    case R.id.popup_menu2:
                        sortOrder = 1;
                        break;
                }
                updateSortLabel();
                refreshActivity();
                onRefresh();
            }
        };
        areaView.findViewById(R.id.popup_menu1).setOnClickListener(popupItemListener);
        areaView.findViewById(R.id.popup_menu2).setOnClickListener(popupItemListener);
    }

    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        private OnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            return records.size();
        }

        @Override
        public void onBindViewHolder(final HistoryViewHolder holder, int position) {
            // Uses the holder's layout position rather than the position argument to pick the
            // record.
            final ReadHistoryItem itemData = records.get(holder.getLayoutPosition());
            holder.bind(itemData);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is redrawn before the listener runs, so a tap in edit mode still
                    // rebinds it even though the listener then returns.
                    HistoryAdapter.this.notifyItemChanged(holder.getLayoutPosition());
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, holder.getLayoutPosition());
                    }
                }
            });
            holder.swipeItemView.setIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon removes a row only while its selected flag is set, which
                    // toggleEditMode gives every row in edit mode.
                    if (records.get(holder.getLayoutPosition()).selected) {
                        markForDeletion(holder.getLayoutPosition());
                        // The holder's layout position is still the removed index here because the
                        // layout has not been redone, so this notification matches the removal
                        // above.
                        adapter.notifyItemRemoved(holder.getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemRoot = LayoutInflater.from(getActivity())
                    .inflate(R.layout.favorite_article_list_view_item, parent, false);
            // Every holder wraps the inflated row in a SwipeItemView, which HistoryViewHolder
            // relies on when it casts itemView.
            SwipeItemView itemView = new SwipeItemView(getContext());
            itemView.setContentView(itemRoot);
            HistoryViewHolder holder = new HistoryViewHolder(itemView);
            return holder;
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder implements AppEventListener {
            SwipeItemView swipeItemView;
            LinearLayout container;
            TextView headerText;
            LinearLayout itemContainer;
            FontIconView timeIcon;
            ImageView authorFace;
            TextView usernameText;
            TextView timeBeforeText;
            TextView boardNameText;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                swipeItemView = (SwipeItemView) itemView;
                headerText = itemView.findViewById(R.id.header_text);
                container = itemView.findViewById(R.id.read_article_item_container);
                itemContainer = itemView.findViewById(R.id.item_ll);
                timeIcon = itemView.findViewById(R.id.item_fv_time);
                authorFace = itemView.findViewById(R.id.author_face);
                usernameText = itemView.findViewById(R.id.username);
                timeBeforeText = itemView.findViewById(R.id.time_before);
                boardNameText = itemView.findViewById(R.id.board_name);
            }

            /**
             * The selected flag alone decides whether the swipe part is shown.
             */
            public void bind(ReadHistoryItem item) {
                if (item.selected) {
                    swipeItemView.setShow(true);
                } else {
                    swipeItemView.setShow(false);
                }
                // The subject size is the stored setting minus 2: the default "18" gives 16 and
                // "20" gives 18. A non-numeric setting makes parseInt throw.
                int textViewFontSize = Integer.parseInt(SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18"));
                this.headerText.setTextSize(16 - 18 + textViewFontSize);
                this.headerText.setText(item.record.getSubject());
                usernameText.setText(item.record.getAuthorId());
                boardNameText.setText(item.record.getBoardName());
                timeBeforeText.setText(item.record.getReadTime());
                // Three avatar sources, tried in order: the record's default avatar id, then the
                // authorFace image URL when StringUtils.isNotBlank accepts it, then the bundled default_avatar
                // drawable.
                if (item.record.isDefaultAvatar()) {
                    Glide.with(FavoriteHistoryFragment.this.getContext())
                            .load(item.record.getDefaultAvatar())
                            .error(R.drawable.default_avatar)
                            .transform(new AvatarTransformation(getContext()))
                            .into(authorFace);
                } else if (StringUtils.isNotBlank(item.record.getAuthorFace())) {
                    Glide.with(FavoriteHistoryFragment.this.getContext())
                            .load(ApiClient.buildImageUrl(item.record.getAuthorFace()))
                            .error(R.drawable.default_avatar)
                            .transform(new AvatarTransformation(getContext()))
                            .into(authorFace);
                } else {
                    Glide.with(FavoriteHistoryFragment.this.getContext())
                            .load(R.drawable.default_avatar)
                            .transform(new AvatarTransformation(getContext()))
                            .into(authorFace);
                }
            }

            @Override
            public void onEvent(Object event) {
                if(!attached) {
                    return;
                }
                int textViewFontSize = Integer.parseInt(SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18"));
                headerText.setTextSize(16 - 18 + textViewFontSize);
            }
        }
    }

    /*
     *清除全部浏览记录
     * */
    public void markAllForDeletion() {
        // Walks from the last index down so the stored positions run [n-1,...,0]; restoreDeleted
        // reverses them to [0,...,n-1] and reinserts in order, e.g. [C,B,A] at [2,1,0] becomes A
        // at 0, B at 1, C at 2.
        for (int idx = records.size() - 1; idx > -1; idx--) {
            ReadHistoryItem item = records.get(idx);
            deletedRecords.add(item);
            deletedPositions.add(idx);
        }
        records.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the index as it was before removal, which restoreDeleted needs; an index outside
     * records throws from remove.
     */
    public void markForDeletion(int position) {
        ReadHistoryItem removedItem = records.remove(position);
        deletedRecords.add(removedItem);
        deletedPositions.add(position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    /**
     * Wraps a ReadRecord with the flag that shows its swipe part; the flag tracks edit mode and is
     * reset on restore.
     */
    class ReadHistoryItem {
        private ReadRecord record;
        private boolean selected = false;

        public ReadHistoryItem(ReadRecord record) {
            this.record = record;
        }
    }

    /**
     * Records whether a recolor is wanted and applies it at once if visibility and readiness
     * allow.
     */
    @Override
    public void onRefreshStateChanged(boolean shouldRefresh) {
        pendingColorUpdate = shouldRefresh;
        applyColorsIfReady();
    }

    /**
     * The loading value is stored as viewReady, so a recolor can only run after a true value
     * arrives here.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        viewReady = loading;
        applyColorsIfReady();
    }
}
