/*
 * Shows the signed-in user's message conversations as a swipe-to-refresh, load-more list. A
 * refresh resets to page 1, fetches the blacklist, and then fetches conversations, so each row's
 * blocked flag is checked against the fresh blacklist. A load-more only advances the page and
 * fetches conversations. The refreshing and loadingMore flags stop a second refresh or a second
 * load-more from starting while one is pending, and an answer for a page that has since been reset
 * is dropped. Tapping a row marks it read before the chat opens, swiping shows a confirmed delete,
 * and onRefresh2 re-themes the page once loadIfReady's conditions hold.
 */
package net.vallanex.activity.message;

import android.content.Context;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import com.bumptech.glide.Glide;

import io.wax911.emojify.parser.EmojiParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallanex.R;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.application.App;
import net.vallanex.callback.LoginCallback;
import net.vallanex.common.BaseFragment2;
import net.vallanex.entity.LoginUser;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpBlackDto;
import net.vallanex.support.expDto.ExpConversationDto;
import net.vallanex.support.expDto.ExpMessageDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.TextUtil;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.override.textview.EllipseTexView;

/**
 * 消息列表
 */
@TypeMarker
public class ConversationListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ConversationAdapter adapter;
    /**
     * Set through onLoadingChanged; the tab host passes true when it is shown and false when it is
     * hidden.
     */
    private boolean active = false;
    private boolean userVisible = false;
    /**
     * Set by onRefreshStateChanged and cleared by loadIfReady after the theme is reapplied, so one
     * flagged refresh runs once.
     */
    private boolean dataReady = false;
    /**
     * Backing list read directly by the adapter; bindConversations clears it on page 1 and appends
     * to it on later pages.
     */
    private List<ConversationItem> conversations = new ArrayList<>();
    /**
     * Refilled in place on each successful blacklist fetch and read by isBlacklisted while rows
     * are built.
     */
    List<ExpBlackDto> blacklist = new ArrayList<>();
    /**
     * Cleared when a request fails, when a current-page response is bound, or when the user turns
     * out not to be logged in.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Sum of the positive unread counts of every conversation bound so far; bindConversations only
     * adds to it.
     */
    private int unreadTotal = 0;
    /**
     * 1-based page sent to the server: onLoadMore increments it, refreshConversations resets it,
     * and a failed load-more rolls it back.
     */
    private int page = 1;
    private View emptyView;
    private TextView emptyText;
    private LinearLayout contentGroup;
    private View borderView;
    private ImageView emptyIcon;

    /**
     * Reloads the list after a login, posting to the main looper so the reload touches views on
     * the main thread whichever thread onLogin runs on.
     */
    private LoginCallback loginListener = new LoginCallback() {
        @Override
        public void onLogin(LoginUser loginUser) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refreshConversations();
                }
            });
        }
    };

    /**
     * Reloads on the MESSAGES_CHANGE bus event; it is registered in onCreateView and removed only
     * in onDestroy.
     */
    private AppEventListener messagesChangeListener = new AppEventListener() {
        @Override
        public void onEvent(Object data) {
            refreshConversations();
        }
    };

    /**
     * Starts a full reload unless one is pending. The page goes back to 1 and the blacklist is
     * fetched first, and that fetch's success handler chains into loadConversations.
     */
    private void refreshConversations() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        page = 1;
        loadBlacklist();
    }

    /**
     * 加载黑名单
     */
    private void loadBlacklist() {
        // A logged-out user gets no request, and both flags are reset so that a later refresh or
        // load-more can start.
        if (!getApp().isLoggedIn()) {
            refreshing = false;
            loadingMore = false;
            return;
        }
        ApiExecutor.get("/black/blacklist", new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                List<ExpBlackDto> list = data.getDataAsList("list", ExpBlackDto.class);
                // The list is cleared and refilled in place, with a null result treated as empty,
                // so the rows built next see only the fresh entries.
                blacklist.clear();
                blacklist.addAll(list == null ? Collections.<ExpBlackDto>emptyList() : list);
                // Conversations load only once the blacklist is in place, because each
                // ConversationItem checks it in its constructor.
                loadConversations();
            }

            @Override
            public void fail(String message) {
                // On failure the conversation fetch is skipped and the spinner stopped, so the
                // rows already shown stay as they were.
                refreshing = false;
                refreshLayout.setRefreshing(false);
                showError("查询失败");
            }
        });
    }

    /**
     * 加载消息列表
     */
    private void loadConversations() {
        if (!getApp().isLoggedIn()) {
            refreshing = false;
            loadingMore = false;
            return;
        }

        // Example: a load-more sends page 3, and a pull-to-refresh then sets the page to 1 before
        // the answer arrives; onSuccess compares 3 with 1 and returns.
        final int requestPage = page;
        Parameter parameter = new Parameter();
        parameter.add("page", page);
        ApiExecutor.get("/message/conversations", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                // A load-more answered after a refresh reset the page is stale; the refresh's own
                // response fills the list.
                if (requestPage != page) {
                    return;
                }
                List<ExpConversationDto> conversations = data.getDataAsList("conversations", ExpConversationDto.class);
                List<ExpMessageDto> lastMessages = data.getDataAsList("lastMessages", ExpMessageDto.class);
                ExpPager pager = data.getData("pager", ExpPager.class);
                // The empty placeholder replaces the list only when the first page comes back
                // empty; an empty later page leaves the existing rows showing.
                if (page == 1 && CollectionUtils.isEmpty(conversations)) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                bindConversations(conversations, lastMessages);

                refreshLayout.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                // Load-more stays enabled while the pager's page is below its total, e.g. page 2
                // of 3 enables it and page 3 of 3 disables it; a missing pager disables it.
                recyclerView.setLoadMoreEnabled(pager == null ? false : pager.getPage() < pager.getTotal());
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void fail(String message) {
                Logger.logInfo(getFragmentName(), "查询会话列表失败:" + message);
                // A failed load-more rolls the page back so the next scroll asks for the same page
                // again, e.g. page 3 fails, page returns to 2, and the next onLoadMore requests 3.
                // Page 1 is never decremented.
                if (page > 1) {
                    page -= 1;
                }
                refreshing = false;
                loadingMore = false;
                recyclerView.setLoadingMore(false);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    // Re-applies the theme only once the page is visible, shown and flagged for refresh
    public void loadIfReady() {
        // Needs the hint from setUserVisibleHint, the shown state from onLoadingChanged and the
        // ready flag from onRefreshStateChanged; each of those three setters retries this check.
        if (userVisible && active && dataReady) {
            onRefresh2();
            // Clearing the flag after the call means the theme is applied once per
            // onRefreshStateChanged(true), not again on every later visibility change.
            dataReady = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // createView reuses the view built on an earlier call and detaches it from its old parent,
        // so the list and its rows survive view recreation.
        rootView = createView(inflater, container);

        // Paired with the removal in onDestroyView.
        App.getInstance().addLoginListener(loginListener);

        // This registration is removed in onDestroy rather than onDestroyView, unlike the login
        // listener above.
        AppEventBus.getInstance().addListener(AppEventBus.MESSAGES_CHANGE, messagesChangeListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        App.getInstance().removeLoginListener(loginListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AppEventBus.getInstance().removeListener(AppEventBus.MESSAGES_CHANGE, messagesChangeListener);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the same guarded reload as the login and bus listeners.
        refreshConversations();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for loadIfReady; the ViewPager's FragmentPagerAdapter calls this when the tab
        // becomes current or stops being current.
        this.userVisible = isVisibleToUser;
        loadIfReady();
    }

    @Override
    public void onRefresh2() {
        // Returns early when detached, because every ContextCompat lookup below needs a context.
        Context context = getContext();
        if (context == null) {
            return;
        }
        contentGroup.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
        borderView.setBackgroundColor(ContextCompat.getColor(context, R.color.borderColor));

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_empty_message);
        emptyIcon.setImageDrawable(drawable);

        emptyText.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        // With no rows there are no item views to recolor, so only the container, border and empty
        // state are themed.
        if (conversations.size() == 0) {
            return;
        }
        // Drop the recycler's cached views so they are not reused with the old colors
        try {
            // Reflection reaches RecyclerView's private mRecycler field and invokes its clear,
            // clearScrap and getScrapList methods. Any failure, such as a missing member, is
            // caught and only printed, and the recoloring loop below still runs.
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
            List<RecyclerView.ViewHolder> list = (List<RecyclerView.ViewHolder>) getScrapList.invoke(mRecycler.get(recyclerView));
            if (list != null) {
                list.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only holders currently laid out are recolored; findViewHolderForLayoutPosition returns
        // null for off-screen positions, which are skipped.
        for (int i = 0; i < conversations.size(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null && viewHolder instanceof ConversationAdapter.ConversationViewHolder) {
                ConversationAdapter.ConversationViewHolder v = (ConversationAdapter.ConversationViewHolder) viewHolder;
                v.messageView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                v.nameText.setTextColor(ContextCompat.getColor(context, R.color.importTextColor));
                v.blackTag.setTextColor(ContextCompat.getColor(context, R.color.white));
                v.numText.setTextColor(ContextCompat.getColor(context, R.color.white_2));
                v.numText.setBgColor(ContextCompat.getColor(context, R.color.errorColor_1));
                v.blackTag.setBgColor(ContextCompat.getColor(context, R.color.moreColor));
                v.subjectText.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
                v.lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.borderColor));
                v.deleteView.setBackgroundColor(ContextCompat.getColor(context, R.color.default_error_color));
                v.deleteView.setTextColor(ContextCompat.getColor(context, R.color.white_2));
            }
        }
    }

    private void deleteConversation(final int position) {
        // Negative positions and positions at or past the end of the list send no request.
        if (position >= 0 && position < conversations.size()) {
            // The item is captured now so that the success handler removes this same object even
            // if positions shift while the request is in flight.
            final ConversationItem conversationItem = conversations.get(position);
            Parameter params = new Parameter();
            // The delete is sent as a PATCH whose path is built from the conversation's speaker
            // id.
            ApiExecutor.patch(ApiUrls.buildPath(String.format("/message/delete/%s/all", conversationItem.conversation.getSpeakerId())), params, new ApiExecutor.ResultCallback() {
                @Override
                public void onSuccess(ApiResult data) {
                    // A missing code reads as -1.0, so only an explicit 1 counts as success; any
                    // other value shows the retry message and keeps the row.
                    Double code = data.getData("code", Double.class, -1.0);
                    if (code.intValue() == 1) {
                        hideLoading();
                        showError("删除成功");
                        // Removes the item captured when the request was sent.
                        conversations.remove(conversationItem);
                        // The whole list is refreshed because the removed item's current position
                        // is never looked up.
                        adapter.notifyDataSetChanged();
                    } else {
                        showError("删除失败，请重试");
                    }
                }

                @Override
                public void fail(String message) {
                    showError("删除失败");
                }
            });
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // A change in shown state may be the last missing condition, so loadIfReady is retried.
        this.active = loading;
        loadIfReady();
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {
        // The view is built and the list wired only on the first call; the initial
        // refreshConversations also runs only then.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_tab_content, container, false);
            rootView.findViewById(R.id.tool_bar_view).setVisibility(View.GONE);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_message_refresh);

            contentGroup = (LinearLayout) rootView.findViewById(R.id.fragment_all);
            borderView = rootView.findViewById(R.id.fragment_border);
            emptyIcon = (ImageView) rootView.findViewById(R.id.search_result_tip_icon);

            refreshLayout.setOnRefreshListener(this);
            recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.fragment_message_list_view_1);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setLoadMoreListener(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAutoLoadMoreEnable(true);

            emptyView = rootView.findViewById(R.id.load_result_tip_group);
            emptyText = (TextView) rootView.findViewById(R.id.search_result_tip);
            emptyText.setText("暂无往来邮件");
            adapter = new ConversationAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions at or past the end of the list are ignored; the row is marked read
                    // on the server before its chat opens.
                    if (position < conversations.size()) {
                        final ConversationItem conversationItem = conversations.get(position);
                        markReadAndOpen(conversationItem);
                    }
                }
            });

            refreshConversations();
        }
        // Detaches a reused view from its previous parent, since Android rejects adding a view
        // that already has a parent.
        ViewGroup vParent = (ViewGroup) rootView.getParent();
        if (vParent != null) {
            vParent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onLoadMore() {
        // Ignores further scroll triggers while one load-more is pending; the flag is cleared when
        // the request is bound or fails.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        page += 1;
        loadConversations();
    }

    @Override
    public void onRefreshStateChanged(boolean ready) {
        // MessageTabFragment.onRefresh2 passes true here after a theme change, and loadIfReady
        // then applies it now or once the other conditions hold.
        this.dataReady = ready;
        loadIfReady();
    }

    /**
     * Matching relies on ExpBlackDto.equals against a probe that holds only the conversation's
     * account id and speaker id.
     */
    private boolean isBlacklisted(ExpConversationDto conversation) {
        ExpBlackDto blackDto = new ExpBlackDto();
        blackDto.setAccountId(conversation.getAccountId());
        blackDto.setBlackAccountId(conversation.getSpeakerId());
        return blacklist.contains(blackDto);
    }

    private void markReadAndOpen(final ConversationItem conversationItem) {
        Parameter params = new Parameter();
        params.add("speakId", conversationItem.conversation.getSpeakerId());
        ApiExecutor.get("/message/read", params, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                // Drops the response if the fragment has left its activity, because opening the
                // chat needs that activity.
                if (getActivity() == null) {
                    return;
                }
                // A missing code reads as -4.0; only 0 clears the unread badge, but the chat opens
                // after every successful response whatever the code.
                Double code = data.getData("kbsCode", Double.class, -4.0);
                if (code.intValue() == 0) {
                    conversationItem.unreadText = "";
                    adapter.notifyDataSetChanged();
                    hideLoading();
                }
                // Passes an empty name when the speaker is absent, along with the blocked flag
                // computed when the row was built.
                UserMessageActivity.start(getBaseActivity(), conversationItem.conversation.getSpeakerId(),
                        conversationItem.conversation.getSpeaker() == null ? "" : conversationItem.conversation.getSpeaker().getName(), conversationItem.blocked);
            }

            @Override
            public void fail(String message) {
                showError("读取消息失败，请重试");
            }
        });
    }

    /**
     * 绑定会话列表
     */
    private void bindConversations(List<ExpConversationDto> conversations, List<ExpMessageDto> lastMessages) {
        // Page 1 replaces the rows and later pages append; loadConversations has already checked
        // that this page is the one that was requested.
        if (page == 1) {
            this.conversations.clear();
        }
        if (CollectionUtils.isNotEmpty(conversations)) {
            for (ExpConversationDto conversation : conversations) {
                // Example: rows with 2, 0 and 5 unread add 7 to unreadTotal.
                if (conversation.getUnread() > 0) {
                    unreadTotal += conversation.getUnread();
                }
                this.conversations.add(new ConversationItem(conversation, lastMessages));
            }
        }
        // The whole list is refreshed because rows may have been cleared as well as appended.
        adapter.notifyDataSetChanged();
        hideLoading();
    }

    /**
     * One list row: the conversation, its latest message, whether the speaker is blacklisted, and
     * the text for the unread badge.
     */
    class ConversationItem {
        ExpConversationDto conversation;
        ExpMessageDto lastMessage;
        boolean blocked;
        String unreadText;

        public ConversationItem(ExpConversationDto conversation, List<ExpMessageDto> lastMessages) {
            this.conversation = conversation;
            // The blocked flag is fixed at construction, using the blacklist as it stood at that
            // moment.
            this.blocked = isBlacklisted(conversation);
            // Zero gives an empty badge, which bind hides; any other count becomes its decimal
            // text, e.g. 12 becomes "12".
            this.unreadText = conversation.getUnread() == 0 ? "" : (conversation.getUnread() + "");
            // check last
            if (CollectionUtils.isNotEmpty(lastMessages)) {
                // The scan never stops early, so if several messages share this conversation id
                // the last one in the list wins.
                for (ExpMessageDto message : lastMessages) {
                    if (message.getConversationId().equals(conversation.getId())) {
                        lastMessage = message;
                    }
                }
            }
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Reads the fragment's conversations list directly, so any change to that list must be
     * followed by a notify call.
     */
    class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {
        private OnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            return conversations.size();
        }

        @Override
        public void onBindViewHolder(final ConversationViewHolder holder, int position) {
            holder.bind(conversations.get(position));
            // Listeners are set again on every bind and read holder.getAdapterPosition() at click
            // time, so a click uses the row's current position rather than the one it was bound
            // at.
            holder.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is redrawn before the click is passed on to the item listener.
                    notifyItemChanged(holder.getAdapterPosition());
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.create(getContext());
                    builder.setMessage("确定删除该会话吗？");
                    builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onConfirm(View view, ConfirmDialog confirmDialog) {
                            // Closes the swipe menu, then deletes by the holder's position at
                            // confirm time.
                            holder.swipeMenuLayout.quickClose();
                            deleteConversation(holder.getAdapterPosition());
                            return true;
                        }
                    });
                    builder.build().show();
                }
            });
            // The divider is hidden only on the last row, e.g. with 5 rows position 4 gets none.
            holder.setLineVisible(position < getItemCount() - 1);
        }

        @Override
        public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.message_item_view, parent, false);
            ConversationViewHolder viewHolder = new ConversationViewHolder(view);
            return viewHolder;
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Holds one row's views; the fragment's onRefresh2 reads these private fields directly to
         * recolor rows on a theme change.
         */
        class ConversationViewHolder extends RecyclerView.ViewHolder {
            private View messageView;
            private ImageView avatarView;
            private TextView nameText;
            private TextView timeText;
            private TextView subjectText;
            private EllipseTexView numText;
            private TextView deleteView;
            private View lineView;
            private ConversationItem item;
            private EllipseTexView blackTag;
            SwipeMenuLayout swipeMenuLayout;

            public ConversationViewHolder(View itemView) {
                super(itemView);
                swipeMenuLayout = ((SwipeMenuLayout) itemView.findViewById(R.id.swipeMenuLayout));
                messageView = itemView.findViewById(R.id.message_view);
                avatarView = (ImageView) itemView.findViewById(R.id.message_item_avatar_view);
                nameText = (TextView) itemView.findViewById(R.id.message_item_name_text);
                timeText = (TextView) itemView.findViewById(R.id.message_item_time_text);
                subjectText = (TextView) itemView.findViewById(R.id.message_item_subject_text);
                numText = (EllipseTexView) itemView.findViewById(R.id.message_item_num_text);
                deleteView = (TextView) itemView.findViewById(R.id.item_delete_view);
                lineView = itemView.findViewById(R.id.item_line1);
                blackTag = (EllipseTexView) itemView.findViewById(R.id.message_item_black_tag);
            }

            public void bind(ConversationItem item) {
                this.item = item;
                if (item.blocked) {
                    blackTag.setVisibility(View.VISIBLE);
                } else {
                    blackTag.setVisibility(View.GONE);
                }
                if (item.conversation.getSpeaker() != null) {
                    ExpAccountDto speaker = item.conversation.getSpeaker();
                    // Default avatars load from the speaker's default avatar; others load from a
                    // server image URL with a fallback drawable on error. Both get the avatar
                    // transformation.
                    if (speaker.isDefaultAvatar()) {
                        Glide.with(getContext())
                                .load(speaker.getDefaultAvatar())
                                .transform(new AvatarTransformation(getContext())).into(avatarView);
                    } else {
                        Glide.with(getContext())
                                .load(Uri.parse(ApiClient.buildImageUrl(speaker.getAvatar())))
                                .error(R.drawable.default_avatar).transform(new AvatarTransformation(getContext())).into(avatarView);
                    }
                    // The name is set only when a speaker is present.
                    nameText.setText(item.conversation.getSpeaker().getName());
                }
                timeText.setText(DateUtils.formatTime(item.conversation.getLastTime()));
                // The preview shows only when the URL-decoded body is non-empty; otherwise it is
                // blanked so a recycled row shows no earlier text.
                if (item.lastMessage != null && !TextUtils.isEmpty(TextUtil.decodeUrl(item.lastMessage.getBody()))) {
                    // Emoji aliases are turned into Unicode, the text is URL-decoded twice, and
                    // the content is cleaned before the body text is taken out.
                    String body = TextUtil.getBodyText(TextUtil.cleanContent(
                            TextUtil.decodeUrl(TextUtil.decodeUrl(EmojiParser.INSTANCE.parseToUnicode(item.lastMessage.getBody()))), true));
                    subjectText.setText(body);
                } else {
                    subjectText.setText("");
                }
                this.numText.setText(item.unreadText);
                // Empty badge text, from zero unread or after markReadAndOpen clears it, hides the
                // badge.
                if (TextUtils.isEmpty(item.unreadText)) {
                    this.numText.setVisibility(View.GONE);
                } else {
                    this.numText.setVisibility(View.VISIBLE);
                }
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
}
