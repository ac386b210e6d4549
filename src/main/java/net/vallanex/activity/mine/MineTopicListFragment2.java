/*
 * Shows the articles returned by the /profile/myarticle endpoint as a paged list with
 * pull-to-refresh, load-more, sort switching, swipe-to-delete and taps that open a topic or its
 * board. Each request runs through loadTopics, whose callback appends the wrapped articles to the
 * shared topics list, which TopicAdapter reads directly. The refreshing and loadingMore flags keep
 * gestures from stacking, and requestSeq makes a newer refresh discard older responses. Deletions
 * come from three places that all edit topics and then notify the adapter: the delete API
 * callback, the app-wide TOPIC_DELETE page event and the JSON onEvent payload.
 */
package net.vallanex.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.application.App;
import net.vallanex.callback.EventReceiver;
import net.vallanex.common.BaseFragment2;
import net.vallanex.common.adapter.SafeRefreshAdapter;
import net.vallanex.entity.ReadRecord;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppConstants;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.RequestFactory;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import com.yanyusong.y_divideritemdecoration.Dp2Px;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Acts as its own listener for refresh, load-more, clicks and app events, so all state lives in
 * the fragment fields below.
 */
public class MineTopicListFragment2 extends BaseFragment2 implements AppEventListener, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    SwipeRefreshLayout refreshLayout;
    LoadMoreRecyclerView recyclerView;

    View loadResultGroup;
    TextView searchResultTip;
    TextView countText;

    TextView filterText;
    CustomPopWindow popupWindow;

    /**
     * Kept across view re-creation so the inflated layout, adapter and loaded rows survive;
     * onCreateView builds it only once.
     */
    private View rootView;

    private TopicAdapter adapter;
    /**
     * Backing list for TopicAdapter: one page is appended per successful response, it is cleared
     * on a refresh response, and it shrinks on delete. The adapter must be notified after every
     * change.
     */
    private List<ExpTopicDto> topics = new ArrayList<>();

    /**
     * Last pager returned by the server; it drives whether load-more stays enabled and holds the
     * total shown in the count text.
     */
    private ExpPager pager;
    /**
     * Page to request next; set to 1 for first load and refresh, raised before a load-more and
     * lowered back if that load fails.
     */
    int pageNumber = 1;
    boolean refreshing = false;
    boolean loadingMore = false;
    /**
     * Grows by one on each refresh; a response is applied only if its captured value still equals
     * this.
     */
    private int requestSeq = 0;

    /**
     * Passed as the "sort" request parameter; changed only from the popup menu to "DESC" or "ASC".
     */
    private String sortOrder = "DESC";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views and the first load are set up only when rootView is first built. A re-created
        // view reuses them and keeps the already loaded list. The page listener is registered on
        // every view creation because onDestroyView removes it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_topic_list, null);

            recyclerView = rootView.findViewById(R.id.board_list_view);
            refreshLayout = rootView.findViewById(R.id.refresh_view);

            loadResultGroup = rootView.findViewById(R.id.load_result_tip_group);
            searchResultTip = rootView.findViewById(R.id.search_result_tip);
            countText = rootView.findViewById(R.id.articles_view);
            filterText = rootView.findViewById(R.id.filter_text);
            filterText.setText("首发日期倒序");
            filterText.setOnClickListener(this);
            initViews();
        }
        registerListener();
        // A view that still has a parent cannot be added to a new container, so a reused rootView
        // is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerListener in onCreateView so the listener is registered once per live
        // view.
        unregisterListener();
    }

    private void registerListener() {
        App.getInstance().addPageListener(topicDeleteListener);
    }

    private void unregisterListener() {
        App.getInstance().removePageListener(topicDeleteListener);
    }

    private void initViews() {
        searchResultTip.setText("只潜水，不发贴");
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manger = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manger);
        recyclerView.setLoadMoreListener(this);
        recyclerView.setAutoLoadMoreEnable(true);

        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);

        resetAndLoad();
    }

    /**
     * Used for the very first load. Since refreshing is false, loadTopics reuses the current
     * sequence and does not clear topics, which is still empty here.
     */
    private void resetAndLoad() {
        pageNumber = 1;
        refreshing = false;
        loadTopics();
    }

    private void loadTopics() {
        // Only a refresh bumps the sequence; first load and load-more reuse it. For example, a
        // load-more sent at sequence 3 that is still in flight when the user pulls to refresh
        // (sequence becomes 4) finds 3 != 4 in its callback and returns without touching the list.
        final int seq = refreshing ? ++requestSeq : requestSeq;
        // Captured now, because the refreshing field is reset by other responses and by the sort
        // popup before this response arrives.
        final boolean isRefresh = refreshing;
        Parameter parameter = new Parameter();
        parameter.add("page", pageNumber);
        parameter.add("type", AppConstants.MY_ARTICLE_TYPE);
        parameter.add("sort", sortOrder);

        ApiExecutor.get(ApiUrls.normalizeUrl("/profile/myarticle"), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                if (seq != requestSeq) return;
                hideKeyboard();
                // The code arrives as a Double and is truncated; any value other than 1 is treated
                // as a failed query.
                int code = apiResult.getData("code", Double.class).intValue();
                if (code != 1) {
                    showError("查询失败,请稍后重试");
                    return;
                }

                List<ExpArticleDto> ret = apiResult.getDataAsList("articles", ExpArticleDto.class);
                pager = apiResult.getData("pager", ExpPager.class);
                showCount(pager.getTotalItems());
                // Only a refresh response replaces the list; first-page and load-more responses
                // append to it.
                if (isRefresh) {
                    topics.clear();
                }
                appendTopics(ret);
                adapter.notifyDataSetChanged();
                // Load-more stays on only while the returned page is below the total page count:
                // page 2 of 3 keeps it enabled, page 3 of 3 turns it off.
                recyclerView.setLoadMoreEnabled(pager == null || pager.getPage() >= pager.getTotal() ? false : true);
                // 置状态
                refreshLayout.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                // Both guards are cleared after any request not superseded by a later refresh, so a
                // new refresh or load-more can start.
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void fail(String msg) {
                if (seq != requestSeq) return;
                hideKeyboard();
                showError(msg);
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again. For example, pageNumber went 2 to 3, the request failed, and it
                // returns to 2. A refresh always uses page 1 and is left alone.
                if (!isRefresh && pageNumber > 1) {
                    pageNumber--;
                }
                recyclerView.setLoadingMore(false);
                refreshLayout.setRefreshing(false);
                loadingMore = false;
                refreshing = false;
            }
        });
    }

    // 获取数据列表后，转换数据，套壳，方便统一处理
    private void appendTopics(List<ExpArticleDto> ret) {
        // A response without an "articles" list appends nothing, but the caller still notifies the
        // adapter and resets its flags.
        if (ret == null) return;
        for (ExpArticleDto dto : ret) {
            // Each article is wrapped in a topic object so the adapter and the open and delete
            // actions work on a single type. Its id is the article's topic id, and both time
            // fields take the post time.
            ExpTopicDto topic = new ExpTopicDto();
            topic.setArticle(dto);
            topic.setBoard(dto.getBoard());
            topic.setId(dto.getTopicId());
            topic.setFlushTime(dto.getPostTime());
            topic.setBoardId(dto.getBoardId());
            topic.setLastPostTime(dto.getPostTime());
            topic.setFlushTime(dto.getPostTime());
            topic.setType("5");
            topics.add(topic);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back button and the sort label. The popup is rebuilt on every tap on the
        // label.
        switch (v.getId()) {
            case R.id.thread_activity_back_btn:
                // 返回
                goBack();
                break;
            case R.id.filter_text:
                // 排序方式
                View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_view_mine_topic, null);
                setupPopupMenu(popupView);
                // The popup drops down under filterText, shifted 15dp right (converted to pixels),
                // dims the screen behind it and closes on an outside touch.
                popupWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                    .setView(popupView)
                    .setOutsideTouchable(true)
                    .setBgDarkAlpha(0.9f)
                    .enableBackgroundDark(true)
                    .enableOutsideTouchableDissmiss(true)
                    .create()
                    .showAsDropDown(filterText, Dp2Px.convert(getContext(), 15), 0);
                break;
        }

    }

    private void setupPopupMenu(View popupView) {
        // Both menu entries share this listener. The popup is dismissed first, then the choice
        // sets sortOrder and the label text, and any other id leaves the sort unchanged but still
        // reloads.
        View.OnClickListener listener = v -> {
            if (popupWindow != null) {
                popupWindow.dissmiss();
            }
            switch (v.getId()) {
                case R.id.popup_menu1:
                    sortOrder = "DESC";
                    filterText.setText("首发日期倒序");
                    break;
                case R.id.popup_menu2:
                    sortOrder = "ASC";
                    filterText.setText("首发日期正序");
                    break;
                default:
                    break;
            }
            // The new sortOrder takes effect only through this reload. loadTopics reads it when
            // the request is built, so a refresh already in flight is superseded by a new one.
            refreshing = false;
            refreshActivity();
            onRefresh();
        };
        View menu1 = popupView.findViewById(R.id.popup_menu1);
        menu1.setOnClickListener(listener);
        View menu2 = popupView.findViewById(R.id.popup_menu2);
        menu2.setOnClickListener(listener);
    }


    @Override
    public void onLoadMore() {
        // Ignores repeated triggers while a page is loading; onSuccess or fail clears the flag.
        if (loadingMore) return;
        loadingMore = true;
        // Raised before the request so loadTopics reads the next page; fail lowers it again.
        pageNumber++;
        loadTopics();
    }

    @Override
    public void onRefresh() {
        // Only one refresh runs at a time. Setting refreshing makes loadTopics start a new
        // sequence and clear the list when the response arrives.
        if (refreshing) return;
        refreshing = true;
        pageNumber = 1;
        loadTopics();
    }

    private void showCount(long total) {

        // Shows the total item count, e.g. 12 gives "共12个". A total of 0 swaps the list for the
        // empty-result tip group.
        countText.setText(String.format("共%d个", total));
        if (total == 0) {
            loadResultGroup.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            loadResultGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event == null) {
            return;
        }
        // The event's string form is parsed as JSON into a map. Only a "delete" key is acted on,
        // and its value is compared as a string with each topic id.
        Map<String, Object> eventMap = SerializeUtil.fromJson(event.toString(), Map.class);
        if (eventMap.containsKey("delete")) {
            String topicId = eventMap.get("delete").toString();
            Iterator<ExpTopicDto> iterator = topics.iterator();
            while (iterator.hasNext()) {
                ExpTopicDto topic = iterator.next();
                if (topic.getId() != null && topic.getId().equals(topicId)) {
                    // Removes only the first matching row. The adapter is notified even when
                    // nothing matched.
                    iterator.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the fragment's topics list directly, so every edit to that list must be followed by a
     * notify call on this adapter.
     */
    class TopicAdapter extends SafeRefreshAdapter<TopicAdapter.BaseViewHolder> {

        private static final int VIEW_TYPE_NO_IMAGE = 10;
        private static final int VIEW_TYPE_ONE_IMAGE = 11;

        @Override
        public RecyclerView getRecyclerView() {
            // Supplies the list view that SafeRefreshAdapter works with.
            return recyclerView;
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Picks the layout from the article's image count. 0 gives the text-only row, 1 or 2
            // give the single-image row, and 3 or more fall back to the text-only row. A topic
            // without an article counts as 0 images.
            ExpArticleDto dto = topics.get(position).getArticle();
            int imageCount = dto != null ? dto.imageCount() : 0;
            if (imageCount == 0) return VIEW_TYPE_NO_IMAGE;
            else if (imageCount == 1 || imageCount == 2) return VIEW_TYPE_ONE_IMAGE;
            return VIEW_TYPE_NO_IMAGE;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            ExpTopicDto dto = topics.get(position);
            holder.bind(dto);

            holder.getImageContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row was bound, so
                    // removals since binding do not open the wrong topic.
                    openTopic(holder.getAdapterPosition());
                }
            });

            holder.getBoardNameView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBoard(holder.getAdapterPosition());
                }
            });

            holder.getDeleteView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe menu is closed before the confirm dialog opens, so the row is not
                    // left showing its delete button.
                    holder.getSwipeLayout().quickClose();
                    confirmDelete(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public TopicAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the two view types returned by getItemViewType are handled here.
            BaseViewHolder vh = null;
            View view;
            if (viewType == VIEW_TYPE_NO_IMAGE) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.mine_article_list_item_no_image,
                    parent, false);
                vh = new NoImageViewHolder(view);
            } else if (viewType == VIEW_TYPE_ONE_IMAGE) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.mine_article_list_item_one_image, parent, false);
                vh = new OneImageViewHolder(view);
            }
            return vh;
        }

        /**
         * Each subclass exposes its own layout's views through these accessors, so
         * onBindViewHolder can attach the same listeners to either row type.
         */
        abstract class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }

            public abstract void bind(ExpTopicDto topic);

            public abstract View getBoardNameView();

            public abstract View getImageContainer();

            public abstract View getDeleteView();

            public abstract SwipeMenuLayout getSwipeLayout();

        }

        class NoImageViewHolder extends BaseViewHolder {
            private ExpTopicDto topic;
            private boolean read;

            SwipeMenuLayout swipeLayout;
            View imageContainer;

            TextView headerText;
            TextView bodyText;
            TextView boardNameText;
            TextView timeText;

            View deleteView;

            public NoImageViewHolder(View itemView) {
                super(itemView);
                swipeLayout = itemView.findViewById(R.id.home_pager_view_list_no_image);
                imageContainer = itemView.findViewById(R.id.no_image_container);
                headerText = itemView.findViewById(R.id.header_text);
                bodyText = itemView.findViewById(R.id.body_text);
                boardNameText = itemView.findViewById(R.id.board_name);
                timeText = itemView.findViewById(R.id.time_before);
                deleteView = itemView.findViewById(R.id.item_delete_view);
            }

            @Override
            public void bind(ExpTopicDto dto) {
                this.topic = dto;
                String boardName = dto.getBoard().getName();
                // Read state is looked up by board name and topic id; read rows use dimmer header
                // and body colors.
                read = ReadRecord.isRead(boardName, dto.getId());
                this.topic = dto;

                // The subject size setting is stored as a string with default "18". The offset
                // from 18 shifts both sizes: a setting of "20" gives a delta of 2, so a header of
                // 18 and a body of 16.
                int topicSize = Integer.parseInt(SharedPreferencesUtils.getStringWithDefault(getContext(),
                    "topicSubjectTextSize", "18"));
                int deltaSize = topicSize - 18;
                headerText.setTextSize(16 + deltaSize);
                headerText.setText(dto.getArticle() == null ? "" : dto.getArticle().getSubject());
                headerText.setTextColor(read ? getResources().getColor(R.color.tipTextColor) : getResources().getColor(R.color.mainTextColor));

                // HTML tags are stripped from the body before TextUtil.getBody shortens it; a
                // missing article gives an empty body.
                String body = dto.getArticle() != null
                    ? TextUtil.stripHtmlTags(dto.getArticle().getBody()) : "";
                body = TextUtil.getBody(body, 2, false, true);

                bodyText.setTextSize(14 + deltaSize);
                bodyText.setText(body);
                bodyText.setTextColor(read ? getResources().getColor(R.color.bbb) : getResources().getColor(R.color.tipTextColor));

                boardNameText.setText(dto.getBoard().getTitle());

                // The date shown is the flush time, which appendTopics filled from the article's
                // post time.
                timeText.setText(DateUtils.format(dto.getFlushTime(), "yyyy-MM-dd HH:mm"));
            }

            @Override
            public View getBoardNameView() {
                return boardNameText;
            }

            @Override
            public View getImageContainer() {
                return imageContainer;
            }

            @Override
            public View getDeleteView() {
                return deleteView;
            }

            @Override
            public SwipeMenuLayout getSwipeLayout() {
                return swipeLayout;
            }
        }

        class OneImageViewHolder extends BaseViewHolder {
            private ExpTopicDto topic;
            private boolean read;

            SwipeMenuLayout swipeLayout;
            View imageContainer;

            TextView headerText;
            TextView bodyText;
            TextView boardNameText;
            TextView timeText;
            ImageView image;

            View deleteView;

            String label;

            public OneImageViewHolder(View itemView) {
                super(itemView);
                swipeLayout = itemView.findViewById(R.id.home_pager_view_list_one_image);
                imageContainer = itemView.findViewById(R.id.one_image_container);
                headerText = itemView.findViewById(R.id.header_text);
                bodyText = itemView.findViewById(R.id.body_text);
                boardNameText = itemView.findViewById(R.id.board_name);
                timeText = itemView.findViewById(R.id.time_before);
                image = itemView.findViewById(R.id.item_image_1);
                deleteView = itemView.findViewById(R.id.item_delete_view);
            }

            /**
             * Fills the same text fields as the text-only row with the same size and color rules,
             * then loads the first attachment into the image view.
             */
            @Override
            public void bind(ExpTopicDto dto) {
                this.topic = dto;
                String boardName = dto.getBoard().getName();
                read = ReadRecord.isRead(boardName, dto.getId());

                int topicSize = Integer.parseInt(SharedPreferencesUtils.getStringWithDefault(getContext(),
                    "topicSubjectTextSize", "18"));
                int deltaSize = topicSize - 18;
                headerText.setTextSize(16 + deltaSize);
                headerText.setText(dto.getArticle() == null ? "" : dto.getArticle().getSubject());
                headerText.setTextColor(read ? getResources().getColor(R.color.tipTextColor) : getResources().getColor(R.color.mainTextColor));

                String body = dto.getArticle() != null
                    ? TextUtil.stripHtmlTags(dto.getArticle().getBody()) : "";
                body = TextUtil.getBody(body, 2, false, true);

                bodyText.setTextSize(14 + deltaSize);
                bodyText.setText(body);
                bodyText.setTextColor(read ? getResources().getColor(R.color.bbb) : getResources().getColor(R.color.tipTextColor));

                boardNameText.setText(dto.getBoard().getTitle());

                timeText.setText(DateUtils.format(dto.getFlushTime(), "yyyy-MM-dd HH:mm"));
                List<ExpAttachmentDto> attachments = dto.getArticle() == null
                    ? Collections.emptyList()
                    : dto.getArticle().getAttachments();
                // An image is requested only when the article has at least one attachment, and
                // only the first one is used. The source is cached on disk, and the default
                // drawable shows while loading and on error.
                if (CollectionUtils.isNotEmpty(attachments)) {
                    ExpAttachmentDto att = attachments.get(0);
                    App.getInstance().getNavigator()
                        .load(RequestFactory.createExpRequest(att.getCdnUrl()))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.topic_default_img)
                        .error(R.drawable.topic_default_img)
                        .into(image);
                }
            }

            @Override
            public View getBoardNameView() {
                return boardNameText;
            }

            @Override
            public View getImageContainer() {
                return imageContainer;
            }

            @Override
            public View getDeleteView() {
                return deleteView;
            }

            @Override
            public SwipeMenuLayout getSwipeLayout() {
                return swipeLayout;
            }
        }
    }

    /**
     * Registered in onCreateView and removed in onDestroyView. It handles only TOPIC_DELETE and
     * removes the first topic whose id equals the bundle's "topicId".
     */
    EventReceiver topicDeleteListener = new EventReceiver() {
        @Override
        public boolean onEvent(String event, Bundle eventData) {
            switch (event) {
                case EventReceiver.TOPIC_DELETE:
                    String topicId = eventData.getString("topicId");
                    // Blank ids and an empty list are skipped. The adapter is notified only when a
                    // row was actually removed.
                    if (StringUtils.isNotBlank(topicId) && CollectionUtils.isNotEmpty(topics)) {
                        Iterator<ExpTopicDto> iterator = topics.listIterator();
                        while (iterator.hasNext()) {
                            ExpTopicDto topic = iterator.next();
                            if (topicId.equals(topic.getId())) {
                                iterator.remove();
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Sends a DELETE for the topic at the given position. The topic object is captured before the
     * request so the callback can act on it later.
     */
    private void deleteTopic(final int position) {
        final ExpTopicDto topicDto = topics.get(position);
        Parameter parameter = new Parameter();
        ApiExecutor.delete(String.format("/topic/delete/%s", topicDto.getId()), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                // A missing code defaults to -1, so a response without one counts as a failure.
                boolean succeed = apiResult.getData("code", Double.class, -1d).intValue() == 1;
                if (succeed) {
                    // The row is removed by the topic captured when delete was clicked, so a
                    // shifted list does not remove another row.
                    topics.remove(topicDto);
                    adapter.notifyDataSetChanged();
                    recyclerView.loadMore();
                    // Keeps the shown total in step without reloading: a total of 12 becomes 11,
                    // and reaching 0 switches to the empty tip.
                    pager.setTotalItems(pager.getTotalItems() - 1);
                    showCount(pager.getTotalItems());
                    showError("已删除");
                } else {
                    // Shows the server's message when there is one, otherwise a generic retry
                    // message.
                    String err = apiResult.getData("message", String.class, "删除失败，请重试");
                    showError(err);
                }
            }

            @Override
            public void fail(String msg) {
                showMessage(msg);
            }
        });

    }


    /**
     * Asks for confirmation first. The topic is read from the position only when the user
     * confirms.
     */
    public void confirmDelete(final int position) {
        ConfirmDialog.ConfirmDialogBuilder.with(getContext())
            .setMessage("删除后将无法恢复，确认删除？")
            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public boolean onConfirm(View v, ConfirmDialog dialog) {
                    deleteTopic(position);
                    return true;
                }
            })
            .build().show();
    }

    public void openBoard(int position) {
        ExpTopicDto topicDto = topics.get(position);
        // The board opens only when StringUtils.isNotBlank accepts the board id; otherwise an error is shown.
        if (StringUtils.isNotBlank(topicDto.getBoardId())) {
            BoardActivity.start(getContext(), topicDto.getBoardId(), topicDto.getBoard().getName());
        } else {
            showError("进入版面失败，请重试");
        }
    }

    public void openTopic(int position) {
        ExpTopicDto topicDto = topics.get(position);
        if (StringUtils.isNotBlank(topicDto.getId())) {
            // Opens the topic and passes "mineTopicList" as the source, together with the topic's
            // jinghua flag and board id. A blank topic id shows an error instead.
            TopicActivity.launchIfBoardPublic(getContext(), topicDto.getId(), "mineTopicList", topicDto.isJinghua(), topicDto.getBoardId());
        } else {
            showError("进入版面失败，请重试");
        }
    }

    /**
     * Click callback that receives the clicked view and its adapter position.
     */
    interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
