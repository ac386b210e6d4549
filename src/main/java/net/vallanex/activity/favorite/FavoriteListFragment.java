/*
 * Shows the logged-in user's favorite topics in a paged, pull-to-refresh list with an edit mode
 * for removing entries. loadTopics fetches one page from the favTopic endpoint, decodes the
 * response envelope with Gson, and either appends to or replaces the shared topics list that
 * FavoriteAdapter reads from. In edit mode, tapping an item's swipe icon moves the entry into the
 * parallel removedTopics/removedPositions lists. Save sends one delete request with the joined ids
 * and then reloads; cancel, or a failed delete, puts the entries back at their old positions. The
 * refreshing and loadingMore flags stop requests from overlapping, while onRefresh2 recolors the
 * header, footer and visible rows once visibility, data and a pending-refresh signal all line up.
 */
package net.vallanex.activity.favorite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.List;


import net.vallanex.R;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.common.DashedLineDecoration;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.FavoriteTopicEntity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventListener;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.KLog;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.StringUtils2;
import net.vallanex.support.Parameter;
import net.vallanex.support.dto.FavoriteArticleDTO;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.override.textview.EllipseTexView;
import net.vallanex.view.swipe.SwipeItemView;
import com.example.zhouwei.library.CustomPopWindow;
import com.yanyusong.y_divideritemdecoration.Dp2Px;
import org.apache.commons.lang3.StringUtils;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

/**
 * The fragment is its own click, pull-to-refresh and load-more listener; bindListeners registers
 * the last two, and onCreateView registers it on the five header/footer buttons.
 */
@TypeMarker
public class FavoriteListFragment extends FavoriteItemFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    /**
     * True while a page-one load is in flight. onRefresh returns early while it is set, and
     * loadTopics' success clears topics only when it is set, so a refresh replaces the list while
     * a load-more appends to it.
     */
    public boolean refreshing = false;
    /**
     * Stops onLoadMore from issuing a second page request; both the success and the fail callback
     * reset it.
     */
    public boolean loadingMore = false;
    View listArea;
    LoadMoreRecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout loadResultTip;
    View normalStatusOption;
    View editStatusOption;
    EllipseTexView editButton;
    EllipseTexView saveButton;
    EllipseTexView cancelButton;
    TextView totalText;
    TextView filterText;
    FontIconView filterIcon;
    View clearAllButton;
    ImageView searchResultIcon;
    TextView searchResultText;
    /**
     * The only data source for FavoriteAdapter, so an index here is also an adapter position;
     * every change to it must be followed by a notify call.
     */
    List<FavoriteTopicEntity.FavTopicBean> topics = CollectionUtils.toList();
    /**
     * Parallel to removedPositions: entry i of each describes the same removed favorite, and
     * restoreRemovedTopics depends on that pairing.
     */
    List<FavoriteTopicEntity.FavTopicBean> removedTopics = CollectionUtils.toList();
    /**
     * Each value is the index the entry had in topics at the moment it was taken out, not its
     * index in the original server page.
     */
    List<Integer> removedPositions = CollectionUtils.toList();
    /**
     * One-based page counter; loadTopics turns it into an offset, e.g. page 3 with pageSize 20
     * requests offset 40.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Set by clearAllTopics so that saveEdits takes the deleteSelected path; toggleEditMode resets
     * it when edit mode ends.
     */
    public boolean clearingAll = false;
    public boolean editMode = false;
    private CustomPopWindow sortPopup;
    FavoriteAdapter favoriteAdapter;
    /**
     * dataReady, userVisible and pendingRefresh must all be true before applyThemeIfReady runs
     * onRefresh2.
     */
    private boolean dataReady = false;
    private boolean userVisible = false;
    private boolean pendingRefresh = false;
    private View rootView;
    private RelativeLayout fragmentRoot;
    private FontIconView readAllIcon;
    private TextView readAllText;
    /**
     * Built lazily on the first scrollToTop2 call in edit mode and reused afterwards.
     */
    private Dialog warningDialog = null;
    /**
     * Indexed by sortIndex; loadTopics sends "desc" for index 1 and "asc" for index 0, so the
     * default of 1 requests descending order.
     */
    private String[] sortOptions = new String[]{"收藏时间正序", "收藏时间倒序"};
    private int sortIndex = 1;
    /**
     * Set by both onAttach overloads and cleared in onDetach; view holders check it before using
     * getContext in onEvent.
     */
    private boolean attached = false;

    /**
     * Creates a new layout manager, decoration and adapter on every call, so reloadList always
     * replaces the previous adapter. The click listener resolves the clicked position against
     * topics at the time of the click.
     */
    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.addItemDecoration(new FavoriteItemDecoration(getContext()));
        favoriteAdapter = new FavoriteAdapter();
        favoriteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Clicks do nothing while editing, so removing entries never opens a topic.
                if (editMode) {
                    return;
                }
                // The new-reply badge opens the topic at the entry's stored read order; any other
                // click in the row opens the topic normally. In both cases an entry without a
                // topic wrapper is ignored.
                if (view.getId() == R.id.exist_new_reply) {
                    FavoriteTopicEntity.FavTopicBean favTopic = topics.get(pos);
                    if (favTopic.getTopicWrapper() != null) {
                        KLog.logDebug(favTopic.getReadOrder() + "--------");
                        TopicActivity.launchAtReadOrder(getContext(), favTopic.getTopicWrapper().getId(), "favoriteArticle", false, true, favTopic.getReadOrder());
                    }
                } else {
                    FavoriteTopicEntity.FavTopicBean favTopic = topics.get(pos);
                    if (favTopic.getTopicWrapper() != null) {
                        TopicActivity.launch(getContext(), favTopic.getTopicWrapper().getId(), "favoriteArticle");
                    }
                }
            }
        });
        recyclerView.setAdapter(favoriteAdapter);
    }

    /**
     * sortIndex must be 0 or 1, because sortOptions has only two labels.
     */
    private void updateSortLabel() {
        filterText.setText(sortOptions[sortIndex]);
    }

    private void bindListeners() {
        recyclerView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Does nothing when no user is logged in. Otherwise it requests one page, for example page 2,
     * size 20, descending becomes ".../desc/20/20".
     */
    private void loadTopics() {
        boolean hasLogin = getApp().isLoggedIn();
        if (!hasLogin) {
            return;
        }
        Parameter parameter = new Parameter();
        String field = sortIndex == 1 ? "desc" : "asc";
        int startFrom = (pageNumber - 1) * pageSize;
        ApiExecutor.fetchString(ApiRequests.normalizeUrl("/profile/favTopic/") + field + "/" + startFrom + "/" + pageSize, parameter, new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String rawValue) {
                // Only a response code of 1 changes the list, but the loading indicators and both
                // in-flight flags are reset whatever the code.
                hideKeyboard();
                Gson jsonDecoder = new Gson();
                CommonEntity commonEntity = jsonDecoder.fromJson(rawValue, CommonEntity.class);
                int code = commonEntity.getCode();
                if (code == 1) {
                    // The envelope's data field goes through AppUtils.decodeSafely before the
                    // second Gson parse into FavoriteTopicEntity.
                    FavoriteTopicEntity favoriteTopicEntity = jsonDecoder.fromJson(AppUtils.decodeSafely(commonEntity.getData()), FavoriteTopicEntity.class);
                    // 检查是否有数据
                    if (pageNumber == 1 && (CollectionUtils.isEmpty(favoriteTopicEntity.getFavTopic()))) {
                        // The empty-state tip replaces the list only for an empty first page; an
                        // empty later page leaves the existing list visible.
                        loadResultTip.setVisibility(View.VISIBLE);
                        listArea.setVisibility(View.GONE);
                    } else {
                        loadResultTip.setVisibility(View.GONE);
                        listArea.setVisibility(View.VISIBLE);
                    }
                    // reloadList sets refreshing to false before loading, so its first page is
                    // appended to whatever topics already holds.
                    if (refreshing) {
                        topics.clear();
                    }
                    topics.addAll(favoriteTopicEntity.getFavTopic());
                    totalText.setText(String.format("共%s个", favoriteTopicEntity.getPager().getTotalItems()));
                    favoriteAdapter.notifyDataSetChanged();
                    // Load-more stays enabled while the pager reports more pages than the current
                    // one: with totalPages 3 and currentPage 2 it stays on, and with 3 and 3 it
                    // turns off.
                    recyclerView.setLoadMoreEnabled(favoriteTopicEntity.getPager().getTotalPages() > favoriteTopicEntity.getPager().getCurrentPage());
                }
                recyclerView.setLoadingMore(false);
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void fail(String errorMessage) {
                hideKeyboard();
                showError(errorMessage);
                loadingMore = false;
                refreshing = false;
                recyclerView.setLoadingMore(false);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Both lists are reversed so the most recent removal is reinserted first, which makes each
     * insert land at the index it was taken from. For example, [A,B,C,D] with B removed at 1 and
     * then C at 1 records positions [1,1] and topics [B,C]; after reversing, C goes back in at 1
     * and then B at 1, giving [A,B,C,D] again. Restored entries get editable false because callers
     * have already left edit mode.
     */
    private void restoreRemovedTopics() {
        Collections.reverse(removedPositions);
        Collections.reverse(removedTopics);
        for (int i = 0; i < removedPositions.size(); i++) {
            Integer removedPosition = removedPositions.get(i);
            FavoriteTopicEntity.FavTopicBean removedTopic = removedTopics.get(i);
            removedTopic.editable = false;
            topics.add(removedPosition, removedTopic);
        }
        removedPositions.clear();
        removedTopics.clear();
        favoriteAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the edit-mode flag rather than any scroll state, so it is true exactly while
     * editing.
     */
    @Override
    public boolean isScrolledToTop() {
        return editMode;
    }

    /**
     * Outside edit mode this does nothing. In edit mode it shows a single-button, non-cancelable
     * reminder to save or cancel, and does not open a second copy if the dialog is already
     * showing.
     */
    @Override
    public void scrollToTop2() {
        if (editMode) {
            if (warningDialog == null) {
                ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = ConfirmDialog.ConfirmDialogBuilder.create(getContext());
                confirmDialogBuilder.setMessage("仍在编辑模式，请保存或取消编辑模式")
                        .setShowTitle(false)
                        .setConfirmText("确定")
                        .setSingleButton(true)
                        .setCancelable(false)
                        .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public boolean onClick(View v, ConfirmDialog dialog) {
                                return true;
                            }
                        });
                warningDialog = confirmDialogBuilder.build();
            }
            if (!warningDialog.isShowing()) {
                warningDialog.show();
            }
        }
    }

    /**
     * Assumes edit mode is on: toggleEditMode turns it off, and the removed entries are then
     * reinserted with editable false.
     */
    public void cancelEdit() {
        toggleEditMode();
        restoreRemovedTopics();
    }

    /**
     * Whichever of the three signals arrives last triggers onRefresh2. Clearing pendingRefresh
     * afterwards makes it run once per refresh signal rather than on every later visibility
     * change.
     */
    public void applyThemeIfReady() {
        if (userVisible && dataReady && pendingRefresh) {
            onRefresh2();
            pendingRefresh = false;
        }
    }

    /**
     * Leaves edit mode, then gathers ids for each removed entry: its own id and, when an article
     * is present, the article's topic id, so one entry can add two ids. With no ids it returns
     * before any request is made.
     */
    public void deleteSelected() {
        toggleEditMode();
        List<String> topicIds = CollectionUtils.toList();
        for (FavoriteTopicEntity.FavTopicBean removedTopic : removedTopics) {
            if (removedTopic.getId() != null) {
                topicIds.add(removedTopic.getId());
            }
            if (removedTopic.getTopicWrapper() != null && removedTopic.getTopicWrapper().getArticle() != null) {
                topicIds.add(String.valueOf(removedTopic.getTopicWrapper().getArticle().getTopicId()));
            }
        }
        if (CollectionUtils.isEmpty(topicIds)) {
            return;
        }
        // The ids are comma-joined into the request path, and the current user's id is sent as a
        // parameter.
        String joinedIds = StringUtils2.join(",", topicIds);
        Parameter parameter = new Parameter();
        parameter.add("userId", getApp().getCurrentUser().getUserId());
        refreshActivity();
        ApiExecutor.delete("/profile/favTopic/topicid/" + joinedIds, parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                removedTopics.clear();
                removedPositions.clear();
                refreshActivity();
                onRefresh();
                showError("删除成功");
            }

            @Override
            public void fail(String message) {
                showError("删除失败");
                restoreRemovedTopics();
            }
        });
    }

    /**
     * Walks from last to first, so removedPositions ends up in descending order. For example
     * [A,B,C] records topics [C,B,A] at [2,1,0]; restoreRemovedTopics reverses these and reinserts
     * A at 0, B at 1 and C at 2. Auto load-more stays off until toggleEditMode leaves edit mode,
     * so the emptied list does not page in more entries.
     */
    public void clearAllTopics() {
        clearingAll = true;
        recyclerView.setAutoLoadMoreEnable(false);
        for (int i = topics.size() - 1; i > -1; i--) {
            FavoriteTopicEntity.FavTopicBean removedTopic = topics.get(i);
            removedTopics.add(removedTopic);
            removedPositions.add(i);
        }
        topics.clear();
        favoriteAdapter.notifyDataSetChanged();
    }

    /**
     * Runs from onCreateView only when the view is first created: it rebuilds the adapter, resets
     * to page one without marking a refresh, and fetches.
     */
    public void reloadList() {
        setupList();
        pageNumber = 1;
        refreshing = false;
        refreshActivity();
        loadTopics();
    }

    /**
     * In clear-all mode it hands off to deleteSelected. Otherwise it follows the same steps but
     * also sends the joined ids as an "ids" parameter.
     */
    public void saveEdits() {
        if (clearingAll) {
            deleteSelected();
            return;
        }
        toggleEditMode();
        List<String> topicIds = CollectionUtils.toList();
        for (FavoriteTopicEntity.FavTopicBean removedTopic : removedTopics) {
            if (removedTopic.getId() != null) {
                topicIds.add(removedTopic.getId());
            }
            if (removedTopic.getTopicWrapper() != null && removedTopic.getTopicWrapper().getArticle() != null) {
                topicIds.add(String.valueOf(removedTopic.getTopicWrapper().getArticle().getTopicId()));
            }
        }
        if (CollectionUtils.isEmpty(topicIds)) {
            return;
        }
        String joinedIds = StringUtils2.join(",", topicIds);
        Parameter parameter = new Parameter();
        parameter.add("userId", getApp().getCurrentUser().getUserId());
        parameter.add("ids", joinedIds);
        refreshActivity();
        ApiExecutor.delete("/profile/favTopic/topicid/" + joinedIds, parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                removedTopics.clear();
                removedPositions.clear();
                refreshActivity();
                onRefresh();
                showError("删除成功");
            }

            @Override
            public void fail(String message) {
                showError("删除失败");
                restoreRemovedTopics();
            }
        });
    }

    /**
     * Copies the new mode into every current entry's editable flag, so bind shows or hides the
     * swipe icon, and disables pull-to-refresh while editing. Leaving edit mode re-enables auto
     * load-more and ends clear-all mode; saveEdits, cancelEdit and deleteSelected each call it
     * once to leave edit mode.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        for (FavoriteTopicEntity.FavTopicBean topic : topics) {
            topic.editable = editMode;
        }
        favoriteAdapter.notifyDataSetChanged();
        if (editMode) {
            normalStatusOption.setVisibility(View.GONE);
            editStatusOption.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(false);
        } else {
            normalStatusOption.setVisibility(View.VISIBLE);
            editStatusOption.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            recyclerView.setAutoLoadMoreEnable(true);
            clearingAll = false;
        }
    }

    /**
     * Goes through onRefresh, so it is skipped while a refresh is already running.
     */
    @Override
    public void loadData() {
        onRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    /**
     * The sort menu's item listeners are attached to popupView before the window is created. The
     * window then drops down below filterText with a 15dp horizontal offset, and the returned
     * window is kept so the menu can dismiss it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_btn:
                toggleEditMode();
                break;
            case R.id.save_btn:
                saveEdits();
                break;
            case R.id.cancel_btn:
                cancelEdit();
                break;
            case R.id.filter_view:
                View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_view_favorite_board, null);
                showSortMenu(popupView);
                sortPopup = new CustomPopWindow.PopupWindowBuilder(getContext()).setView(popupView).setOutsideTouchable(true).setBgDarkAlpha(0.9F).enableBackgroundDark(true).enableOutsideTouchableDissmiss(true)
                        .create().showAsDropDown(filterText, Dp2Px.convert(getContext(), 15.0F), 0);
                break;
            case R.id.clear_all_topics:
                clearAllTopics();
                break;
        }
    }

    /**
     * Inflates and wires the view only on the first call and caches it in rootView. Later calls
     * reuse it, first removing it from any previous parent, because a view can belong to only one
     * parent.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_favorite_page_list_v3, null);
            fragmentRoot = rootView.findViewById(R.id.fragment_favorite_page);
            readAllIcon = rootView.findViewById(R.id.read_all_icon);
            readAllText = rootView.findViewById(R.id.read_all_text);
            listArea = rootView.findViewById(R.id.list_area);
            recyclerView = rootView.findViewById(R.id.board_list_view);
            refreshLayout = rootView.findViewById(R.id.refresh_view);
            loadResultTip = rootView.findViewById(R.id.load_result_tip_group);
            normalStatusOption = rootView.findViewById(R.id.normal_status_option);
            editStatusOption = rootView.findViewById(R.id.edit_status_option);
            searchResultIcon = rootView.findViewById(R.id.search_result_tip_icon);
            searchResultText = rootView.findViewById(R.id.search_result_tip);
            editButton = rootView.findViewById(R.id.edit_btn);
            saveButton = rootView.findViewById(R.id.save_btn);
            cancelButton = rootView.findViewById(R.id.cancel_btn);
            totalText = rootView.findViewById(R.id.total_view);
            filterText = rootView.findViewById(R.id.filter_view);
            filterIcon = rootView.findViewById(R.id.filter_icon);
            clearAllButton = rootView.findViewById(R.id.clear_all_topics);
            editButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            filterText.setOnClickListener(this);
            clearAllButton.setOnClickListener(this);
            bindListeners();
            reloadList();
        }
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

    /**
     * Resets to page one and fetches; a call made while a refresh is in flight is ignored.
     */
    @Override
    public void onRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        pageNumber = 1;
        loadTopics();
    }

    /**
     * Records visibility and then lets applyThemeIfReady decide whether to recolor.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        applyThemeIfReady();
    }

    /**
     * Recolors the fragment's fixed views from color resources and returns at once when the
     * fragment has no context. With no topics it stops after the fixed views. Otherwise it empties
     * the RecyclerView's private recycler caches and the shared pool by reflection, so rows that
     * are scrolled back in are created fresh by onCreateViewHolder. It then recolors the rows that
     * are currently laid out.
     */
    @Override
    public void onRefresh2() {
        Field declaredField;
        Method declaredMethod;

        final Context context = getContext();
        if (context == null) {
            return;
        }

        fragmentRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.listBackground));
        // 空列表提示的覆盖层
        loadResultTip.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // 编辑按钮栏
        editStatusOption.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // 正常状态下的按钮栏
        normalStatusOption.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        editButton.setBgColor(ContextCompat.getColor(context, R.color.mainColor));
        editButton.setTextColor(ContextCompat.getColor(context, R.color.white_6));
        // 总数提示
        totalText.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));

        int secondaryColor = ContextCompat.getColor(context, R.color.secondaryColor);

        readAllIcon.setTextColor(secondaryColor);
        readAllText.setTextColor(secondaryColor);
        filterText.setTextColor(secondaryColor);
        filterIcon.setTextColor(secondaryColor);

        // 保存按钮
        saveButton.setTextColor(ContextCompat.getColor(context, R.color.white_6));
        // 取消按钮
        cancelButton.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
        saveButton.setBgColor(ContextCompat.getColor(context, R.color.mainColor));
        cancelButton.setBgColor(ContextCompat.getColor(context, R.color.tipBgColor));
        Drawable empryIcon = ContextCompat.getDrawable(context, R.drawable.icon_empty_article);
        searchResultIcon.setImageDrawable(empryIcon);
        searchResultText.setTextColor(secondaryColor);
        // With an empty list there are no rows to recolor or cached holders to discard.
        if (topics.size() == 0) {
            return;
        }
        // 清空 RecyclerView 的缓存，让列表项按新颜色重新创建
        try {
            // Reflection failures are only printed; the visible rows below are still recolored
            // even if the caches could not be cleared.
            declaredField = RecyclerView.class.getDeclaredField("mRecycler");
            declaredField.setAccessible(true);
            declaredMethod = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clear");
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(declaredField.get(recyclerView));

            declaredMethod = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clearScrap");
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(declaredField.get(recyclerView));
            recyclerView.getRecycledViewPool().clear();
            List<RecyclerView.ViewHolder> list;
            declaredMethod = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("getScrapList");
            declaredMethod.setAccessible(true);
            list = (List<RecyclerView.ViewHolder>) declaredMethod.invoke(declaredField.get(recyclerView));
            if (list != null) {
                list.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // findViewHolderForLayoutPosition returns null for positions that are not laid out, so
        // only on-screen rows are touched here.
        for (int i = 0; i < topics.size(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
            if (holder == null) {
                continue;
            }
            if (holder instanceof FavoriteAdapter.FavoriteViewHolder) {
                FavoriteAdapter.FavoriteViewHolder favoriteViewHolder = (FavoriteAdapter.FavoriteViewHolder) holder;
                // 条目容器背景
                favoriteViewHolder.readArticleContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.listBackground));
                // 收藏列表项颜色
                favoriteViewHolder.itemContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                // 收藏列表文字颜色
                favoriteViewHolder.headerText.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
                favoriteViewHolder.usernameText.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
                // 时间文字
                favoriteViewHolder.timeIcon.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
                favoriteViewHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
                favoriteViewHolder.boardNameText.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
                // 未读文字
                Drawable textBg = ContextCompat.getDrawable(context, R.drawable.favorite_topic_item_new_reply_text_background);
                favoriteViewHolder.newReplyText.setBackground(textBg);
                favoriteViewHolder.swipeItem.applyColors();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    /**
     * Advances to the next page and fetches it; calls made while a page request is in flight are
     * ignored.
     */
    @Override
    public void onLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        pageNumber++;
        loadTopics();
    }

    /**
     * Sets dataReady from the loading signal and then rechecks the recolor conditions.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        dataReady = isLoading;
        applyThemeIfReady();
    }

    /**
     * Marks a recolor as pending; applyThemeIfReady clears the mark once it has run.
     */
    @Override
    public void onRefreshStateChanged(boolean isRefresh) {
        pendingRefresh = isRefresh;
        applyThemeIfReady();
    }

    /**
     * Each menu item dismisses the popup, sets sortIndex (item 1 is index 0, item 2 is index 1),
     * updates the label and reloads from page one. If a refresh is already running, onRefresh
     * returns at once and the new order is used on the next load.
     */
    private void showSortMenu(View view) {
        View.OnClickListener sortMenuActions = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortPopup != null) {
                    sortPopup.dissmiss();
                }
                switch (view.getId()) {
                    case R.id.popup_menu1:
                        sortIndex = 0;
                        break;
                    case R.id.popup_menu2:
                        sortIndex = 1;
                        break;
                }
                updateSortLabel();
                refreshActivity();
                onRefresh();
            }
        };
        view.findViewById(R.id.popup_menu1).setOnClickListener(sortMenuActions);
        view.findViewById(R.id.popup_menu2).setOnClickListener(sortMenuActions);
    }

    /**
     * Records the entry together with its pre-removal index for later restore or delete; the
     * caller notifies the adapter. Outside edit mode it also triggers a load-more on the list.
     */
    public void removeTopicAt(int pos) {
        FavoriteTopicEntity.FavTopicBean wrapper = topics.remove(pos);
        removedTopics.add(wrapper);
        removedPositions.add(pos);
        if (!editMode) {
            recyclerView.loadMore();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Reads topics directly instead of keeping a copy, so the fragment's list changes are visible
     * as soon as a notify call runs.
     */
    class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

        private OnItemClickListener itemClickListener;

        @Override
        public FavoriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.favorite_article_list_view_item, viewGroup, false);
            SwipeItemView swipeItemView = new SwipeItemView(getContext());
            swipeItemView.setContentView(inflate);
            FavoriteViewHolder viewHolder = new FavoriteViewHolder(swipeItemView);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public void onBindViewHolder(final FavoriteViewHolder holder, int position) {
            // Looks up the model by the holder's layout position. The click listeners also read
            // that position at click time, so they use the current index after earlier removals.
            FavoriteTopicEntity.FavTopicBean model = topics.get(holder.getLayoutPosition());
            holder.bind(model);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, holder.getLayoutPosition());
                    }
                }
            });
            holder.newReplyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, holder.getLayoutPosition());
                    }
                }
            });
            // Only editable entries react to the swipe icon. removeTopicAt updates topics first,
            // and the adapter is then told about the removal.
            holder.swipeItem.setIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FavoriteTopicEntity.FavTopicBean topicWrapper = topics.get(holder.getLayoutPosition());
                    if (!topicWrapper.editable) {
                        return;
                    }
                    removeTopicAt(holder.getLayoutPosition());
                    favoriteAdapter.notifyItemRemoved(holder.getLayoutPosition());
                }
            });
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }

        /**
         * Besides binding data, it listens for app events and reapplies the subject font size when
         * one arrives.
         */
        class FavoriteViewHolder extends RecyclerView.ViewHolder implements AppEventListener {

            SwipeItemView swipeItem;
            TextView headerText;
            LinearLayout readArticleContainer;
            LinearLayout itemContainer;
            ImageView authorAvatar;
            TextView usernameText;
            FontIconView timeIcon;
            TextView timeText;
            TextView boardNameText;
            TextView newReplyText;
            LinearLayout newReplyContainer;

            /**
             * itemView is the SwipeItemView wrapper, and findViewById reaches the inflated content
             * inside it.
             */
            public FavoriteViewHolder(View itemView) {
                super(itemView);
                swipeItem = (SwipeItemView) itemView;
                headerText = (TextView) itemView.findViewById(R.id.header_text);
                readArticleContainer = (LinearLayout) itemView.findViewById(R.id.read_article_item_container);
                itemContainer = (LinearLayout) itemView.findViewById(R.id.item_ll);
                authorAvatar = (ImageView) itemView.findViewById(R.id.author_face);
                usernameText = (TextView) itemView.findViewById(R.id.username);
                timeIcon = (FontIconView) itemView.findViewById(R.id.item_fv_time);
                timeText = (TextView) itemView.findViewById(R.id.time_before);
                boardNameText = (TextView) itemView.findViewById(R.id.board_name);
                newReplyText = (TextView) itemView.findViewById(R.id.exist_new_reply);
                newReplyContainer = (LinearLayout) itemView.findViewById(R.id.exist_new_reply_ll);
            }

            /**
             * An editable entry shows the swipe icon, and the new-reply row is shown only when the
             * entry is flagged. Author name, post time and avatar are used when an article is
             * present; otherwise the wrapper's flush time (or empty text) and the default avatar
             * are shown.
             */
            public void bind(FavoriteTopicEntity.FavTopicBean data) {
                if (data.editable) {
                    swipeItem.setShow(true);
                } else {
                    swipeItem.setShow(false);
                }
                int visibility = data.isHasNewReply() ? View.VISIBLE : View.GONE;
                newReplyContainer.setVisibility(visibility);
                if (data.getTopicWrapper() != null && data.getTopicWrapper().getArticle() != null) {
                    usernameText.setText(data.getTopicWrapper().getArticle().getAccount().getName());
                    // Post time is passed to Date as milliseconds since the epoch and formatted
                    // with a year-month-day pattern.
                    timeText.setText(DateUtils.formatDate(new Date(data.getTopicWrapper().getArticle().getPostTime()), "yyyy年MM月dd日"));
                    // A blank avatar URL loads the default drawable directly; a failed remote load
                    // falls back to the same drawable.
                    if (StringUtils.isNotBlank((CharSequence) data.getTopicWrapper().getArticle().getAccount().getAvatarUrl())) {
                        Glide.with(getContext()).load(ApiClient.buildImageUrl(data.getTopicWrapper().getArticle().getAccount().getAvatarUrl())).error(R.drawable.default_avatar).transform(new AvatarTransformation(getContext())).into(authorAvatar);
                    } else {
                        Glide.with(getContext()).load(R.drawable.default_avatar).transform(new AvatarTransformation(getContext())).into(authorAvatar);
                    }
                } else {
                    if (data.getTopicWrapper() != null) {
                        timeText.setText(DateUtils.formatDate(new Date(data.getTopicWrapper().getFlushTime()), "yyyy年MM月dd日"));
                    } else {
                        timeText.setText("");
                    }
                    usernameText.setText("");
                    Glide.with(getContext()).load(R.drawable.default_avatar).transform(new AvatarTransformation(getContext())).into(authorAvatar);
                }
                if (data.getTopicWrapper() != null) {
                    String boardName = data.getTopicWrapper().getBoard().getTitle();
                    boardNameText.setText(boardName);
                    String subjectContent = data.getTopicWrapper().getSubject();
                    headerText.setText(subjectContent);
                    // The stored preference, default "18", is shifted down by 2 sp: "18" gives 16
                    // and "20" gives 18. Integer.parseInt throws on a non-numeric value.
                    String fontSizeValue = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                    int fontSize = Integer.parseInt(fontSizeValue);
                    headerText.setTextSize(fontSize - 18 + 16);
                }
            }

            @Override
            public void onEvent(Object object) {
                if (!attached) {
                    return;
                }
                // 收藏列表文字字体大小
                String fontSizeValue = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                int fontSize = Integer.parseInt(fontSizeValue);
                headerText.setTextSize(fontSize - 18 + 16);
            }
        }

    }

    /**
     * Pairs a FavoriteArticleDTO with a selection flag that starts out false.
     */
    class FavoriteArticleWrapper {

        private FavoriteArticleDTO article;
        private boolean selected = false;

        public FavoriteArticleWrapper(FavoriteArticleDTO topic) {
            this.article = topic;
        }

    }

    /**
     * Returns the same bottom-side divider for every position; itemPosition does not affect the
     * result.
     */
    private class FavoriteItemDecoration extends DashedLineDecoration {

        private FavoriteItemDecoration(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            return new Y_DividerBuilder().setBottomSideLine(true, 0, 5.0F, 0.0F, 0.0F).create();
        }

    }

}
