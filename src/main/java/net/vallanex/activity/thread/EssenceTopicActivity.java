/*
 * Shows one forum topic and its replies in a single RecyclerView list. onCreate binds the views
 * and reads the topic id and origin from the intent. setupKeyboardListener then fetches the topic
 * detail. On success it resets the list to the topic row, records a read entry, requests the first
 * reply page and, for a logged-in user, checks whether the topic's board is a favorite. Replies
 * arrive in pages of pageSize: appendArticles adds a header row before the first page and one row
 * per reply, and onLoadMore moves to the next page when the list allows it. The shared items list
 * drives ItemAdapter, which maps each row's viewType to a topic, header or reply holder. Scroll,
 * touch and layout callbacks show a pinned reply header once the list scrolls past the inline
 * header row.
 */
package net.vallanex.activity.thread;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.wax911.emojify.parser.EmojiParser;

import java.util.Iterator;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import net.vallanex.R;
import net.vallanex.activity.StartActivity;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.listener.DefaultAdViewListener;
import net.vallanex.ad.view.AdView;
import net.vallanex.ad.view.GdtBannerView;
import net.vallanex.application.App;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.ReadRecord;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.ClickThrottle;
import net.vallanex.util.DateUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.ScreenUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.bbs.BBSTextView;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

/**
 * The click listener serves the title group in the header and the author name and avatar in the
 * topic row. The load-more listener is attached to topicContainer.
 */
public class EssenceTopicActivity extends ListenerKeyboardActivity implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener {
    /**
     * start writes these intent extra keys and init reads them; startWithBundle passes them on
     * only if the caller's bundle contains them.
     */
    public static final String TOPIC_ID = "topicId";
    public static final String FROM_NAME = "fromName";
    private String topicId;
    private ExpTopicDto topic;
    private ExpBoardDto board;
    private ExpAccountDto author;

    @Bind(R.id.ad_container_1)
    RelativeLayout adContainer1;
    @Bind(R.id.article_deleted_container)
    View articleDeletedContainer;
    @Bind(R.id.header_view)
    TextViewHeader header;
    @Bind(R.id.reply_header)
    View replyHeaderTop;
    TextView headerText;

    @Bind(R.id.topic_container)
    LoadMoreRecyclerView topicContainer;
    /**
     * Star icon inside the custom title; refreshHeader shows it only while hasFavorite is true.
     */
    View staredView;

    /**
     * Set by HeaderViewHolder when the header row is created; until then resolveTypedValue returns
     * early and the pinned header does not change.
     */
    View replyHeaderView;
    /**
     * Each TopicViewHolder construction replaces this with a new banner, so the field holds the
     * banner from the most recent topic holder.
     */
    AdView topAdView;
    AdView bottomAdView;
    private String fromName;
    private int defaultLimit = 1000;
    /**
     * Request code passed to BoardActivity; onActivityResult only handles results that carry this
     * code.
     */
    private int boardRequestCode = 503;

    /**
     * Collects every BBSTextView created by the topic and reply holders, so onDestroy can visit
     * each of them.
     */
    private List<BBSTextView> bbsTextViews = CollectionUtils.toList();

    private boolean hasFavorite = false;

    /**
     * True from the start of a reply request until its callback ends; loadArticles and onLoadMore
     * both check it.
     */
    private boolean loading = false;

    private ItemAdapter adapter = new ItemAdapter();

    /**
     * 1-based page number for replies; onLoadMore increments it before a fetch, and a failed fetch
     * rolls it back.
     */
    int page = 1;
    int pageSize = 20;

    /**
     * Row model behind ItemAdapter. The topic row is at index 0, the header row follows once a
     * non-empty first page arrives, and reply rows come after it in arrival order.
     */
    private List<ListItem> items = CollectionUtils.toList();

    /**
     * One list row. A topic row carries only topic, a reply row carries only article, and a header
     * row carries neither. viewType is fixed by whichever private constructor built the row.
     */
    static class ListItem {
        /**
         * These values are used as RecyclerView view types; ItemAdapter only needs them to be
         * distinct from one another.
         */
        public static final int TYPE_TOPIC = 0x64;
        public static final int TYPE_HEADER = 0x66;
        public static final int TYPE_REPLY = 0x67;
        private int viewType;
        private ExpTopicDto topic;
        private ExpArticleDto article;

        private ListItem(ExpTopicDto topic) {
            viewType = TYPE_TOPIC;
            this.topic = topic;
        }

        public static ListItem ofTopic(ExpTopicDto topic) {
            return new ListItem(topic);
        }

        public static ListItem ofArticle(ExpArticleDto article) {
            return new ListItem(article);
        }

        private ListItem(ExpArticleDto article) {
            viewType = TYPE_REPLY;
            this.article = article;
        }

        public static ListItem ofHeader() {
            return new ListItem();
        }

        private ListItem() {
            viewType = TYPE_HEADER;
        }
    }

    /**
     * Called on every successful detail fetch. Any replies already listed are dropped, and the
     * topic row becomes the only item.
     */
    private void resetItems() {
        items.clear();
        items.add(ListItem.ofTopic(topic));
    }


    /**
     * Must run first in onCreate: ButterKnife.bind fills the fields that later steps use, and this
     * method also creates staredView and headerText, which refreshHeader reads.
     */
    private void setupViews() {
        ButterKnife.bind(this);

        // The title is a custom view inflated without a parent and handed to the header through
        // setTitle.
        View headerView = LayoutInflater.from(this).inflate(R.layout.article_detail_header_layout, null
        );
        headerText = (TextView) headerView.findViewById(R.id.header_text_view);
        staredView = headerView.findViewById(R.id.stared_view);
        // A click on the title group goes to onClick, which opens the board or goes back.
        headerView.findViewById(R.id.header_view_group).setOnClickListener(this);
        header.setTitle(headerView);
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View view) {
                goBack();
            }
        });
        header.setRightIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View view) {
                // The right icon opens the same topic in TopicActivity, tagged with the origin
                // "essenceTopic".
                TopicActivity.launch(EssenceTopicActivity.this, topicId, "essenceTopic");
            }
        });

        topicContainer.setHasFixedSize(true);
        topicContainer.setAdapter(adapter);
        topicContainer.setLayoutManager(new LinearLayoutManager(this));
        topicContainer.setAutoLoadMoreEnable(true);
        topicContainer.setAutoCheckLoadMore(false);
        topicContainer.setLoadMoreListener(this);

        // Returns false so the touch still reaches the RecyclerView and scrolling keeps working.
        // The touch, scroll and layout listeners all re-run the same pinned-header check.
        topicContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resolveTypedValue(topicContainer.getScrollY());

                return false;
            }
        });
        topicContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                resolveTypedValue(topicContainer.getScrollY());
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                resolveTypedValue(topicContainer.getScrollY());
            }
        });
        topicContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                resolveTypedValue(topicContainer.getScrollY());
            }
        });

        // Bottom banner placed in adContainer1. When the ad fails to load it is logged and the
        // container is hidden, and the container is also hidden once the ad is clicked.
        bottomAdView = new GdtBannerView(this, "YOUR_GDT_POSITION_ID", new DefaultAdViewListener() {
            @Override
            public void onAdFailed(AdErrorInfo adErrorInfo) {
                Logger.logWarn(getActivityName(), "广告加载失败了==================%d---%s", adErrorInfo.getErrorCode(), adErrorInfo.getErrorMessage());
                adContainer1.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(AdView adView) {
                adContainer1.setVisibility(View.GONE);
            }
        });
        adContainer1.addView(bottomAdView);
        // The mask is added after the ad, so it draws on top of it. Its layout params are read
        // after addView, by which point the container has given the ad its params.
        View maskView = new View(this);
        maskView.setLayoutParams(bottomAdView.getLayoutParams());
        maskView.setBackgroundResource(R.drawable.day_mask);
        adContainer1.addView(maskView);
        // Starts loading the banner content now that the banner and its mask are attached.
        bottomAdView.bindData();
    }

    //列表滚动超过回复列表头部时显示顶部的回复头部
    private void resolveTypedValue(int scrollY) {

        // The header row may not have been created yet, for example before the first reply page
        // arrives.
        if (replyHeaderView == null) {
            return;
        }

        // Example: if the header row's top is 600 and scrollY is 600 or more, the pinned header
        // shows; at 599 it is hidden.
        if (scrollY >= replyHeaderView.getTop()) {
            replyHeaderTop.setVisibility(View.VISIBLE);
        } else {
            replyHeaderTop.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_topic_essence;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    /**
     * Fetches one page of replies. The loading flag drops overlapping calls until the current
     * request ends. On failure, page is rolled back, so the next onLoadMore asks for the failed
     * page again.
     */
    private void loadArticles() {
        if (loading) {
            return;
        }
        showLoadingDialogAfterDelay();


        loading = true;

        // Offsets start at 1. With pageSize 20, page 1 gives offset 1 and page 3 gives (3-1)*20+1
        // = 41.
        int offset = (this.page - 1) * this.pageSize + 1;
        // The path segments are the topic id, the fixed value 5, the offset and the page size.
        ApiExecutor.get(String.format("/topic/loadArticlesByMode/%s/%d/%d/%d",
                topicId, 5, offset, pageSize),
                new Parameter(), new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        dismissLoadingDialog();

                        ExpPager pager = result.getData("pager", ExpPager.class);
                        List<ExpArticleDto> articles = result.getDataAsList("articles", ExpArticleDto.class);
                        int fetchedSize = articles != null ? articles.size() : 0;
                        // The topic row already shows the first article, so it is taken out of the
                        // reply list before appending.
                        removeFirstArticle(articles);
                        appendArticles(articles);

                        // The size is taken before removeFirstArticle, so a full page that
                        // contained the first article still counts as full.
                        topicContainer.setLoadMoreEnabled(fetchedSize == pageSize);
                        topicContainer.setLoadingMore(false);
                        // Rebinds the whole list, including the topic row, after the new reply
                        // rows are added.
                        adapter.notifyDataSetChanged();
                        // loading is cleared last, so a load-more that fires during the update is
                        // still dropped.
                        loading = false;
                    }

                    @Override
                    public void fail(String s) {
                        dismissLoadingDialog();
                        topicContainer.setLoadingMore(false);
                        // page never goes below 1, so a failed first page is retried as page 1.
                        if (page > 1) {
                            page = page - 1;
                        }

                        loading = false;
                    }
                });
    }

    /**
     * Can be called before the topic arrives: the star follows hasFavorite, and the title is set
     * only once a board is known.
     */
    private void refreshHeader() {
        if (hasFavorite) {
            staredView.setVisibility(View.VISIBLE);
        } else {
            staredView.setVisibility(View.GONE);
        }

        if (topic != null && topic.getBoard() != null)
            headerText.setText(topic.getBoard().getTitle());

    }

    /**
     * topicId must be set here before setupKeyboardListener builds the detail URL.
     */
    private void init() {
        Intent intent = getIntent();
        topicId = intent.getStringExtra(TOPIC_ID);
        fromName = intent.getStringExtra(FROM_NAME);
    }

    /**
     * Fetches the topic detail for topicId and returns true without anything else. With a topic,
     * the list is shown and the loading dialog stays up, because loadArticles shows it again and
     * dismisses it when the reply page ends. Without a topic, the deleted notice and the ad
     * container are shown. A failed request logs the error text and shows a toast.
     */
    private boolean setupKeyboardListener() {
        showLoadingDialogAfterDelay();
        String url = "/topic/%s/detail";
        url = String.format(url, topicId);
        url = ApiRequests.normalizeUrl(url);

        ApiExecutor.ResultCallback callback = new ApiExecutor.ResultCallback() {

            @Override
            public void onSuccess(ApiResult result) {
                topic = result.getData("topic", ExpTopicDto.class);
                resetItems();


                if (topic != null) {
                    board = topic.getBoard();
                    // author is kept for the reply rows, which mark posts by the topic's author,
                    // and for clicks on the author name or avatar.
                    author = topic.getArticle().getAccount();
                    recordReadRecord(topic);

                    articleDeletedContainer.setVisibility(View.GONE);
                    // The bottom ad is shown only together with the deleted notice, and is hidden
                    // while the topic is displayed.
                    adContainer1.setVisibility(View.GONE);
                    topicContainer.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();
                    refreshHeader();

                    //查询后面的回复
                    loadArticles();
                    //查询是否已经收藏
                    registerLayoutListener();
                } else {
                    dismissLoadingDialog();
                    articleDeletedContainer.setVisibility(View.VISIBLE);
                    adContainer1.setVisibility(View.VISIBLE);
                    topicContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(String error) {
                dismissLoadingDialog();
                if (error != null) {
                    Logger.logInfo(getActivityName(), error);
                }
                showShortToast("查询贴子失败");
            }

        };

        Parameter params = new Parameter();
        ApiExecutor.get(url, params, callback);

        return true;
    }

    /**
     * Asks whether the topic's board is a favorite. It does nothing when the user is logged out or
     * the board is unknown. Only a response with code 1 updates hasFavorite, where "1" means
     * favorite and any other value means not. Failures are ignored.
     */
    private void registerLayoutListener() {
        if (!App.getInstance().isLoggedIn()) {

            return;
        }
        if (board == null) return;
        Parameter params = new Parameter();
        params.add("id", board.getId());
        ApiExecutor.ResultCallback checkFavoriteCallback = new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // code is read as a Double and converted with intValue. A missing code defaults to
                // -1, so the response is ignored.
                int code = result.getData("code", Double.class, -1D).intValue();
                if (code == 1) {
                    String isFavorite = result.getData("isFavorite", String.class);
                    hasFavorite = "1".equals(isFavorite);

                    refreshHeader();
                }
            }

            @Override
            public void fail(String error) {
            }
        };
        ApiExecutor.get(ApiRequests.normalizeUrl("/profile/isFavorite"), params, checkFavoriteCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // BoardActivity reports the current favorite state on return. If the extra is missing,
        // false is used.
        if (requestCode == boardRequestCode && resultCode == RESULT_OK && data != null) {
            hasFavorite = data.getBooleanExtra("hasFavorite", false);
            refreshHeader();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Clicks are throttled per view id; a click that is refused by the throttle is dropped.
        if (!ClickThrottle.isClickAllowed(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.header_view_group:
                // When this screen was opened from a board thread, a click on the board title
                // returns to that screen instead of starting BoardActivity again.
                if ("boardThread".equals(fromName)) {
                    goBack();
                } else if (board != null) {
                    BoardActivity.startForResult(this, board.getId(), board.getName(), boardRequestCode);
                }

                break;
            case R.id.topic_author_avatar:
            case R.id.topic_author: {
                // Opening the author's profile requires login; otherwise the click does nothing.
                if (getApp().isLoggedIn()) {
                    UserInfoActivity.start(this, author.getName());
                }
            }
            break;
        }
    }

    /**
     * The order matters: setupViews binds the views, init reads the intent, setupKeyboardListener
     * starts the fetch, and refreshHeader then draws the star hidden until the favorite check
     * answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        init();
        setupKeyboardListener();
        refreshHeader();
    }

    @Override
    protected void onDestroy() {
        // Visits every BBSTextView that a holder registered during this activity's life.
        for (BBSTextView bbsTextView : bbsTextViews) {
            bbsTextView.registerImageObserver();
        }
        if (topAdView != null) {
            topAdView.destroyAd();
        }
        if (bottomAdView != null) {
            bottomAdView.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * Removes every reply whose id equals the topic's first-article id. It uses iterator.remove,
     * so removing during the loop does not throw ConcurrentModificationException. Empty input or a
     * missing topic leaves the list unchanged.
     */
    private void removeFirstArticle(List<ExpArticleDto> articles) {
        if (CollectionUtils.isEmpty(articles)) {
            return;
        }
        if (this.topic == null) {
            return;
        }
        for (Iterator<ExpArticleDto> iterator = articles.iterator(); iterator.hasNext(); ) {
            ExpArticleDto article = iterator.next();
            if (article.getId().equals(topic.getFirstArticleId())) {
                getActivityName();
                iterator.remove();
            }
        }
    }


    /**
     * Writes a read record only when the topic, its board, its article and the article's account
     * are all present; if any of them is missing, nothing is recorded.
     */
    private void recordReadRecord(ExpTopicDto topic) {
        if (topic == null) return;
        String topictId = topic.getId();
        ExpBoardDto board = topic.getBoard();
        if (board == null) {
            return;
        }
        ExpArticleDto article = topic.getArticle();
        if (article == null) {
            return;
        }
        ExpAccountDto account = article.getAccount();
        if (account == null) {
            return;
        }
        ReadRecord.record(topictId, board.getName(), board.getTitle(), article.getKbsId(), article.getAccount().getName(), topic.getSubject(), account.getAvatar());
    }

    public static void start(Context context, String topicId, String fromName) {
        Intent intent = new Intent(context, EssenceTopicActivity.class);
        intent.putExtra(TOPIC_ID, topicId);
        intent.putExtra(FROM_NAME, fromName);
        context.startActivity(intent);
    }

    /**
     * init reads only the TOPIC_ID and FROM_NAME keys from the bundle.
     */
    public static void startWithBundle(Context context, Bundle params) {
        Intent intent = new Intent(context, EssenceTopicActivity.class);
        intent.putExtras(params);
        context.startActivity(intent);
    }

    /**
     * Holds the topic row. The constructor also wires author clicks, applies the text size setting
     * and creates a top banner ad inside the row.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {

        private TextView subjectView;
        private TextView authorView;
        private CircleImageView avatarView;
        private TextView postTimeView;

        private BBSTextView bodyView;
        View essenceIcon;

        private View moreContainer;
        private TextView moreButton;
        private RelativeLayout adContainer;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectView = (TextView) itemView.findViewById(R.id.topic_subject);
            authorView = (TextView) itemView.findViewById(R.id.topic_author);
            avatarView = (CircleImageView) itemView.findViewById(R.id.topic_author_avatar);
            postTimeView = (TextView) itemView.findViewById(R.id.post_time_view);

            bodyView = (BBSTextView) itemView.findViewById(R.id.topic_body);
            essenceIcon = itemView.findViewById(R.id.jinghua_icon_view);

            moreContainer = itemView.findViewById(R.id.body_more_btn_container);
            moreButton = (TextView) itemView.findViewById(R.id.body_more_btn);
            adContainer = (RelativeLayout) itemView.findViewById(R.id.ad_container_1);

            authorView.setOnClickListener(EssenceTopicActivity.this);
            avatarView.setOnClickListener(EssenceTopicActivity.this);

            // The text size setting is stored as a string with a default of "18". The subject uses
            // it directly and the body is offset from 16: a setting of 20 gives subject 20 and
            // body 18.
            int textSize = Integer.parseInt(SharedPreferencesUtils.getStringWithDefault(
                    EssenceTopicActivity.this,
                    "topicSubjectTextSize", "18"));
            subjectView.setTextSize(textSize);
            bodyView.setTextSize(16 + (textSize - 18));
            bbsTextViews.add(bodyView);

            // Acts only when bodyView reports itself expanded: it toggles the body and hides the
            // button's container.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bodyView.isExpanded()) {
                        bodyView.toggleExpand();
                        moreContainer.setVisibility(View.GONE);
                    }
                }
            });
            // The banner in the row's own ad container is hidden when it fails to load or is
            // clicked; it is also stored in the shared topAdView field.
            topAdView = new GdtBannerView(EssenceTopicActivity.this, "YOUR_GDT_POSITION_ID", new DefaultAdViewListener() {
                @Override
                public void onAdFailed(AdErrorInfo adErrorInfo) {
                    Logger.logWarn(getActivityName(), "广告加载失败了==================%d---%s", adErrorInfo.getErrorCode(), adErrorInfo.getErrorMessage());
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked(AdView adView) {
                    adContainer.setVisibility(View.GONE);
                }
            });
            adContainer.addView(topAdView);
            View maskView = new View(EssenceTopicActivity.this);
            maskView.setLayoutParams(topAdView.getLayoutParams());
            maskView.setBackgroundResource(R.drawable.day_mask);
            adContainer.addView(maskView);
            topAdView.bindData();
        }

        /**
         * Fills the topic row. The avatar comes from the account's uploaded image, or from its
         * default avatar, or from the app drawable when there is no account. isDestroyed is
         * checked before Glide, because Glide refuses to start a load for a destroyed activity.
         */
        public void bindTopic(ExpTopicDto topic) {
            ExpArticleDto article = topic.getArticle();
            ExpAccountDto account = topic.getArticle().getAccount();

            authorView.setText(account != null ? account.getName() : "");
            if (isDestroyed()) return;

            if (account != null && !account.isDefaultAvatar()) {
                Glide.with(EssenceTopicActivity.this).load(Uri.parse(ApiClient.buildImageUrl(account.getAvatar())))
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new AvatarTransformation(EssenceTopicActivity.this))
                        .into(avatarView);
            } else if (account != null) {
                Glide.with(EssenceTopicActivity.this).load(account.getDefaultAvatar())
                        .transform(new AvatarTransformation(EssenceTopicActivity.this))
                        .into(avatarView);
            } else {
                Glide.with(EssenceTopicActivity.this).load(R.drawable.default_avatar)
                        .transform(new AvatarTransformation(EssenceTopicActivity.this))
                        .into(avatarView);
            }

            String emojiParsed = EmojiParser.INSTANCE.parseToUnicode(topic.getArticle().getSubject());
            subjectView.setText(emojiParsed);


            int screenWidth = ScreenUtils.getScreenWidth(EssenceTopicActivity.this);
            int padding = Dp2Px.convert(EssenceTopicActivity.this, 40.0F);
            // Thumbnails fit three across after 40dp of padding. Example: at 1080px wide and 3x
            // density, (1080-120)/3 = 320px each.
            int attachmentSize = (screenWidth - padding) / 3;
            bodyView.setAttachments(article.getBBSImages(attachmentSize, attachmentSize));
            //精华
            if (topic.isJinghua()) {
                // The body is indented by 34dp while the essence icon is visible, and has no
                // indent when the icon is hidden.
                bodyView.setIndent(Dp2Px.convert(EssenceTopicActivity.this, 34.0F));
                essenceIcon.setVisibility(View.VISIBLE);
            } else {
                bodyView.setIndent(0);
                essenceIcon.setVisibility(View.GONE);
            }

            // Body pipeline: strip HTML, clean it (the cleaning step is told whether attachments
            // are empty), turn emoji shortcodes into Unicode, then getBody with -1.
            String bodyText = article.bodyNoHtml();
            bodyText = TextUtil.cleanContent(bodyText, CollectionUtils.isEmpty(article.getAttachments()), true);
            bodyText = EmojiParser.INSTANCE.parseToUnicode(bodyText);
            bodyText = TextUtil.getBody(bodyText, -1, true);
            String quoteHeader = TextUtil.getQuoteHeader(bodyText);
            String quotedText = TextUtil.getQuotedLines(bodyText);

            //处理图片
            if (TextUtils.isEmpty(bodyText) || bodyText.startsWith("[upload")) {
                bodyText = "\n\n" + bodyText;
            }

            bodyView.setText(bodyText);
            // Posted so the expandable check runs after the view has taken the new text.
            // Expandable essence bodies are expanded at once, other expandable bodies show the
            // more button, and bodies that are not expandable hide it.
            bodyView.post(new Runnable() {
                @Override
                public void run() {

                    if (bodyView.updateExpandable()) {
                        if (topic.isJinghua()) {
                            bodyView.toggleExpand();
                        } else {
                            moreContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        moreContainer.setVisibility(View.GONE);
                    }
                }
            });
            //发贴时间
            postTimeView.setText(DateUtils.format(article.getPostTime(), "yyyy-MM-dd HH:mm"));

        }
    }

    /**
     * Holds no data. Its only job is to publish the header row's view through replyHeaderView, so
     * the pinned-header check can compare against its top.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            replyHeaderView = itemView;
        }

        public void bind() {

        }

    }

    /**
     * Holds one reply row. The more, only-author and reply buttons are always hidden here.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nameView;
        View labelView;
        TextView floorView;
        BBSTextView contentView;
        View essenceIcon;
        EllipseLinearLayout quoteView;
        TextView quoteAuthorView;
        TextView quoteContentView;
        TextView postTimeView;
        FontIconView moreButton;
        TextView onlyAuthorView;
        View replyButton;
        View lineView;

        public ReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.landlord_avatar_view);
            nameView = (TextView) itemView.findViewById(R.id.landlord_name_view);
            labelView = itemView.findViewById(R.id.landlord_label_view);

            floorView = (TextView) itemView.findViewById(R.id.floor_view);
            contentView = (BBSTextView) itemView.findViewById(R.id.reply_content_view);
            essenceIcon = itemView.findViewById(R.id.jinghua_icon_view);
            quoteView = (EllipseLinearLayout) itemView.findViewById(R.id.quote_view);
            quoteAuthorView = (TextView) itemView.findViewById(R.id.quote_author_view);

            quoteContentView = (TextView) itemView.findViewById(R.id.quote_content_view);
            postTimeView = (TextView) itemView.findViewById(R.id.reply_post_time_view);
            moreButton = (FontIconView) itemView.findViewById(R.id.reply_opt_more);
            onlyAuthorView = (TextView) itemView.findViewById(R.id.reply_opt_only_author);
            replyButton = itemView.findViewById(R.id.reply_opt_reply);
            lineView = itemView.findViewById(R.id.line_view);


            bbsTextViews.add(contentView);

            int textSize = Integer.parseInt(SharedPreferencesUtils.getStringWithDefault(
                    EssenceTopicActivity.this,
                    "topicSubjectTextSize", "18"));
            // Uses the same setting as the topic row: a setting of 20 gives content 18 and quote
            // texts 14.
            contentView.setTextSize(16 + (textSize - 18));
            quoteAuthorView.setTextSize(12 + (textSize - 18));
            quoteContentView.setTextSize(12 + (textSize - 18));

            moreButton.setVisibility(View.GONE);
            onlyAuthorView.setVisibility(View.GONE);
            replyButton.setVisibility(View.GONE);
        }

        /**
         * Reads account and author without null checks. The label shows when the reply's account
         * id equals the topic author's id. The quote box is hidden for direct replies to the first
         * article and for bodies with no quoted lines.
         */
        public void bindArticle(ExpArticleDto article, boolean isLastArticle) {
            String bodyText = TextUtil.getCleanContent(article.bodyNoHtml());
            String bodyWithoutQuote = TextUtil.getBodyText(bodyText);
            String quoteAuthor = TextUtil.getAuthorFromBody(bodyText);
            String quotedText = TextUtil.getQuotedLines(bodyText);
            // The quote author line is passed through Html.fromHtml when it is shown.
            String sampleQuoteAuthor = String.format("【 在 %s 的大作中提到: 】", quoteAuthor);

            ExpAccountDto account = article.getAccount();

            loadAvatar(account);
            //作者
            nameView.setText(account.getName());
            if (account.getId().equals(author.getId())) {
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
            //楼
            floorView.setText(String.format("%d楼", article.getFloorNumber()));

            int screenWidth = ScreenUtils.getScreenWidth(EssenceTopicActivity.this);
            int padding = Dp2Px.convert(EssenceTopicActivity.this, 80.0F);
            // Reply thumbnails use 80dp of padding. Example: at 1080px wide and 3x density,
            // (1080-240)/3 = 280px each.
            int attachmentSize = (screenWidth - padding) / 3;

            contentView.setAttachments(article.getBBSImages(attachmentSize, attachmentSize));
            contentView.setText(bodyWithoutQuote);
            if (topic.getFirstArticleId().equals(article.getReplyId()) || TextUtils.isEmpty(quotedText)) { ///首贴
                quoteView.setVisibility(View.GONE);
            } else {
                quoteView.setVisibility(View.VISIBLE);
                quoteAuthorView.setText(Html.fromHtml(sampleQuoteAuthor));
                quoteContentView.setText(quotedText);
            }


            //发贴时间
            postTimeView.setText(DateUtils.formatTime(article.getPostTime()));

            // The divider is hidden only on the final row; the adapter passes true when position+1
            // equals items.size().
            if (isLastArticle) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            if (article.isJinghua()) {
                essenceIcon.setVisibility(View.VISIBLE);
            } else {
                essenceIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Uses the same three-way avatar choice as bindTopic and the same isDestroyed guard.
         */
        private void loadAvatar(ExpAccountDto account) {
            if (isDestroyed()) return;

            if (account != null && !account.isDefaultAvatar()) {
                Glide.with(EssenceTopicActivity.this).load(Uri.parse(ApiClient.buildImageUrl(account.getAvatar())))
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new AvatarTransformation(EssenceTopicActivity.this))
                        .into(avatarView);
            } else if (account != null && account.isDefaultAvatar()) {
                Glide.with(EssenceTopicActivity.this).load(account.getDefaultAvatar())
                        .transform(new AvatarTransformation(EssenceTopicActivity.this))
                        .into(avatarView);
            } else {
                Glide.with(EssenceTopicActivity.this).load(R.drawable.default_avatar)
                        .transform(new AvatarTransformation(EssenceTopicActivity.this))
                        .into(avatarView);
            }
        }
    }

    /**
     * Reads items directly, so any change to items needs a notify call before the list is next
     * drawn.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            int viewType = getItemViewType(position);
            ListItem item = items.get(position);

            // The casts rely on onCreateViewHolder building the matching holder for each view
            // type.
            if (viewType == ListItem.TYPE_TOPIC) {
                ((TopicViewHolder) holder).bindTopic(item.topic);
            } else if (viewType == ListItem.TYPE_HEADER) {
                ((HeaderViewHolder) holder).bind();
            } else if (viewType == ListItem.TYPE_REPLY) {
                ((ReplyViewHolder) holder).bindArticle(item.article, items.size() == position + 1);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case ListItem.TYPE_TOPIC: {
                    View view = LayoutInflater.from(EssenceTopicActivity.this)
                            .inflate(R.layout.activity_topic_item_topic, parent, false);
                    return new TopicViewHolder(view);
                }
                case ListItem.TYPE_HEADER: {
                    View view = LayoutInflater.from(EssenceTopicActivity.this)
                            .inflate(R.layout.activity_topic_item_essence_list_header, parent, false);
                    return new HeaderViewHolder(view);
                }
                // The default branch covers TYPE_REPLY and also any other type value.
                default: {
                    View view = LayoutInflater.from(EssenceTopicActivity.this)
                            .inflate(R.layout.activity_topic_item_reply_item, parent, false);
                    return new ReplyViewHolder(view);
                }
            }
        }
    }

    @Override
    public void goBack() {
        // When this activity is the task root, StartActivity is launched before finishing, so
        // leaving this screen lands there instead of ending the task.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
            super.goBack();
        } else {
            super.goBack();
        }
    }

    /**
     * Runs only when no request is in flight and the list has load-more enabled. loadArticles
     * turns load-more off after a short page, because it compares the raw page size with pageSize.
     */
    @Override
    public void onLoadMore() {
        if (!loading) {
            if ((topicContainer.isLoadMoreEnabled())) {
                page = page + 1;
                this.loadArticles();
            }
        }
    }

    /**
     * The header row is added only for page 1, and only when that page still has replies after the
     * first article is removed. Example: a page 1 holding just the first article ends empty, so no
     * header appears and nothing is appended.
     */
    private void appendArticles(List<ExpArticleDto> articles) {
        if (CollectionUtils.isNotEmpty(articles)) {
            if (this.page == 1) {
                items.add(ListItem.ofHeader());
            }
            for (ExpArticleDto article : articles) {
                items.add(ListItem.ofArticle(article));
            }
        }
    }
}
