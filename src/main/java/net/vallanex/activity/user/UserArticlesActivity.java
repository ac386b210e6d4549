/*
 * Shows a paged, pull-to-refresh list of one user's articles and keeps it in step with edits and
 * deletions. onCreate binds the views, sets the title from the userId extra and loads page 1.
 * Scrolling to the end raises page and appends the next page. A pull resets page to 1 and sets
 * refreshing, so the next successful load replaces the list instead of appending to it. The
 * articles list is state shared by the adapter, the load callback, the edit event receiver and
 * DeleteArticleCallback. Deleting runs through confirmDelete and then deleteArticle, whose
 * callback can lead back here for a retry.
 */
package net.vallanex.activity.user;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.callback.EventReceiver;
import net.vallanex.common.BaseActivity;
import net.vallanex.common.DividerFactory;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.dialog.ConfirmDialog;

@TypeMarker
public class UserArticlesActivity extends BaseActivity implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.activity_user_articles_back_btn)
    View backBtn;
    @Bind(R.id.activity_user_articles_title)
    TextView titleView;
    @Bind(R.id.activity_user_articles_article_list)
    LoadMoreRecyclerView listView;
    @Bind(R.id.search_article_refresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.load_result_tip_group)
    View resultTip;

    /**
     * Set from the intent's userId extra in initData and used for both the title and the request
     * path.
     */
    private String userId;
    ArticleAdapter articleAdapter;
    private Dialog deleteDialog;
    /**
     * A 1-based page number. onLoadMore raises it before a request and a failed load-more lowers
     * it again, so it always names the last page requested successfully or in flight.
     */
    private int page = 1;
    List<ExpArticleDto> articles = new ArrayList<>();
    /**
     * Stays true from a pull until that request finishes. While true it blocks overlapping
     * refreshes, and it makes a successful load clear the list first.
     */
    private boolean refreshing = false;

    private String source = "mineArticles";

    /**
     * Applies edits made elsewhere. For EDIT_ARTICLE_SUCCESS it finds the first article whose id
     * equals the event's articleId, copies in the new subject and body, and redraws only that row.
     * Every event returns false.
     */
    EventReceiver eventListener = new EventReceiver() {
        @Override
        public boolean onEvent(String eventName, Bundle data) {
            switch (eventName) {
                case EventReceiver.EDIT_ARTICLE_SUCCESS: {
                    String articleId = data.getString("articleId");
                    for(int i = 0; i < articles.size(); i++) {
                        ExpArticleDto article = articles.get(i);
                        // Articles with a null id are skipped instead of being compared.
                        if (article.getId() != null && article.getId().equals(articleId)) {
                            String subject = data.getString("subject");
                            String body = data.getString("body");
                            article.setSubject(subject);
                            article.setBody(body);
                            articleAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    break;
                }
            }
            return false;
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_articles;
    }

    private void initViews() {
        // Must run first, because every bound field used below is null until it does.
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);
        articleAdapter = new ArticleAdapter();
        articleAdapter.setOnItemClickListener(new OnArticleClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos comes from getAdapterPosition in onBindViewHolder, so it indexes the same
                // list the adapter reads.
                ExpArticleDto articleDto = articles.get(pos);
                openArticleTopic(articleDto);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setHasFixedSize(false);
        listView.setAutoLoadMoreEnable(true);
        listView.setAdapter(articleAdapter);
        listView.setLoadMoreListener(this);
        listView.addItemDecoration(DividerFactory.createColoredDivider(this, 0, 0, 10, resolveColor(R.attr.app_background_color)));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.activity_user_articles_back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        // Registered after the first load starts; onDestroy undoes it.
        getApp().registerEventReceiver(eventListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the reference is dropped so the app stops sending events here. A
        // delete dialog that is still showing is dismissed so it does not outlive the activity.
        getApp().unregisterEventReceiver(eventListener);
        eventListener = null;
        if(deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A second pull while one is in flight is ignored, so no duplicate page-1 request starts.
        if(refreshing) return;
        page = 1;
        refreshing = true;
        loadArticles();
    }

    /**
     * Title rule: a blank userId gives a generic title, the current user's own id gives the
     * own-articles title, and any other id is shown followed by the articles suffix.
     */
    public void initData() {
        userId = getIntent().getStringExtra("userId");
        if(StringUtils.isBlank(userId)) {
            titleView.setText("TA的文章");
        } else {
            if(userId.equals(getApp().getCurrentUser().getUserId())) {
                titleView.setText("我的文章");
            } else {
                titleView.setText(userId + "的文章");
            }
        }
        loadArticles();
    }

    /**
     * Posts the current page to /account/articles/{userId} and merges the reply into the shared
     * list.
     */
    public void loadArticles() {
        Parameter params = new Parameter();
        params.add("page", page);
        String url = ApiRequests.normalizeUrl(String.format("/account/articles/%s", userId));
        ApiExecutor.post2(url, params, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult json) {
                // This local list hides the field, so the field is reached through
                // UserArticlesActivity.this.
                List<ExpArticleDto> articles = json.getDataAsList("articles", ExpArticleDto.class);
                ExpPager pager = json.getData("pager", ExpPager.class);
                // The empty tip appears only when the first page is empty; an empty later page
                // keeps the list visible.
                if(page == 1 && CollectionUtils.isEmpty(articles)) {
                    resultTip.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    resultTip.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // The list is cleared only once a refresh succeeds, so the old rows stay visible
                // while it runs and remain if it fails.
                if(refreshing) {
                    UserArticlesActivity.this.articles.clear();
                }
                UserArticlesActivity.this.articles.addAll(articles != null ? articles : Collections.<ExpArticleDto>emptyList());
                refreshLayout.setRefreshing(false);
                listView.setLoadingMore(false);
                // Load-more stays on while pager.getPage() < pager.getTotal(): values 2 and 3 keep
                // it on, 3 and 3 turn it off. A missing pager turns it off.
                listView.setLoadMoreEnabled(pager != null && (pager.getPage() < pager.getTotal()));
                articleAdapter.notifyDataSetChanged();
                refreshing = false;
            }

            @Override
            public void fail(String message) {
                // A failed refresh only clears the flag, since page is already 1. A failed
                // load-more steps page back: if page 3 fails, page becomes 2 and the next scroll
                // asks for 3 again.
                if(refreshing) {
                    refreshing = false;
                } else if(page > 1) {
                    page--;
                }
                refreshLayout.setRefreshing(false);
                listView.setLoadingMore(false);
                showShortToast("查询文章列表出错");
            }
        });
    }

    /**
     * The id goes into both the path and the parameters. Each call builds a new
     * DeleteArticleCallback, which removes the dto on success or offers a retry that calls this
     * method again.
     */
    public void deleteArticle(ExpArticleDto articleDto) {
        Parameter params = new Parameter();
        params.add("articleId", articleDto.getId());
        String url = ApiRequests.normalizeUrl(String.format("/delete/article/%s", articleDto.getId()));
        ApiExecutor.delete(url, params, new DeleteArticleCallback(this, articleDto));
    }

    public void openArticleTopic(ExpArticleDto articleDto) {
        // An article without a topic id cannot be opened, so the user gets a toast instead.
        if(StringUtils.isNotBlank(articleDto.getTopicId())) {
            TopicActivity.launch(this, articleDto.getTopicId(), "userArticles");
        } else {
            showShortToast("获取贴子失败，请重试");
        }
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, and fail lowers it if the request does not succeed.
        page++;
        loadArticles();
    }

    public void confirmDelete(final ExpArticleDto articleDto) {
        // Rebuilt each time so the confirm action deletes the article passed in
        ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.from(this);
        builder.setNegativeText("取消").setPositiveText("删除").setMessage("确定删除该文章？")
        .setPositiveListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onConfirm(View v, ConfirmDialog dialog) {
                deleteArticle(articleDto);
                return true;
            }
        })
        .showPositiveButton(true).showNegativeButton(true).setCancelable(false);
        // Kept only so onDestroy can dismiss it if it is still showing.
        this.deleteDialog = builder.build();
        this.deleteDialog.show();
    }

    interface OnArticleClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * Reads the activity's articles list directly, so every change to that list must be followed
     * by a notify call on this adapter.
     */
    class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.BaseArticleViewHolder>{

        private OnArticleClickListener itemClickListener;
        @Override
        public int getItemCount() {
            return articles.size();
        }

        public void setOnItemClickListener(OnArticleClickListener l) {
            this.itemClickListener = l;
        }

        @Override
        public BaseArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(UserArticlesActivity.this).inflate(R.layout.user_article_list_view_item_2, parent, false);
            return new ArticleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final BaseArticleViewHolder viewHolder, int pos) {
            viewHolder.bind(articles.get(pos));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of using the bound pos, because
                    // rows can move after binding, for example after a delete. NO_POSITION means
                    // the row is leaving, so the click is dropped.
                    int clickPos = viewHolder.getAdapterPosition();
                    if(clickPos == RecyclerView.NO_POSITION) return;
                    // Rebinds the clicked row before passing the click on.
                    notifyItemChanged(clickPos);
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(v, clickPos);
                    }
                }
            });
        }

        /**
         * Lets the adapter call bind without knowing the row layout; onCreateViewHolder only
         * creates ArticleViewHolder.
         */
        public abstract class BaseArticleViewHolder extends RecyclerView.ViewHolder {

            public BaseArticleViewHolder(View itemView) {
                super(itemView);
            }

            public abstract void bind(ExpArticleDto articleDto);
        }

        public class ArticleViewHolder extends BaseArticleViewHolder {

            TextView titleView;
            TextView replyTitleView;
            TextView replyContentView;
            TextView bodyView;
            TextView boardView;
            TextView timeView;

            public ArticleViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.header_text);
                replyTitleView = (TextView) itemView.findViewById(R.id.reply_text_title);
                replyContentView = (TextView) itemView.findViewById(R.id.reply_text_content);
                bodyView = (TextView) itemView.findViewById(R.id.body_text);
                boardView = (TextView) itemView.findViewById(R.id.board_name);
                timeView = (TextView) itemView.findViewById(R.id.time_before);
            }

            @Override
            public void bind(ExpArticleDto articleDto) {
                String body = articleDto.getBody();
                String quoted = TextUtil.stripHtmlTags(TextUtil.getQuotedLines(body));
                String quotedOwner = TextUtil.stripHtmlTags(TextUtil.getAuthorFromBody(body));
                String bodyText = TextUtil.stripHtmlTags(TextUtil.getBodyText(body));
                titleView.setText(articleDto.getSubject());
                bodyView.setText(bodyText);
                if (!StringUtils.isBlank(quoted)) {
                    replyTitleView.setVisibility(View.VISIBLE);
                    replyContentView.setVisibility(View.VISIBLE);
                    replyTitleView.setText("【 在 " + quotedOwner + " 的大作中提到: 】");
                    replyContentView.setText(quoted);
                } else {
                    replyTitleView.setVisibility(View.GONE);
                    replyContentView.setVisibility(View.GONE);
                }
                boardView.setText(articleDto.getBoard().getTitle());
                // getPostTime is passed to the Date constructor as epoch milliseconds and shown as
                // year.month.day.
                timeView.setText(DateUtils.format(new Date(articleDto.getPostTime()), "yyyy.MM.dd"));
            }
        }
    }
}
