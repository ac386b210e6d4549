/*
 * Shows the logged-in user's favourite boards and folders in a two-column grid, with an edit mode
 * for deleting boards, dragging items into a new order and posting the result back to the server.
 * loadFavorites fetches the data, parseFavorites turns it into favBoards, and the first entry
 * whose father is -1 (the root entry) is flattened into items, which BoardAdapter displays. Each
 * delete or drag changes items and the root entry's item list at the same index, so the two lists
 * must stay in step. Deletions are also recorded so that cancelling can put them back.
 * saveFavorites serialises the whole favBoards list. Loading starts from pull-to-refresh,
 * favourite-change events, sort changes, or once tryLoadData sees all three of its flags set.
 */
package net.vallanex.activity.favorite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.application.App;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.FavoriteBoardEntity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpFolderDto;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.StringUtils;
import net.vallanex.h.cache.ApiCache;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.textview.EllipseTexView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.zhouwei.library.CustomPopWindow;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

/**
 * Fragment for the favourite-boards page. Its view is inflated once and reused, and it listens for
 * favourite-change events from registration in onCreateView until onDestroy.
 */
@TypeMarker
public class FavoriteBoardFragment extends FavoriteItemFragment implements View.OnClickListener, AppEventListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Cached root view; onCreateView inflates and wires it only while this is null.
     */
    private View rootView;
    private RelativeLayout pageLayout;
    View listArea;
    RecyclerView boardList;
    View loadResultTipGroup;
    View normalStatusOption;
    View editStatusOption;
    EllipseTexView editBtn;
    EllipseTexView saveBtn;
    EllipseTexView cancelBtn;
    TextView totalView;
    FontIconView filterIcon;
    TextView filterView;
    CustomPopWindow popupWindow;
    SwipeRefreshLayout refreshLayout;
    ImageView searchResultTipIcon;
    TextView searchResultTip;
    BoardAdapter adapter;
    /**
     * Backing list for BoardAdapter, one entry per board or folder of the root entry; positions in
     * it are adapter positions.
     */
    List<BoardItem> items = CollectionUtils.toList(new BoardItem[0]);
    /**
     * removedItems and removedPositions are parallel lists, one entry per removal in the order
     * made, and are emptied by restoreRemovedItems or a successful save.
     */
    List<BoardItem> removedItems = CollectionUtils.toList(new BoardItem[0]);
    List<Integer> removedPositions = CollectionUtils.toList(new Integer[0]);
    /**
     * True while the edit controls are shown; read by the adapter to enable dragging and by
     * onItemClick to ignore taps.
     */
    public boolean editMode = false;
    /**
     * Reminder dialog shown by scrollToTop2, built on first use and reused afterwards.
     */
    private Dialog dialog = null;
    /**
     * Labels for the sort selector; updateSortText picks index 1 for sortType 1 and index 0
     * otherwise.
     */
    private String[] sortOptions = {"收藏时间正序", "收藏时间倒序"};
    /**
     * 0 keeps the server's order, 1 sorts by addTime from newest to oldest, 2 from oldest to
     * newest; loadFavorites applies it on each successful fetch.
     */
    private int sortType = 0;
    /**
     * Reset to true on each touch-down; set to false once a press has lasted 500 ms, and false is
     * what makes ACTION_MOVE start a drag.
     */
    private boolean dragEnabled = true;
    /**
     * Time of the last touch-down on an item, in milliseconds since the epoch.
     */
    private long pressTime = 0;
    /**
     * Time of the last ACTION_MOVE, compared with pressTime to measure how long the press has
     * lasted.
     */
    private long releaseTime = 0;
    /**
     * Parsed server data. Only the root entry is shown, but the whole list is what saveFavorites
     * sends back.
     */
    private List<FavoriteBoardEntity> favBoards = new ArrayList<FavoriteBoardEntity>();
    /**
     * The three flags below gate tryLoadData: the host's loading state, the fragment's
     * user-visible hint, and the refresh state.
     */
    private boolean userVisible = false;
    private boolean visibleHint = false;
    private boolean dataReady = false;

    /**
     * Shows the empty-state tip when items is empty and the list otherwise; the two views are
     * never visible together.
     */
    private void updateEmptyView() {
        if (CollectionUtils.isNotEmpty(items)) {
            loadResultTipGroup.setVisibility(View.GONE);
            listArea.setVisibility(View.VISIBLE);
        } else {
            loadResultTipGroup.setVisibility(View.VISIBLE);
            listArea.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the two-column grid, the adapter and the drag helper; itemTouchHelper is a field
     * initialiser, so it exists before this runs.
     */
    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext() , 2);
        boardList.setLayoutManager(layoutManager);
        adapter = new BoardAdapter();
        adapter.setItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while editing, so a tap on a delete icon or a drag cannot also
                // open a page.
                if (editMode) {
                    return;
                }

                // A board opens BoardActivity with the board's id and name, and a folder opens
                // FavoriteBoardListActivity with its id and name as parentId and parentName
                // extras.
                BoardItem item = items.get(position);
                if (item.type == BoardItem.TYPE_BOARD) {
                    if (getActivity() != null) {
                        BoardActivity.start(getContext(), item.board.getBid().getId(), item.board.getBid().getName());
                    }
                } else {
                    Intent intent = new Intent(getContext(), FavoriteBoardListActivity.class);
                    intent.putExtra("parentId", item.folder.getId());
                    intent.putExtra("parentName", item.folder.getName());
                    startActivity(intent);
                }
            }
        });

        boardList.setAdapter(adapter);
        itemTouchHelper.attachToRecyclerView(boardList);
    }

    private void registerEventBus() {
        AppEventBus.getInstance().addListener(AppEventBus.BOARD_FAVORITE_CHANGE, this);
    }

    /**
     * Puts back every board removed since the last save or cancel, in items and in the root entry.
     * Reversing both lists reinserts the removals last-first, so each saved index refers to the
     * list as it was when that removal happened. Example: from A B C D, removing position 2 then 0
     * leaves B D; restoring A at 0 gives A B D, then C at 2 gives A B C D.
     */
    private void restoreRemovedItems() {
        Collections.reverse(removedPositions);
        Collections.reverse(removedItems);
        for (int i = 0; i < removedPositions.size(); i++) {
            Integer pos = removedPositions.get(i);
            BoardItem item = removedItems.get(i);
            // Cleared so that restored items do not show their delete icons once edit mode has
            // been turned off.
            item.selected = false;
            items.add(pos, item);
            // removeItem took the board out of the root entry too; it goes back at the same index.
            for (FavoriteBoardEntity favBoard : favBoards) {
                if (favBoard.getFather() == -1) {
                    favBoard.getItems().add(pos, item.board);
                    break;
                }
            }
        }

        // Both lists are emptied, so a second cancel restores nothing.
        removedPositions.clear();
        removedItems.clear();

        adapter.notifyDataSetChanged();
    }

    private void updateSortText() {
        int index = 0;
        if (sortType == 1) {
            index = 1;
        }

        filterView.setText(sortOptions[index]);
    }

    /**
     * Reports editMode to the base class through this override.
     */
    @Override
    public boolean isScrolledToTop() {
        return editMode;
    }

    /**
     * While editing, shows a one-button reminder to save or cancel first; outside edit mode it
     * does nothing.
     */
    @Override
    public void scrollToTop2() {
        if (editMode) {
            if (dialog == null) {
                ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.create(getContext());
                builder.setMessage("仍在编辑模式，请保存或取消编辑模式").setCancelButtonVisible(false).setConfirmText("确定")
                        .setCancelable(true).setCanceledOnTouchOutside(false).setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onConfirm(View v, ConfirmDialog dlg) {
                        return true;
                    }
                });
                dialog = builder.build();
            }

            // The dialog is reused, so it is only shown if it is not already on screen, which
            // avoids stacking it on repeated calls.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Leaves edit mode first, then restores removals; the cancel button sits in the edit controls,
     * so it is only reachable while editMode is true.
     */
    public void cancelEdit() {
        toggleEditMode();
        restoreRemovedItems();
    }

    /**
     * Runs onRefresh2 only when the visible hint, the host's loading flag and the refresh flag are
     * all true, then clears dataReady so the same refresh signal does not trigger it twice.
     */
    public void tryLoadData() {
        if (visibleHint && userVisible && dataReady) {
            onRefresh2();
            dataReady = false;
        }
    }

    /**
     * Order matters: the adapter must be attached before loadFavorites can call
     * notifyDataSetChanged on it.
     */
    public void initView() {
        initRecyclerView();
        refreshActivity();
        loadFavorites();
    }

    /**
     * Fetches the favourites and rebuilds items. When no user is logged in it returns before any
     * request, so a pull-to-refresh spinner is left as it is.
     */
    public void loadFavorites() {

        if (!getApp().isLoggedIn()) {
            return;
        }

        Parameter parameter = new Parameter();
        // The same token is sent under three parameter names, together with the user id.
        parameter.put("token", App.getInstance().getLoginUser().getExtToken());
        parameter.add("access_token", App.getInstance().getLoginUser().getExtToken());
        parameter.add("accessToken", App.getInstance().getLoginUser().getExtToken());
        parameter.add("userId", App.getInstance().getLoginUser().getUserId());
        parameter.setSignatureString("SIGNATURE_KEY_PLACEHOLDER");

        ApiExecutor.fetchString(ApiRequests.normalizeUrl("/profile/fav/boards"), parameter, new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String result) {
                Gson decoder = new Gson();
                CommonEntity entity = decoder.fromJson(result, CommonEntity.class);
                // Only a result code of 1 replaces the data; any other code keeps the current
                // items and just stops the spinner below.
                if (entity.getCode() == 1) {
                    items.clear();
                    String data = AppUtils.decodeSafely(entity.getData());
                    favBoards.clear();
                    favBoards = parseFavorites(data);
                    hideKeyboard();

                    List<ExpFolderDto> folders = new ArrayList<ExpFolderDto>();
                    List<FavoriteBoardEntity.ItemsBean> itemsBeans = new ArrayList<FavoriteBoardEntity.ItemsBean>();
                    // Only the first entry whose father is -1 is used; the break after it stops
                    // the scan, and other entries stay in favBoards only to be saved back.
                    for (int i = 0; i < favBoards.size(); i++) {
                        if (favBoards.get(i).getFather() != -1) {
                            continue;
                        }

                        // Folder ids are the folderList keys parsed as ints, matched later against
                        // each folder item's dirId.
                        Map<String, String> folderList = favBoards.get(i).getFolderList();
                        for (String key : folderList.keySet()) {
                            ExpFolderDto folder = new ExpFolderDto();
                            folder.setId(StringUtils.parseInt(key));
                            folder.setName(folderList.get(key));
                            folders.add(folder);
                        }

                        for (int j = 0; j < favBoards.get(i).getItems().size(); j++) {
                            FavoriteBoardEntity.ItemsBean itemsBean = favBoards.get(i).getItems().get(j);
                            // Items whose type is "BOARD" become board entries, and any other type
                            // becomes a folder entry.
                            if (AppUtils.isEqualStrings(itemsBean.getType(), "BOARD")) {
                                itemsBeans.add(itemsBean);
                                items.add(new BoardItem(itemsBean));
                            } else {
                                int bid = itemsBean.getDirId();
                                // findFolder returns a new empty folder when no key matches, so an
                                // unknown dirId still yields an entry instead of a null.
                                ExpFolderDto folder = findFolder(bid, folders);
                                // A folder has no time of its own, so it takes the addTime of the
                                // item that refers to it; the sort below relies on this.
                                folder.setAddTime(itemsBean.getAddTime());
                                items.add(new BoardItem(folder));
                            }
                        }
                        break;
                    }

                    // Compares every pair (i, j) and swaps when item i's addTime is larger,
                    // reading both items again on each step so that earlier swaps are seen. With
                    // this comparison the list ends newest first. Example: [1, 2] stays at i=0,
                    // then at i=1, j=0 swaps to [2, 1].
                    if (sortType == 1) {
                        for (int i = 0; i < items.size(); i++) {
                            for (int j = 0; j < items.size(); j++) {
                                BoardItem item1 = items.get(i);
                                BoardItem item2 = items.get(j);
                                if (item1.type == BoardItem.TYPE_BOARD ) {
                                    if (item2.type == BoardItem.TYPE_BOARD)
                                    {
                                        if (item1.board.getAddTime() > item2.board.getAddTime()) {
                                            items.set(i, item2);
                                            items.set(j, item1);
                                        }
                                    } else {
                                        if (item1.board.getAddTime() > item2.folder.getAddTime()) {
                                            items.set(i, item2);
                                            items.set(j, item1);
                                        }
                                    }
                                } else {
                                    if (item2.type == BoardItem.TYPE_BOARD)
                                    {
                                        if (item1.folder.getAddTime() > item2.board.getAddTime()) {
                                            items.set(i, item2);
                                            items.set(j, item1);
                                        }
                                    } else {
                                        if (item1.folder.getAddTime() > item2.folder.getAddTime()) {
                                            items.set(i, item2);
                                            items.set(j, item1);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (sortType == 2) {
                        for (int i = 0; i < items.size(); i++) {
                            for (int j = 0; j < items.size(); j++) {
                                BoardItem item1 = items.get(i);
                                BoardItem item2 = items.get(j);
                                if (item1.type == BoardItem.TYPE_BOARD ) {
                                    if (item2.type == BoardItem.TYPE_BOARD)
                                    {
                                        if (item1.board.getAddTime() < item2.board.getAddTime()) {
                                            items.set(i, item2);
                                            items.set(j, item1);
                                        }
                                    } else {
                                        if (item1.board.getAddTime() < item2.folder.getAddTime()) {
                                            items.set(i, item2);
                                            items.set(j, item1);
                                        }
                                    }
                                } else {
                                    if (item2.type == BoardItem.TYPE_BOARD)
                                    {
                                        if (item1.folder.getAddTime() < item2.board.getAddTime()) {
                                            items.set(i, item2);
                                            items.set(j, item1);
                                        }
                                    } else {
                                        if (item1.folder.getAddTime() < item2.folder.getAddTime()) {
                                            items.set(i, item2);
                                            items.set(j, item1);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The empty view, adapter and total count are refreshed only after both
                    // filling and sorting are done, so the grid never shows a half-built list.
                    updateEmptyView();
                    adapter.notifyDataSetChanged();
                    totalView.setText(String.format("共%s个", String.valueOf(items.size())));

                }

                // Runs for every parsed response, whether or not the code was 1, so the spinner
                // always stops after a reply.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void fail(String debugInfo) {
                hideKeyboard();
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Posts the whole favBoards list, including the root entry as edited, under the "body"
     * parameter.
     */
    public void saveFavorites() {
        // Edit mode is turned off before posting. The UI does not wait for the server, and a
        // failure turns edit mode back on so the changes can be saved again or cancelled.
        toggleEditMode();

        Parameter params = new Parameter();
        params.add("body", buildFavoritesJson(favBoards));
        ApiExecutor.post2(ApiRequests.normalizeUrl("/profile/updateFavBoards/v2"), params, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult entity) {
                // After a successful save the removals become permanent, so a later cancel cannot
                // bring them back.
                removedPositions.clear();
                removedItems.clear();
                totalView.setText(String.format("共%s个", String.valueOf(items.size())));
            }

            @Override
            public void fail(String debugInfo) {
                // A failure keeps the removal records, and the guard avoids flipping edit mode off
                // if the user has already entered it again.
                if (!editMode) {
                    toggleEditMode();
                }
            }
        });


    }

    /**
     * Flips edit mode and copies the new state into every item's selected flag, which bind uses to
     * show delete icons and hide folder tags.
     */
    public void toggleEditMode() {
        editMode = !editMode;

        for (BoardItem item : items) {
            item.selected = editMode;
        }

        // Pull-to-refresh is disabled while editing, because a reload would replace items and
        // favBoards and lose the unsaved changes.
        refreshLayout.setEnabled(!editMode);
        adapter.notifyDataSetChanged();

        if (editMode) {
            normalStatusOption.setVisibility(View.GONE);
            editStatusOption.setVisibility(View.VISIBLE);
        } else {
            normalStatusOption.setVisibility(View.VISIBLE);
            editStatusOption.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn:
                toggleEditMode();
                break;
            case R.id.save_btn:
                saveFavorites();
                break;
            case R.id.cancel_btn:
                cancelEdit();
                break;
            // Inflates the sort popup and wires its menu entries before showing it below the sort
            // label, 15 dp to the right.
            case R.id.filter_view:
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.popup_view_favorite_board, null);

                showSortPopup(view);

                //创建并显示popWindow
                popupWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                        .setView(view)
                        .setOutsideTouchable(true)
                        .setBgDarkAlpha(0.9f)
                        .enableBackgroundDark(true)
                        .enableOutsideTouchableDissmiss(true)
                        .create()
                        .showAsDropDown(filterView, Dp2Px.convert(getContext(), 15.0F), 0);

                break;
        }
    }

    /**
     * On the first call this inflates the layout, looks up the views and registers listeners.
     * Later calls reuse the same view, so the state built on the first call is kept.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_favorite_list_v3, null);
            listArea = rootView.findViewById(R.id.list_area);
            pageLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_favorite_page);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_refresh_view);
            boardList = (RecyclerView) rootView.findViewById(R.id.board_list_view);
            loadResultTipGroup = rootView.findViewById(R.id.load_result_tip_group);
            normalStatusOption = rootView.findViewById(R.id.normal_status_option);
            editStatusOption = rootView.findViewById(R.id.edit_status_option);
            editBtn = (EllipseTexView) rootView.findViewById(R.id.edit_btn);
            searchResultTipIcon = (ImageView) rootView.findViewById(R.id.search_result_tip_icon);
            searchResultTip = (TextView) rootView.findViewById(R.id.search_result_tip);
            saveBtn = (EllipseTexView) rootView.findViewById(R.id.save_btn);
            cancelBtn = (EllipseTexView) rootView.findViewById(R.id.cancel_btn);
            totalView = (TextView) rootView.findViewById(R.id.total_view);
            filterIcon = (FontIconView) rootView.findViewById(R.id.filter_icon);
            filterView = (TextView) rootView.findViewById(R.id.filter_view);
            // The sort label and icon start hidden.
            filterIcon.setVisibility(View.GONE);
            filterView.setVisibility(View.GONE);

            editBtn.setOnClickListener(this);
            saveBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            filterView.setOnClickListener(this);
            refreshLayout.setOnRefreshListener(this);

            // Registering here is paired with removeListener in onDestroy.
            registerEventBus();
            initView();
        }

        // A view can have only one parent, so the cached root is detached from its previous
        // container before it is returned again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppEventBus.getInstance().removeListener(AppEventBus.BOARD_FAVORITE_CHANGE, this);
    }

    /**
     * Swipe-to-refresh simply reloads from the server.
     */
    @Override
    public void onRefresh() {
        loadFavorites();
    }

    /**
     * Records the framework's visibility hint and lets tryLoadData decide whether all three
     * conditions now hold.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleHint = isVisibleToUser;
        tryLoadData();
    }

    /**
     * Reapplies the page's colours and the empty-state icon from resources; it reloads no data. It
     * returns early when detached, since there is no context to read resources from.
     */
    @Override
    public void onRefresh2() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        pageLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        normalStatusOption.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        editBtn.setBgColor(ContextCompat.getColor(context, R.color.mainColor));
        editBtn.setTextColor(ContextCompat.getColor(context, R.color.white_6));
        totalView.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
        filterIcon.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        filterView.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        saveBtn.setTextColor(ContextCompat.getColor(context, R.color.white_6));
        cancelBtn.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
        saveBtn.setBgColor(ContextCompat.getColor(context, R.color.mainColor));
        cancelBtn.setBgColor(ContextCompat.getColor(context, R.color.tipBgColor));
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_empty_favorite);
        searchResultTipIcon.setImageDrawable(drawable);
        searchResultTip.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));

        // With no items there are no item views to recolour, so the cache clearing and per-holder
        // pass are skipped.
        if (items.size() == 0) {
            return;
        }

        // Clear the RecyclerView's cached views so the items are rebound with the new colors
        try {
            Field mRecyclerField = RecyclerView.class.getDeclaredField("mRecycler");
            mRecyclerField.setAccessible(true);
            Object mRecyclerObject = mRecyclerField.get(boardList);
            Method clearMethod = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clear");
            clearMethod.setAccessible(true);
            clearMethod.invoke(mRecyclerObject);
            Method recycleViewHolderMethod = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clearScrap");
            recycleViewHolderMethod.setAccessible(true);
            recycleViewHolderMethod.invoke(mRecyclerObject);

            RecyclerView.RecycledViewPool recycledViewPool = boardList.getRecycledViewPool();
            recycledViewPool.clear();

            Method getScrapViewsMethod = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("getScrapList");
            getScrapViewsMethod.setAccessible(true);
            List scrapViewsList = (List) getScrapViewsMethod.invoke(mRecyclerObject);
            if (scrapViewsList != null)
                scrapViewsList.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recolours the holders currently on screen; findViewHolderForLayoutPosition returns null
        // for positions that are not laid out, so those are skipped.
        for (int i = 0; i < items.size(); i++) {
            RecyclerView.ViewHolder viewHolder = boardList.findViewHolderForLayoutPosition(i);
            if (viewHolder != null) {
                if (viewHolder instanceof BoardAdapter.ItemViewHolder) {
                    BoardAdapter.ItemViewHolder holder1 = (BoardAdapter.ItemViewHolder) viewHolder;
                    holder1.contentView.setBgColor(ContextCompat.getColor(context, R.color.tipBgColor));
                    holder1.nameView.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
                    holder1.groupTagView.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
                }
            }
        }
    }

    /**
     * Adapter over the fragment's items list. It reads editMode and the touch helper directly from
     * the fragment instead of keeping its own copies.
     */
    class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.ItemViewHolder> {

        private ItemClickListener listener;

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private View deleteIconView;
            private View listIconView;
            private EllipseLinearLayout contentView;
            private EllipseTexView groupTagView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.item_name);
                deleteIconView = itemView.findViewById(R.id.del_icon_view);
                listIconView = itemView.findViewById(R.id.list_icon_view);
                contentView = (EllipseLinearLayout) itemView.findViewById(R.id.item_content);
                groupTagView = (EllipseTexView) itemView.findViewById(R.id.group_tag);
            }

            /**
             * The title comes from the board's bid for boards and from the folder name for
             * folders. The folder tag shows only for folders outside edit mode, and the delete
             * icon only for boards in edit mode, which matches removeItem ignoring folders.
             */
            public void bind(BoardItem item) {
                if (item.type == BoardItem.TYPE_BOARD) {
                    nameView.setText(item.board.getBid().getTitle());
                    groupTagView.setVisibility(View.GONE);
                }
                else {
                    nameView.setText(item.folder.getName());
                    groupTagView.setVisibility(View.VISIBLE);
                }

                if (item.selected) {
                    if (item.type == BoardItem.TYPE_BOARD) {
                        deleteIconView.setVisibility(View.VISIBLE);
                    } else {
                        deleteIconView.setVisibility(View.GONE);
                    }

                    groupTagView.setVisibility(View.GONE);
                } else {
                    deleteIconView.setVisibility(View.GONE);
                    if (item.type == BoardItem.TYPE_BOARD) {
                        groupTagView.setVisibility(View.GONE);
                    } else {
                        groupTagView.setVisibility(View.VISIBLE);
                    }

                }
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_favorite_list_item_v3, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            // Reads the holder's current layout position rather than the bound position, so a
            // holder moved by a drag binds the item that is now at its place.
            holder.bind(items.get(holder.getLayoutPosition()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is redrawn before the listener runs; in edit mode the listener
                    // returns at once, so only the redraw happens.
                    notifyItemChanged(holder.getLayoutPosition());
                    if (listener != null) {
                        listener.onItemClick(v, holder.getLayoutPosition() );
                    }
                }
            });

            // In edit mode the handle is shown and a touch listener turns a held press into a
            // drag.
            if (editMode) {
                holder.listIconView.setVisibility(View.VISIBLE);
                holder.contentView.setLongClickable(true);
                holder.contentView.setOnTouchListener(new View.OnTouchListener() {
                                           @Override
                                           public boolean onTouch(View view, MotionEvent motionEvent) {
                                               switch (motionEvent.getAction()) {
                                                   case MotionEvent.ACTION_DOWN:
                                                       holder.contentView.setBgColor(getResources().getColor(R.color.favorite_board_list_item_background_longclick));
                                                       dragEnabled = true;
                                                       pressTime = System.currentTimeMillis();
                                                       break;
                                                   case MotionEvent.ACTION_MOVE:
                                                       releaseTime = System.currentTimeMillis();
                                                       if ((releaseTime - pressTime) >= 500) {
                                                           dragEnabled = false;
                                                       }

                                                       if (!dragEnabled) {
                                                           itemTouchHelper.startDrag(holder);
                                                       }
                                                       break;
                                                   case MotionEvent.ACTION_UP:
                                                   case MotionEvent.ACTION_CANCEL:
                                                       if ((releaseTime - pressTime) >= 2000) {
                                                           dragEnabled = false;
                                                       }
                                                       holder.contentView.setBgColor(ContextCompat.getColor(getActivity(), R.color.tipBgColor));
                                                       break;
                                               }
                                               if (dragEnabled) {

                                               }

                                               return true;
                                           }
                                       });

            } else {
                holder.listIconView.setVisibility(View.GONE);
            }

            // The delete icon removes the item at the holder's current layout position, so the
            // index stays correct after earlier removals or moves.
            holder.deleteIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(holder.getLayoutPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItemClickListener(ItemClickListener clickListener) {
            this.listener = clickListener;
        }
    }

    /**
     * One grid cell, either a board or a folder. type says which of board or folder is set; the
     * other is null.
     */
    class BoardItem {
        /**
         * The two type tags only need to differ from each other.
         */
        private static final int TYPE_BOARD = 11;
        private static final int TYPE_FOLDER = 12;

        /**
         * Mirrors editMode for each item; toggleEditMode and restoreRemovedItems set it.
         */
        private boolean selected = false;

        private int type;
        private FavoriteBoardEntity.ItemsBean board;
        private ExpFolderDto folder;

        public BoardItem(FavoriteBoardEntity.ItemsBean board) {
            this.type = TYPE_BOARD;
            this.board = board;
        }

        public BoardItem(ExpFolderDto folder) {
            this.type = TYPE_FOLDER;
            this.folder = folder;
        }
    }

    /**
     * Callback from BoardAdapter to the fragment with the tapped layout position.
     */
    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Drag helper for the grid. It is created during construction, so initRecyclerView can attach
     * it; drags start only from the touch listener.
     */
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Items may be dragged in any of the four directions, since a grid cell can move
            // sideways as well as up and down.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT; // 拖拽的方向
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0); // 拖拽， 0为禁止滑动删除
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            Collections.swap(items, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            for (int i = 0; i < favBoards.size(); i++) {
                if (favBoards.get(i).getFather() == -1) {
                    Collections.swap(favBoards.get(i).getItems(),
                            viewHolder.getAdapterPosition(),
                            target.getAdapterPosition());
                    break;
                }
            }
            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        // Long-press dragging is turned off, so only the 500 ms check in the adapter's touch
        // listener starts a drag.
        @Override
        public boolean isLongPressDragEnabled() {
            // 我们返回false禁止长按即可拖拽,原方法返回true
            return false;
        }
    }) {
        @Override
        public void startDrag(@NonNull RecyclerView.ViewHolder viewHolder) {
            super.startDrag(viewHolder);
        }
    };


    /**
     * Fetches the favourites before letting the base class run its own loading.
     */
    @Override
    public void loadData() {
        loadFavorites();
        super.loadData();
    }

    /**
     * Records the host's loading flag as userVisible, one of the three conditions checked by
     * tryLoadData.
     */
    @Override
    public void onLoadingChanged(boolean b) {
        this.userVisible = b;
        tryLoadData();
    }

    /**
     * Handles favourite-change events. The payload is cast to String, and a null or empty string
     * is ignored. Otherwise the cached favourites response for id 0 and the current token is
     * dropped before reloading.
     */
    @Override
    public void onEvent(Object o) {
        if (TextUtils.isEmpty((String) o)) {
            return;
        }

        ApiCache.removeCache("/api/profile/favorites", new Parameter()
                    .add("id", 0)
                    .add("token", App.getInstance().getLoginUser().getExtToken())
                    .setSignatureString("SIGNATURE_KEY_PLACEHOLDER"));

        loadFavorites();
    }

    /**
     * The refresh state becomes dataReady; tryLoadData clears it again after it uses it.
     */
    @Override
    public void onRefreshStateChanged(boolean refreshing) {
        this.dataReady = refreshing;
        tryLoadData();
    }

    /**
     * Wires both popup entries to one listener. Each tap closes the popup, sets the sort type,
     * updates the label and refetches, because sorting happens only inside loadFavorites' success
     * path.
     */
    private void showSortPopup(View view) {
        // 赋值popupWindow的控件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭popupWindow
                if (null != popupWindow) {
                    popupWindow.dissmiss();
                }
                // 设置点击事件
                switch (v.getId()) {
                    // The first entry selects oldest-first (2) and the second newest-first (1); a
                    // tap on any other id keeps the current sort type.
                    case R.id.popup_menu1:
                        sortType = 2;
                        break;
                    case R.id.popup_menu2:
                        sortType = 1;
                        break;
                }

                updateSortText();
                refreshActivity();
                loadFavorites();
            }
        };

        view.findViewById(R.id.popup_menu1).setOnClickListener(listener);
        view.findViewById(R.id.popup_menu2).setOnClickListener(listener);
    }


    /**
     * Linear search by id. It never returns null: with no match it returns a new ExpFolderDto with
     * default fields.
     */
    private ExpFolderDto findFolder(int bid, List<ExpFolderDto> folders) {
        ExpFolderDto folder = new ExpFolderDto();
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).getId() == bid) {
                folder = folders.get(i);
                break;
            }
        }

        return folder;
    }

    /**
     * Serialises every entry with its bnum, father, id, name, items and folderList. Returns the
     * array of entries, or null if a JsonIOException is thrown.
     */
    private JsonArray buildFavoritesJson(List<FavoriteBoardEntity> favBoards) {
        JsonObject data = new JsonObject();
        try {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < favBoards.size(); i++) {
                FavoriteBoardEntity favBoard = favBoards.get(i);
                JsonObject obj = new JsonObject();
                obj.addProperty("bnum", favBoard.getBnum());
                obj.addProperty("father", favBoard.getFather());
                obj.addProperty("id", favBoard.getId());
                obj.addProperty("name", favBoard.getName());

                JsonArray itemsJsonArray = new JsonArray();
                List<FavoriteBoardEntity.ItemsBean> items = favBoard.getItems();
                for (int j = 0; j < items.size(); j++) {
                    FavoriteBoardEntity.ItemsBean item = items.get(j);
                    JsonObject itemObj = new JsonObject();

                    itemObj.addProperty("addTime", item.getAddTime());
                    itemObj.addProperty("type", item.getType());
                    itemObj.addProperty("addTime", item.getAddTime());
                    // For a board, "bid" carries the board's id; for a folder it carries the
                    // dirId. This matches parseFavorites, which reads a folder's dirId from that
                    // same key.
                    if (AppUtils.isEqualStrings(item.getType(), "BOARD")) {
                        FavoriteBoardEntity.ItemsBean.BidBean bid = item.getBid();
                        JsonObject bidObj = new JsonObject();
                        bidObj.addProperty("id", bid.getId());
                        bidObj.addProperty("accessScore", bid.getAccessScore());
                        bidObj.addProperty("groupId", bid.getGroupId());
                        bidObj.addProperty("isFavorite", bid.getIsFavorite());
                        bidObj.addProperty("name", bid.getName());
                        bidObj.addProperty("sectionId", bid.getSectionId());
                        bidObj.addProperty("status", bid.getStatus());
                        bidObj.addProperty("title", bid.getTitle());
                        bidObj.addProperty("todayPostCount", bid.getTodayPostCount());
                        bidObj.addProperty("type", bid.getType());
                        itemObj.addProperty("bid", bid.getId());
                    } else {
                        itemObj.addProperty("bid", item.getDirId());
                    }

                    itemsJsonArray.add(itemObj);
                }

                obj.add("items", itemsJsonArray);

                Map<String, String> folders = favBoard.getFolderList();
                JsonObject foldersJsonObj = new JsonObject();
                // Folder names are written back under their original string keys.
                for (String key : folders.keySet()) {
                    foldersJsonObj.addProperty(key, folders.get(key));
                }

                obj.add("folderList", foldersJsonObj);
                jsonArray.add(obj);
            }

            data.add("favBoards", jsonArray);

            return jsonArray;
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Deletes a board at the given position from items and from the root entry at the same index,
     * and records it for a later cancel. Folder positions are ignored and leave nothing recorded.
     */
    public void removeItem(int position) {
        BoardItem item = items.get(position);
        if (item.type == BoardItem.TYPE_BOARD) {
            items.remove(position);
            for (int i = 0; i < favBoards.size(); i++) {
                if (favBoards.get(i).getFather() == -1) {
                    favBoards.get(i).getItems().remove(position);
                    break;
                }
            }

            removedItems.add(item);
            removedPositions.add(position);
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * Builds FavoriteBoardEntity objects from the decoded JSON string with org.json. A
     * JSONException stops parsing and returns the entries finished so far, possibly none.
     */
    private List<FavoriteBoardEntity> parseFavorites(String jsonString) {
        List<FavoriteBoardEntity> favBoards = new ArrayList<FavoriteBoardEntity>();
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
            JSONArray boards = json.optJSONArray("favBoards");

            for (int i = 0; i < boards.length(); i++) {
                FavoriteBoardEntity board = new FavoriteBoardEntity();
                JSONObject boardJson = boards.optJSONObject(i);

                board.setBnum(boardJson.optInt("bnum"));
                board.setFather(boardJson.optInt("father"));
                board.setId(boardJson.optInt("id"));
                board.setName(boardJson.optString("name"));

                JSONObject folderList = boardJson.optJSONObject("folderList");
                Map<String, String> folders = new HashMap<String, String>();

                // Folder names are keyed "1", "2", ... until the first missing key
                int j = 1;
                while (true) {
                    String name = folderList.optString(j + "");
                    if (TextUtils.isEmpty(name)) {
                        break;
                    }

                    folders.put(j + "", name);
                    j++;
                }

                board.setFolderList(folders);

                JSONArray items = boardJson.optJSONArray("items");
                List<FavoriteBoardEntity.ItemsBean> itemsBeans = new ArrayList<FavoriteBoardEntity.ItemsBean>();
                // Each item keeps its addTime and type. A "BOARD" item gets its board fields from
                // the nested bid object, and any other type reads bid as an int folder id into
                // dirId.
                for (int k = 0; k < items.length(); k++) {
                    JSONObject itemJson = items.getJSONObject(k);
                    FavoriteBoardEntity.ItemsBean item = new FavoriteBoardEntity.ItemsBean();
                    item.setAddTime(itemJson.optInt("addTime"));
                    String type = itemJson.optString("type");
                    item.setType(type);
                    if (AppUtils.isEqualStrings(type, "BOARD")) {
                        JSONObject bidJson = itemJson.optJSONObject("bid");
                        FavoriteBoardEntity.ItemsBean.BidBean bid = new FavoriteBoardEntity.ItemsBean.BidBean();

                        bid.setGroupId(bidJson.optString("groupId"));
                        bid.setAccessScore(bidJson.optInt("accessScore"));
                        bid.setReadOnly(bidJson.optBoolean("readOnly"));
                        bid.setSectionId(bidJson.optString("sectionId"));
                        bid.setTitle(bidJson.optString("title"));
                        bid.setType(bidJson.optInt("type"));
                        bid.setTodayPostCount(bidJson.optInt("todayPostCount"));
                        bid.setForbiddenReply(bidJson.optBoolean("forbiddenReply"));
                        bid.setName(bidJson.optString("name"));
                        bid.setId(bidJson.optString("id"));
                        bid.setIsFavorite(bidJson.optInt("isFavorite"));
                        bid.setStatus(bidJson.optInt("status"));

                        item.setBid(bid);
                    } else {
                        item.setDirId(itemJson.optInt("bid"));
                    }

                    itemsBeans.add(item);
                }

                board.setItems(itemsBeans);
                // Added only after its items are built, so an exception partway through an entry
                // leaves that entry out.
                favBoards.add(board);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return favBoards;
    }
}
