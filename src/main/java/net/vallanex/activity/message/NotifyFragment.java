package net.vallanex.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.TextView;

import io.wax911.emojify.parser.EmojiParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.application.App;
import net.vallanex.callback.LoginCallback;
import net.vallanex.common.BaseFragment2;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.entity.LoginUser;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpNotifyDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.KLog;
import net.vallanex.util.Logger;
import net.vallanex.util.TextUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.bbs.BBSTextView;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.override.textview.EllipseTexView;
import com.example.zhouwei.library.CustomPopWindow;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

/**
 * Notification list tab. It loads a page of notifications for userId, either all of them or
 * filtered by status, with a swipe refresh and an auto load-more. It also tracks the unread count
 * and lets the user mark one or all notifications as read.
 */
@TypeMarker
public class NotifyFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    View rootView;
    private TextView unreadNumView;
    private View readAllButton, filterButton;
    private TextView filterText;
    private FontIconView filterIcon;
    
    CustomPopWindow popupWindow;
    SwipeRefreshLayout refreshLayout;
    LoadMoreRecyclerView recyclerView;
    private View loadResultTipGroup;
    private LinearLayout contentLayout;
    private View borderView;
    private ImageView tipIcon;
    private TextView tipText;
    private LinearLayoutManager layoutManager;
    private LinearLayout toolBarView;

    /**
     * Labels for filterIndex 0, 1 and 2. The index is also the status segment sent in the filtered
     * URL.
     */
    private String[] filterOptions = {"全部", "未读", "已读"};
    private int filterIndex;

    boolean loading = false;
    boolean loadingMore = false;
    int page = 1;
    List<ExpNotifyDto> notifies = new ArrayList<>();
    private long unreadCount;
    private int userId;
    NotifyAdapter adapter;

    private LoginCallback loginListener = new LoginCallback() {
        @Override
        public void onLogin(LoginUser loginUser) {
            // Posted to the main looper because refreshData touches views and the login
            // callback may arrive on another thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
    };

    private AppEventListener refreshListener = new AppEventListener() {
        @Override
        public void onEvent(Object msg) {
            refreshData();
        }
    };

    /**
     * The loading flag is set before the request. A second refresh while one is in flight is
     * dropped, except for a filter change.
     */
    private void refreshData() {
        if (loading) {
            return;
        }
        loading = true;
        page = 1;

        loadNotifies();
        loadUnreadCount();
    }

    private void loadUnreadCount() {
        ApiExecutor.get(ApiRequests.normalizeUrl("/news/counter/unread"), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult res) {
                int retCode = res.getData("code", Integer.class, -1);
                // The counter and button change only on code 1. Any other code or a failure leaves
                // the last known count.
                if (retCode == 1) {
                    unreadCount = res.getData("reply", Long.class, 0l);
                    unreadNumView.setText("未读消息(" + unreadCount + ")");
                    updateReadAllButton();
                }
            }

            @Override
            public void fail(String errorMsg) {

            }
        });
    }

    private void loadNotifies() {
        refreshActivity();
        String allUrl = String.format("/notify/%d/%d", userId, page);
        String url = allUrl;
        // filterIndex 0 asks by page number. Indexes 1 and 2 use the offset and size form instead,
        // with 20 items per page.
        if (filterIndex > 0) {
            int pageSize = 20;
            url = String.format("/notify/%d/%d/%d/%d", userId, filterIndex, computeOffset(pageSize), pageSize);
        }
        url = ApiRequests.normalizeUrl(url);
        final int requestPage = page;
        final int requestFilter = filterIndex;

        ApiExecutor.get(url, new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult res) {
                hideKeyboard();
                // A reply for another filter, or a load-more overtaken by a refresh, is stale.
                if (requestFilter != filterIndex || requestPage != page) {
                    return;
                }

                List<ExpNotifyDto> notifies = res.getDataAsList("notifies", ExpNotifyDto.class);
                ExpPager pager = res.getData("pager", ExpPager.class);
                // An empty first page shows the empty-result tip in place of the list. An empty
                // later page keeps the list visible.
                if (requestPage == 1 && CollectionUtils.isEmpty(notifies)) {
                    loadResultTipGroup.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    loadResultTipGroup.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                // Only a refresh requests page 1, so the list is cleared here and only here. A
                // load-more requests a later page, so the new page is appended.
                if (requestPage == 1) {
                    NotifyFragment.this.notifies.clear();
                }
                NotifyFragment.this.notifies.addAll(notifies);
                refreshLayout.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                // A missing pager turns load-more off. For example, page 2 with total 5 keeps it
                // on, and page 5 with total 5 turns it off.
                boolean moreEnabled = pager != null && (pager.getPage() < pager.getTotal());
                recyclerView.setLoadMoreEnabled(moreEnabled); // 不能无限制加载
                adapter.notifyDataSetChanged();

                // Both flags are reset on success and on failure. Otherwise a stuck flag would
                // block every later refresh or load-more.
                loading = false;
                loadingMore = false;
            }

            @Override
            public void fail(String errorMsg) {
                hideKeyboard();

                Logger.logInfo(getFragmentName(), "查询通知失败:" + errorMsg);
                // A failed load-more asks for the same page again next time.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                loading = false;
                loadingMore = false;
                recyclerView.setLoadingMore(false);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void markAllRead() {
        String url = ApiRequests.normalizeUrl(String.format("/notify/read/all/%d", userId));
        ApiExecutor.patch(url, new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult res) {
                int retCode = res.getData("code", Integer.class, -1);
                // Code 1 means success. Every loaded item is then marked read locally and the
                // counter is set to 0, without reloading the list.
                if (retCode == 1) {
                    unreadCount = 0;
                    unreadNumView.setText("未读消息(" + unreadCount + ")");
                    for (ExpNotifyDto notify : notifies) {
                        notify.setStatus(ExpNotifyDto.NOTIFY_STATUS_READ);
                    }
                    adapter.notifyDataSetChanged();
                    updateReadAllButton();
                } else {
                    showError("设置失败");
                }
            }

            @Override
            public void fail(String errorMsg) {
                showError("设置失败,请稍后重试");
            }
        });
    }

    private void showMarkAllReadDialog() {
        ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.with(getContext());
        builder.setMessage("确定要将全部通知设置为已读吗？");
        builder.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onConfirm(View v, ConfirmDialog dialog) {
                markAllRead();
                return true;
            }
        });
        builder.build().show();
    }

    private void updateReadAllButton() {
        hideLoading();

        FontIconView iconView = (FontIconView) readAllButton.findViewById(R.id.read_all_icon);
        TextView textView = (TextView) readAllButton.findViewById(R.id.read_all_text);
        int blueColor = getResources().getColor(R.color.secondaryColor);
        int greyColor = getResources().getColor(R.color.bbb);
        // With no unread items the button is grey and disabled, so the mark-all dialog cannot
        // open.
        if (unreadCount <= 0) {
            textView.setTextColor(greyColor);
            iconView.setTextColor(greyColor);
            
            readAllButton.setEnabled(false);
        } else {
            textView.setTextColor(blueColor);
            iconView.setTextColor(blueColor);
            readAllButton.setEnabled(true);
        }
    }

    private void updateFilterText() {
        filterText.setText(filterOptions[filterIndex]);
    }

    private boolean isResumed = false;
    private boolean isUserVisible = false;
    private boolean pendingLoad = false;

    /**
     * Reloads only when the tab is visible to the user, the fragment is resumed and a reload was
     * requested. pendingLoad is cleared afterwards, so each request runs at most once.
     */
    public void loadIfReady() {
        Boolean all = isUserVisible && isResumed;
        if (all && pendingLoad) {
            onRefresh2();
            pendingLoad = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = createRootView(inflater, container);

        // 用户登录后重新加载
        App instance = App.getInstance();
        instance.addLoginListener(loginListener);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        App.getInstance().removeLoginListener(loginListener);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        loadIfReady();
    }

    @Override
    public void onRefresh2() {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
        borderView.setBackgroundColor(ContextCompat.getColor(context, R.color.borderColor));
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_empty_message);
        tipIcon.setImageDrawable(drawable);
        tipText.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));

        updateReadAllButton();  // 已读按钮
        filterText.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        filterIcon.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        unreadNumView.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
        toolBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // 更新通知列表
        int endPosition = layoutManager.findLastVisibleItemPosition();
        if (endPosition == 0) {
            endPosition = notifies.size();
        }
        if (endPosition == 0) {
            return;
        }

        // 清除recyclerview的缓存
        try {
            // Clears the RecyclerView's private cached views, scrap views and shared pool. Views
            // that are off screen are then rebuilt through bind() with the current colors instead
            // of being reused as they are. If these private members are missing, the exception is
            // caught and only printed, and the visible holders below are still recolored.
            Field recycler = RecyclerView.class.getDeclaredField("mRecycler");
            recycler.setAccessible(true);
            Method mClear = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clear");
            mClear.setAccessible(true);
            mClear.invoke(recycler.get(recyclerView));
            Method mClearScrap = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clearScrap");
            mClearScrap.setAccessible(true);
            mClearScrap.invoke(recycler.get(recyclerView));
            recyclerView.getRecycledViewPool().clear();

            Method getViews = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("getScrapList");
            getViews.setAccessible(true);
            List<RecyclerView.ViewHolder> scapViews = (List<RecyclerView.ViewHolder>) getViews.invoke(recycler.get(recyclerView));
            if (scapViews != null) {
                scapViews.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 更新ViewHolder的背景颜色
        for (int i = 0; i < notifies.size(); i++) { // 整个列表全部更新
            // Only holders that are currently laid out are returned. Null ones are skipped and get
            // their colors the next time they are bound.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder == null || !(viewHolder instanceof NotifyAdapter.NotifyViewHolder)) {
                continue;
            }

            NotifyAdapter.NotifyViewHolder holder = (NotifyAdapter.NotifyViewHolder) viewHolder;
            // 列表项本身
            holder.containerView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.subjectView.setTextColor(ContextCompat.getColor(context, R.color.aaa));
            holder.lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.borderColor));
            holder.authorView.setTextColor(ContextCompat.getColor(context, R.color.importTextColor));
            holder.bodyView.setTextColor(ContextCompat.getColor(context, R.color.importTextColor));
            holder.boardView.setTextColor(ContextCompat.getColor(context, R.color.aaa));

            // 未读按钮
            ExpNotifyDto notify = notifies.get(i);
            int unreadColor = ContextCompat.getColor(context, R.color.errorColor_1);
            int readColor = ContextCompat.getColor(context, R.color.white);
            // Same unread and read rule as bind(), so the dot looks the same whether it was
            // recolored here or rebound.
            holder.unreadView.setBgColor(ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(notify.getStatus()) ? unreadColor : readColor);
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.NotifyViewHolder> {

        private OnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            return notifies.size();
        }

        @Override
        public void onBindViewHolder(NotifyViewHolder holder, int position) {
            holder.bind(notifies.get(position));
            // Reads holder.getAdapterPosition() when clicked rather than the bound position,
            // because items may have moved since binding.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemChanged(holder.getAdapterPosition());
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
            // Every item except the last shows a divider. With 5 items, positions 0 to 3 show it.
            holder.setLineVisible(position < getItemCount() - 1);
        }

        @Override
        public NotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.message_item_notify_article_view, parent, false);
            return new NotifyViewHolder(itemView);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        class NotifyViewHolder extends RecyclerView.ViewHolder {
            private View containerView;
            private EllipseTexView unreadView;
            private TextView subjectView;
            private TextView timeView;
            private TextView authorView;
            private TextView boardView;
            private View lineView;
            private ImageView avatarView;
            private ExpNotifyDto notify;
            private BBSTextView bodyView;

            public NotifyViewHolder(View itemView) {
                super(itemView);
                containerView = itemView;
                unreadView = (EllipseTexView) itemView.findViewById(R.id.unread_view);
                subjectView = (TextView) itemView.findViewById(R.id.subject_view);
                timeView = (TextView) itemView.findViewById(R.id.time_view);
                authorView = (TextView) itemView.findViewById(R.id.author_view);
                boardView = (TextView) itemView.findViewById(R.id.board_view);
                lineView = itemView.findViewById(R.id.item_line1);
                avatarView = (ImageView) itemView.findViewById(R.id.head_view);
                bodyView = (BBSTextView) itemView.findViewById(R.id.article_body);
            }

            public void bind(final ExpNotifyDto notifyDto) {
                notify = notifyDto;
                int unreadColor = getResources().getColor(R.color.errorColor_1);
                int readColor = getResources().getColor(R.color.white);
                unreadView.setBgColor(ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(notifyDto.getStatus()) ? unreadColor : readColor);
                subjectView.setText(notifyDto.getSubject());

                String time = DateUtils.formatDate(notifyDto.getCreateTime(), DateUtils.TIME_FORMAT);
                timeView.setText(time);
                authorView.setText(notifyDto.getTransactorName());
                boardView.setText(notifyDto.getCause() != null && notifyDto.getCause().getBoard() != null ? notifyDto.getCause().getBoard().getTitle() : "");

                String parseBody = EmojiParser.INSTANCE.parseToUnicode(notifyDto.getCause() != null ? TextUtil.getCleanContent(notifyDto.getCause().getBody()) : "");
                // Removes HTML tags and newlines, then removes the bracketed quote-attribution
                // header, so only the reply text is shown.
                bodyView.setText(parseBody.replaceAll("\\<.*?>|\\n", "").replaceAll("【 *在 *(.+?) *的大作中提到: *】", ""));
                // Three avatar cases. A custom avatar is loaded from its URL with the default
                // avatar as placeholder. A built-in avatar is loaded by resource id. With no
                // transactor, the default drawable is used.
                if (notifyDto.getTransactor() != null && !notifyDto.getTransactor().isDefaultAvatar()) { // 用户自定义头像
                    Glide.with(getContext())
                            .load(Uri.parse(ApiClient.buildImageUrl(notifyDto.getTransactor().getAvatar())))
                            .error(R.drawable.default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new AvatarTransformation(getContext()))
                            .into(avatarView);
                } else if (notifyDto.getTransactor() != null && notifyDto.getTransactor().isDefaultAvatar()) { // 使用系统自带的头像
                    Glide.with(getContext())
                            .load(notifyDto.getTransactor().getDefaultAvatar())
                            .transform(new AvatarTransformation(getContext()))
                            .into(avatarView);
                } else { // 无头像的情况
                    Glide.with(getContext())
                            .load(R.drawable.default_avatar)
                            .transform(new AvatarTransformation(getContext()))
                            .into(avatarView);
                }

                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The transactor may be null, and then tapping the avatar or author does
                        // nothing.
                        if (notifyDto.getTransactor() != null) {
                            UserInfoActivity.start(getBaseActivity(), notifyDto.getTransactor().getName());
                        }
                    }
                });
                authorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (notifyDto.getTransactor() != null) {
                            UserInfoActivity.start(getBaseActivity(), notifyDto.getTransactor().getName());
                        }
                    }
                });
            }

            public void setLineVisible(boolean visible) {
                if (visible) {
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    lineView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Offset of the first item on the current page. For example, page 1 gives 0, and page 3 with
     * size 20 gives 40.
     */
    private int computeOffset(int pageSize) {
        return (page - 1) * pageSize;
    }

    private void markItemRead(final int position) {
        final ExpNotifyDto notify = notifies.get(position);
        // Only unread items send a request. On success the local status, the row and the unread
        // counter are updated in place without a reload.
        if (ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(notify.getStatus())) {
            String url = ApiRequests.normalizeUrl(String.format("/notify/read/%s", notify.getId()));
            ApiExecutor.patch(url, new Parameter(), new ApiExecutor.ResultCallback() {
                @Override
                public void onSuccess(ApiResult res) {
                    int retCode = res.getData("code", Integer.class, -1);
                    if (retCode == 1 && ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(notify.getStatus())) {
                        notify.setStatus(ExpNotifyDto.NOTIFY_STATUS_READ);
                        adapter.notifyItemChanged(position);
                        // unreadCount is decremented before it is shown. For example, 3 unread
                        // becomes "(2)".
                        unreadNumView.setText("未读消息(" + --unreadCount + ")");
                        updateReadAllButton();
                    }
                }

                @Override
                public void fail(String errorMsg) {

                }
            });
        }
    }

    @Override
    public void onLoadingChanged(boolean isResumed) {
        this.isResumed = isResumed;
        loadIfReady();
    }

    @Override
    public void onLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;

        // The page is advanced before the request, so loadNotifies fetches the next page. The
        // loadingMore guard stops a second increment while one is pending.
        page++;
        loadNotifies();
    }

    @Override
    public void onRefreshStateChanged(boolean shouldReload) {
        // Only records the request. loadIfReady runs it once the visible and resumed conditions
        // also hold.
        pendingLoad = shouldReload;
        loadIfReady();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private void setupFilterMenu(View view) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any menu choice closes the popup. The index is then set to 0, 1 or 2 and must
                // stay within filterOptions, because updateFilterText indexes it directly.
                if (popupWindow != null) {
                    popupWindow.dissmiss();
                }
                switch (v.getId()) {
                    case R.id.popup_menu1:
                        filterIndex = 0;
                        break;
                    case R.id.popup_menu2:
                        filterIndex = 1;
                        break;
                    case R.id.popup_menu3:
                        filterIndex = 2;
                        break;
                }
                updateFilterText();
                // A filter change restarts from page 1 through refreshData, even while a refresh
                // is in flight, so the list is replaced, not appended.
                loading = false;
                refreshData();
            }
        };
        view.findViewById(R.id.popup_menu1).setOnClickListener(listener);
        view.findViewById(R.id.popup_menu2).setOnClickListener(listener);
        view.findViewById(R.id.popup_menu3).setOnClickListener(listener);
    }

    private View createRootView(LayoutInflater inflater, ViewGroup container) {
        // Views, listeners and the adapter are created only on the first call. Later calls reuse
        // rootView and do not trigger another initial load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_tab_content, container, false);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_all);
            toolBarView = (LinearLayout) rootView.findViewById(R.id.tool_bar_view);

            borderView = rootView.findViewById(R.id.fragment_border);
            tipIcon = (ImageView) rootView.findViewById(R.id.search_result_tip_icon);
            tipText = (TextView) rootView.findViewById(R.id.search_result_tip);
            unreadNumView = (TextView) rootView.findViewById(R.id.unread_num_view);

            readAllButton = rootView.findViewById(R.id.top_read_notify_btn);
            readAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMarkAllReadDialog();
                }
            });

            filterButton = rootView.findViewById(R.id.top_filter);
            filterText = (TextView) rootView.findViewById(R.id.filter_text);
            filterIcon = (FontIconView) rootView.findViewById(R.id.filter_table);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_view_message, null);
                    setupFilterMenu(popupView);
                    popupWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                            .setView(popupView)
                            .setOutsideTouchable(true)
                            .setBgDarkAlpha(0.9f)
                            .enableBackgroundDark(true)
                            .enableOutsideTouchableDissmiss(true)
                            .create()
                            .showAsDropDown(filterButton, Dp2Px.convert(getContext(), 15.0F), 0);
                }
            });

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_message_refresh);
            refreshLayout.setOnRefreshListener(this);

            loadResultTipGroup = rootView.findViewById(R.id.load_result_tip_group);

            recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.fragment_message_list_view_1);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setLoadMoreListener(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAutoLoadMoreEnable(true);

            adapter = new NotifyAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position is checked against the list size, since the list may have
                    // changed between binding and the click.
                    if (position >= 0 && position < notifies.size()) {
                        // 消息置为已读
                        markItemRead(position);

                        // 查找帖子，跳转到文章界面
                        final ExpNotifyDto notify = notifies.get(position);
                        ApiExecutor.get(ApiRequests.normalizeUrl(String.format("/topic/article/%s", notify.getCauseId())), new Parameter(), new ApiExecutor.ResultCallback() {
                            @Override
                            public void onSuccess(ApiResult res) {
                                // The code is read as a Double and converted to int. Code 0 means
                                // the article no longer exists, and any other code opens the
                                // detail screen.
                                int retCode = res.getData("code", Double.class, -1d).intValue();
                                if (retCode == 0) {
                                    showError("贴子不存在");
                                    goBack();
                                } else {
                                    ExpArticleDto article = res.format(ExpArticleDto.class);
                                    KLog.logDebug(notify.getCauseId() + "-----" + notify.getTargetId() + "----");
                                    Intent intent = new Intent(getContext(), NotifyDetailActivity.class);
                                    intent.putExtra("articleId", notify.getCauseId());
                                    intent.putExtra("topicId", article.getTopicId());
                                    intent.putExtra("fromPage", "replyMy");
                                    // The article's attachments and the cleaned notification body
                                    // are passed along, so the detail screen has them on arrival.
                                    intent.putParcelableArrayListExtra("topicAttachments", (ArrayList) article.getAttachments());
                                    String cleanContent = TextUtil.cleanContent(notify.getCause().getBody(),false,true);
                                    intent.putExtra("bodyStr", cleanContent);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void fail(String errorMsg) {
                                Logger.logInfo(getFragmentName(), "查询文章失败:" + errorMsg);
                            }
                        });
                    }
                }
            });

            refreshData(); // 读取接口
        }

        // rootView is detached from its old parent first, because Android will not add a view that
        // already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
