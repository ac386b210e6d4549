package net.vallanex.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import net.vallanex.activity.board.BoardActivity;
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
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.TextUtil;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.override.textview.EllipseTexView;
import com.example.zhouwei.library.CustomPopWindow;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

@TypeMarker
public class NotifyFragment2 extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    private LinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    LoadMoreRecyclerView listView;
    NotifyAdapter adapter;

    /**
     * These two flags guard refresh and load-more separately; loadNotifies() uses isRefreshing to
     * choose between replacing and appending.
     */
    boolean isRefreshing = false;
    boolean isLoadingMore = false;
    /**
     * page is 1-based and counts pages of 20 when a filter is active.
     */
    int page = 1;
    private int loadSeq;
    private LoginCallback loginListener = new LoginCallback() {
        @Override
        public void onLogin(LoginUser loginUser) {
            // The login callback is moved to the main looper because refreshData() changes
            // views.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
    };
    List<ExpNotifyDto> notifies = new ArrayList<>();

    private long unreadCount;

    private TextView unreadNumView;
    private View emptyTipGroup;

    private View readAllButton;
    private TextView filterText;
    private FontIconView filterIcon;
    private View filterButton;
    CustomPopWindow popupWindow;
    View rootView;
    private String[] filterLabels = new String[]{"全部","未读","已读"};
    private int filterIndex;
    private int notifyCategory;

    private LinearLayout contentLayout;
    private View lineBackground;
    private ImageView emptyIcon;
    private TextView emptyText;
    private LinearLayout toolBar;
    /**
     * isResumed, userVisible and needsRefresh must all be true before refreshIfReady() reloads.
     */
    private boolean isResumed=false;
    private boolean userVisible=false;
    private boolean needsRefresh=false;

    private void refreshData() {
        // Only one refresh runs at a time; a second call while one is in flight is dropped.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        // A refresh always restarts at page 1; loadNotifies() clears the old rows once the
        // response arrives.
        page = 1;
        loadNotifies();
        loadUnreadCount();
    }

    private void loadUnreadCount() {
        ApiExecutor.get(ApiUrls.normalizeUrl("/news/counter/unread"), new Parameter(),
                new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        int code = result.getData("code", Integer.class, -1);
                        if (code == 1) {
                            // unreadCount changes only when code is 1; any other code leaves the
                            // old value, and a missing "at" gives 0.
                            unreadCount = result.getData("at", Long.class, 0L);
                            unreadNumView.setText("未读消息(" + unreadCount + ")");
                            updateReadAllButton();
                        }
                    }

                    @Override
                    public void fail(String errorMessage) {

                    }
                });
    }

    private void loadNotifies() {
        refreshActivity();
        final int seq = ++loadSeq;
        // The unfiltered query ("全部", filterIndex 0) passes the 1-based page number itself.
        String url = String.format("/notify/%d/%d", notifyCategory,page);
        if(filterIndex>0){
            // A filtered query is paged by offset and size, not by page number: page 3 gives
            // offset (3 - 1) * 20 = 40 with 20 items.
            url = String.format("/notify/%d/%d/%d/%d", notifyCategory,filterIndex,pageOffset(20),20);
        }
         ApiExecutor.get(ApiUrls.normalizeUrl(url),
                 new Parameter(),
                new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        hideKeyboard();
                        if (seq != loadSeq) {
                            return;
                        }
                        List<ExpNotifyDto> notifies1 = result.getDataAsList("notifies", ExpNotifyDto.class);
                        ExpPager pager = result.getData("pager", ExpPager.class);
                        // The empty tip is shown only when the first page is empty; an empty later
                        // page keeps the rows already loaded.
                        if (page == 1 && CollectionUtils.isEmpty(notifies1)) {
                            emptyTipGroup.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyTipGroup.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // A refresh replaces the list, while a load-more appends to it; this flag
                        // is what tells the two apart.
                        if (isRefreshing) {
                            notifies.clear();
                        }
                        notifies.addAll(notifies1);
                        refreshLayout.setRefreshing(false);
                        listView.setLoadingMore(false);
                        // Load-more stays enabled only while the pager reports more pages; a
                        // missing pager turns it off.
                        listView.setLoadMoreEnabled(!(pager == null || pager.getPage() >= pager.getTotal()));
                        adapter.notifyDataSetChanged();
                        // Both flags are cleared together because a response ends whichever
                        // request was in flight.
                        isRefreshing = false;
                        isLoadingMore = false;
                    }

                    @Override
                    public void fail(String errorMessage) {
                        hideKeyboard();
                        Logger.logInfo(getFragmentName(), "查询通知失败:" + errorMessage);
                        if (seq != loadSeq) {
                            return;
                        }
                        if (isLoadingMore && !isRefreshing) {
                            page--;
                        }
                        // The flags are cleared on failure as well, so a later pull-to-refresh or
                        // load-more is not blocked forever.
                        isRefreshing = false;
                        isLoadingMore = false;
                        listView.setLoadingMore(false);
                        refreshLayout.setRefreshing(false);
                    }
                });


    }

    private void markAllRead() {
        ApiExecutor.patch(ApiUrls.normalizeUrl(String.format("/notify/read/all/%d",notifyCategory)), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                int code = result.getData("code", Integer.class, -1);
                if (code == 1) {
                    unreadCount = 0;
                    unreadNumView.setText("未读消息(" + unreadCount + ")");
                    // Only the rows already loaded are updated here; later pages come from the
                    // server.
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
            public void fail(String errorMessage) {
                showError("设置失败,请稍后重试");
            }
        });
    }

    private void confirmMarkAllRead() {
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder(getContext());
        builder.setMessage("确定要将全部通知设置为已读吗？");
        builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onConfirm(View buttonView, ConfirmDialog dialog) {
                markAllRead();
                return true;
            }
        });
        ConfirmDialog dialog = builder.build();
        dialog.show();
    }

    private void updateReadAllButton() {
        hideLoading();
        TextView readAllIcon = (FontIconView) readAllButton.findViewById(R.id.read_all_icon);
        TextView readAllText = readAllButton.findViewById(R.id.read_all_text);
        int activeColor = getResources().getColor(R.color.secondaryColor);
        int disabledColor = getResources().getColor(R.color.bbb);
        // The button is disabled whenever the counter is zero or below, so marking everything read
        // is offered only while unread items remain.
        if (unreadCount <= 0) {
            readAllText.setTextColor(disabledColor);
            readAllIcon.setTextColor(disabledColor);
            readAllButton.setEnabled(false);
        } else {
            readAllText.setTextColor(activeColor);
            readAllIcon.setTextColor(activeColor);
            readAllButton.setEnabled(true);
        }
    }

    private void updateFilterText() {
        // filterIndex must stay within 0..2, the bounds of filterLabels.
        filterText.setText(filterLabels[filterIndex]);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = createContentView(inflater, container);
        App.getInstance().addLoginListener(loginListener);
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

    public void refreshIfReady() {
        // A deferred refresh runs only once the fragment is both visible to the user and resumed;
        // needsRefresh is cleared only after that refresh has run.
        if(userVisible && isResumed && needsRefresh) {
            onRefresh2();
            needsRefresh=false;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        refreshIfReady();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // The loading state reported here is treated as the resumed state for refreshIfReady().
        isResumed = isLoading;
        refreshIfReady();
    }

    @Override
    public void onRefresh2() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
        lineBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.borderColor));
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_empty_message);
        emptyIcon.setImageDrawable(icon);
        emptyText.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        updateReadAllButton();
        filterText.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        filterIcon.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        unreadNumView.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
        toolBar.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // findLastVisibleItemPosition() returns 0 both for one visible row and for nothing laid
        // out, so the loaded list size is used instead; if that is also 0 there is nothing to
        // recolor.
        if(lastVisible==0){
            lastVisible=notifies.size();
        }
        if (lastVisible == 0) {
            return;
        }
        // Drop cached and scrapped holders so the list is rebound with the current colors
        try {
            // Reflection reaches RecyclerView's private recycler so holders in its cache and scrap
            // lists are thrown away and re-created with the current colors; any exception here is
            // only printed, and the recoloring loop below still runs.
            Field recycler = RecyclerView.class.getDeclaredField("mRecycler");
            recycler.setAccessible(true);
            Method clear = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(recycler.get(listView));
            Method clearScrap = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clearScrap");
            clearScrap.setAccessible(true);
            clearScrap.invoke(recycler.get(listView));
            RecyclerView.RecycledViewPool recycledViewPool = listView.getRecycledViewPool();
            recycledViewPool.clear();
            Method getScrapList = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("getScrapList");
            getScrapList.setAccessible(true);
            List<RecyclerView.ViewHolder> list = (List<RecyclerView.ViewHolder>) getScrapList.invoke(recycler.get(listView));
            if (list != null) {
                list.clear();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only rows that currently have a laid-out holder are recolored directly; a null holder
        // means that row is off screen and is colored by bind() when it next appears.
        for (int i = 0; i < notifies.size(); i++) {
            RecyclerView.ViewHolder holder = listView.findViewHolderForLayoutPosition(i);
            if (holder == null || !(holder instanceof NotifyAdapter.NotifyViewHolder)) {
                continue;
            }
            ((NotifyAdapter.NotifyViewHolder) holder).contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            ExpNotifyDto notify = notifies.get(i);
            int unreadBackColor = ContextCompat.getColor(context,R.color.errorColor_1);
            int readBackColor = ContextCompat.getColor(context,R.color.white);
            ((NotifyAdapter.NotifyViewHolder) holder).subjectView.setTextColor(ContextCompat.getColor(context, R.color.aaa));
            ((NotifyAdapter.NotifyViewHolder) holder).lineView.setBackgroundColor(ContextCompat.getColor(context,R.color.borderColor));
            ((NotifyAdapter.NotifyViewHolder) holder).authorView.setTextColor(ContextCompat.getColor(context,R.color.importTextColor));
            ((NotifyAdapter.NotifyViewHolder)holder).bodyView.setTextColor(ContextCompat.getColor(context,R.color.importTextColor));
            ((NotifyAdapter.NotifyViewHolder) holder).boardView.setTextColor(ContextCompat.getColor(context,R.color.aaa));
            ((NotifyAdapter.NotifyViewHolder)holder).unreadView.setBgColor(ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(notify.getStatus()) ? unreadBackColor : readBackColor);
        }

    }

    private int pageOffset(int pageSize) {
        // page is 1-based, so page 1 has offset 0 and page 2 with pageSize 20 has offset 20.
        return (page - 1) * pageSize;
    }

    private void markItemRead(int position) {
        ExpNotifyDto notify = notifies.get(position);
        // Items that are not unread are skipped, so unreadCount is decremented at most once per
        // item.
        if (!ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(notify.getStatus())) {
            return;
        }
        ApiExecutor.patch(ApiUrls.normalizeUrl(String.format("/notify/read/%s", notify.getId())), new Parameter(),
                new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        int code = result.getData("code", Integer.class, -1);
                        if (code == 1 && ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(notify.getStatus())) {
                            notify.setStatus(ExpNotifyDto.NOTIFY_STATUS_READ);
                            adapter.notifyItemChanged(position);
                            // The counter drops by one only after the server confirms; a failure
                            // leaves both the item and the counter unchanged.
                            unreadNumView.setText("未读消息(" + (--unreadCount) + ")");
                            updateReadAllButton();
                        }
                    }

                    @Override
                    public void fail(String errorMessage) {

                    }
                });

    }

    /**
     * The category is part of every notify URL, so it needs to be set before the first load, which
     * starts in createContentView().
     */
    public void setNotifyCategory(int notifyCategory) {
        this.notifyCategory = notifyCategory;
    }

    private void bindFilterMenu(View view) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the new filter is applied.
                if(popupWindow!=null){
                    popupWindow.dissmiss();
                }
                // Menu entries map in order to filterIndex 0..2, which indexes filterLabels; the
                // value also picks the URL form in loadNotifies().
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
                // A filter change reloads from page 1.
                isRefreshing = false;
                refreshData();
            }
        };
        view.findViewById(R.id.popup_menu1).setOnClickListener(listener);
        view.findViewById(R.id.popup_menu2).setOnClickListener(listener);
        view.findViewById(R.id.popup_menu3).setOnClickListener(listener);
    }

    private View createContentView(LayoutInflater inflater, ViewGroup container ) {
        // The view tree and the adapter are built only once and rootView is then reused; the first
        // data load starts here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_tab_content, container, false);
            contentLayout = rootView.findViewById(R.id.fragment_all);
            toolBar = rootView.findViewById(R.id.tool_bar_view);
            lineBackground = rootView.findViewById(R.id.fragment_border);
            emptyIcon = rootView.findViewById(R.id.search_result_tip_icon);
            emptyText = rootView.findViewById(R.id.search_result_tip);
            unreadNumView = rootView.findViewById(R.id.unread_num_view);
            readAllButton = rootView.findViewById(R.id.top_read_notify_btn);
            readAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmMarkAllRead();
                }
            });
            filterButton = rootView.findViewById(R.id.top_filter);
            filterText=rootView.findViewById(R.id.filter_text);
            filterIcon=rootView.findViewById(R.id.filter_table);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_view_message, null);
                    bindFilterMenu(popupView);
                    popupWindow = new CustomPopWindow.PopupWindowBuilder(getContext()).setView(popupView).setOutsideTouchable(true)
                            .setBgDarkAlpha(0.9F)
                            .enableBackgroundDark(true)
                            .enableOutsideTouchableDissmiss(true).create().showAsDropDown(filterButton, Dp2Px.convert(getContext(), 15.0F), 0);
                }
            });
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_message_refresh);
            refreshLayout.setOnRefreshListener(this);
            emptyTipGroup = rootView.findViewById(R.id.load_result_tip_group);
            listView = (LoadMoreRecyclerView) rootView.findViewById(R.id.fragment_message_list_view_1);
            layoutManager = new LinearLayoutManager(getContext());
            listView.setLayoutManager(layoutManager);
            listView.setLoadMoreListener(this);
            listView.setHasFixedSize(true);
            listView.setAutoLoadMoreEnable(true);
            adapter = new NotifyAdapter();
            listView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions past the end of the loaded list are ignored, since the list may
                    // have changed after the click.
                    if(position<0 || position>=notifies.size()){
                      return;
                    }
                    // The item is marked read before the article is fetched, whatever that fetch
                    // returns.
                    markItemRead(position);
                    final ExpNotifyDto notify = notifies.get(position);
                    String url = String.format("/topic/article/%s",notify.getCauseId());
                    ApiExecutor.get(ApiUrls.normalizeUrl(url), new Parameter(), new ApiExecutor.ResultCallback() {
                        @Override
                        public void onSuccess(ApiResult result) {
                            // The code is read as a Double and then truncated to an int; a missing
                            // code becomes -1, and 0 means the article no longer exists.
                            int code =result.getData("code",Double.class,-1.0).intValue();
                            if(code==0){
                                showError("贴子不存在");
                                goBack();
                                return;
                            }
                            ExpArticleDto article = result.format(ExpArticleDto.class);
                            Intent intent = new Intent(getContext(), NotifyDetailActivity.class);
                            intent.putExtra("articleId",notify.getCauseId());
                            intent.putExtra("topicId",article.getTopicId());
                            intent.putParcelableArrayListExtra("topicAttachments",(ArrayList)article.getAttachments());
                            intent.putExtra("bodyStr", TextUtil.cleanContent(notify.getCause().getBody(),false,true));

                            startActivity(intent);
                        }

                        @Override
                        public void fail(String errorMessage) {
                            Logger.logInfo(getFragmentName(), "查询文章失败:" + errorMessage);
                        }
                    });
                }
            });
            refreshData();
        }
        // A View can have only one parent, so a reused rootView is detached from its old container
        // before it is returned.
        ViewGroup parentView = (ViewGroup)rootView.getParent();
        if(parentView!=null){
            parentView.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onLoadMore() {
        if (isLoadingMore || isRefreshing) {
            return;
        }
        isLoadingMore = true;
        // page is advanced before the request, so loadNotifies() asks for the next page;
        // isLoadingMore blocks repeated triggers until the response or failure clears it.
        page++;
        loadNotifies();
    }

    @Override
    public void onRefreshStateChanged(boolean value) {
        // The request is stored and refreshIfReady() runs at once, so it is applied now if the
        // fragment is already visible and resumed.
        needsRefresh = value;
        refreshIfReady();
    }


    class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.NotifyViewHolder> {
        private OnItemClickListener listener;
        @Override
        public int getItemCount() {
            return notifies.size();
        }

        @Override
        public void onBindViewHolder( final NotifyAdapter.NotifyViewHolder holder, int position) {
            holder.bind(notifies.get(position));
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is read when the click happens, not when the row is
                    // bound, so it reflects any changes made since then.
                    notifyItemChanged(holder.getAdapterPosition());
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
            // Every row except the last shows the divider line.
            holder.setLineVisible(position<getItemCount()-1);
        }

        @Override
        public NotifyAdapter.NotifyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.message_item_notify_article_my_view, parent, false);
            return new NotifyAdapter.NotifyViewHolder(itemView);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        class NotifyViewHolder extends RecyclerView.ViewHolder {
            private ExpNotifyDto notify;
            private TextView subjectView;
            private EllipseTexView unreadView;
            private TextView bodyView;
            private TextView timeView;
            private TextView authorView;
            private TextView boardView;
            private View lineView;
            private View contentView;

            public NotifyViewHolder(View v) {
                super(v);
                contentView=v;
                unreadView = v.findViewById(R.id.unread_view);
                subjectView = v.findViewById(R.id.subject_view);
                timeView = v.findViewById(R.id.time_view);
                authorView = v.findViewById(R.id.author_view);
                boardView = v.findViewById(R.id.board_view);
                lineView=v.findViewById(R.id.item_line1);
                bodyView=v.findViewById(R.id.article_body);
            }

            public void bind(final ExpNotifyDto notify) {
                this.notify = notify;
                // The unread marker's background shows read state: errorColor_1 when unread, white
                // when read.
                int unreadBackColor = getResources().getColor(R.color.errorColor_1);
                int readBackColor = getResources().getColor(R.color.white);
                unreadView.setBgColor(ExpNotifyDto.NOTIFY_STATUS_UNREAD.equals(notify.getStatus()) ? unreadBackColor : readBackColor);
                subjectView.setText(notify.getSubject());
                String timeStr = DateUtils.formatTime(notify.getCreateTime(), DateUtils.DEFAULT_PATTERN);
                timeView.setText(timeStr);
                authorView.setText(notify.getTransactorName());
                authorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the profile needs a transactor; with none, the tap does nothing.
                        if(notify.getTransactor()!=null)
                                UserInfoActivity.start(getBaseActivity(),notify.getTransactor().getName());
                    }
                });
                boardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The board tap does nothing when the cause or its board is missing.
                        if(notify.getCause()==null){
                            return;
                        }
                        if(notify.getCause().getBoard()==null){
                            return;
                        }
                        BoardActivity.start(getBaseActivity(),
                                notify.getCause().getBoard().getId(),
                                notify.getCause().getBoard().getName());
                    }
                });
                boardView.setText(notify.getCause() != null && notify.getCause().getBoard() != null ? notify.getCause().getBoard().getTitle() : "");
                String emoji = EmojiParser.INSTANCE.parseToUnicode(notify.getCause() != null ? TextUtil.getCleanContent(notify.getCause().getBody()) : "");
                // HTML tags and newlines are removed first, then the bracketed quote header that
                // names the quoted author, so only the reply text is shown.
                bodyView.setText(emoji.replaceAll("\\<.*?>|\\n","").replaceAll("【 *在 *(.+?) *的大作中提到: *】",""));
            }
            public void setLineVisible(boolean visible){
                if(visible){
                    lineView.setVisibility(View.VISIBLE);
                }else{
                    lineView.setVisibility(View.GONE);
                }
            }
        }
    }
    interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Any event triggers a full reload from page 1, subject to the same in-flight guard as
     * pull-to-refresh.
     */
    private AppEventListener refreshListener = new AppEventListener() {
        @Override
        public void onEvent(Object event) {
            refreshData();
        }
    };

}
