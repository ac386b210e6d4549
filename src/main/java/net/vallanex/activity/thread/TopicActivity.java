package net.vallanex.activity.thread;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.wax911.emojify.parser.EmojiParser;

import java.util.List;
import java.util.Locale;

import net.vallanex.R;
import net.vallanex.activity.StartActivity;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.report.ReportArticleActivity;
import net.vallanex.activity.user.DenyUserActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.ad.view.AdView;
import net.vallanex.ad.view.GdtBannerView;
import net.vallanex.advert.listener.AdListener;
import net.vallanex.advert.model.AdError;
import net.vallanex.application.App;
import net.vallanex.callback.CompleteCallback;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.FavoriteTopicEntity;
import net.vallanex.entity.LoginUser;
import net.vallanex.entity.ReadRecord;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ClickThrottle;
import net.vallanex.util.TextUtil;
import net.vallanex.util.DateUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.ScreenUtils;
import net.vallanex.util.ToastUtil;
import net.vallanex.util.AppUtils;
import net.vallanex.dialog.ActionSheet;
import net.vallanex.widget.dialog.BottomSheet;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpLikeDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.view.bbs.SpanClickMovementMethod;
import net.vallanex.view.bbs.BBSTextView;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.icon.FontIconChangeView;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.override.listview.expand.ExpandRecyclerView;
import net.vallanex.view.pager.DragPager;
import net.vallanex.view.trackView.LikePublishView;
import net.vallanex.view.widget.button.SelectButton;
import com.google.gson.Gson;
import com.yanyusong.y_divideritemdecoration.Dp2Px;
import org.apache.commons.lang3.StringUtils;
import net.vallanex.callback.EventReceiver;

/**
 * Topic screen: shows the main article, its likes and the paged replies, with sorting,
 * favouriting, sharing and moderation menus. Replies are handled by ReplyPresenter.
 */
public class TopicActivity extends
        ListenerKeyboardActivity implements View.OnClickListener, ReplyPresenter.ReplyOptionListener, SelectButton.SelectChangeListener, ActionSheet.OnButtonClickListener {

    public static final String EXTRA_TOPIC_ID = "topicId";

    public static final String EXTRA_FROM_NAME = "fromName";

    /**
     * Read from the EXTRA_TOPIC_ID extra in init(). Every request on this screen is keyed by it.
     */
    String topicId;

    View headerView;
    TextView headerTextView;
    View staredView;
    /**
     * Each request code identifies one result in onActivityResult, so the codes must stay
     * distinct.
     */
    private int REQUEST_REPLY = 501;
    private int REQUEST_EDIT = 502;
    private int REQUEST_BOARD = 503;

    private int REQUEST_MISC = 1000;

    @Bind(R.id.header_view)
    TextViewHeader header;
    @Bind(R.id.header_view_delete)
    TextViewHeader deleteHeader;
    @Bind(R.id.topic_container)
    View topicContainer;
    @Bind(R.id.reply_header)
    View replyHeaderTop;
    @Bind(R.id.reply_text_view)
    TextView replyTextView;
    @Bind(R.id.error_tv)
    TextView errorTv;

    @Bind(R.id.article_deleted_container)
    View articleDeletedContainer;

    @Bind(R.id.topic_subject)
    TextView subjectView;
    @Bind(R.id.topic_author)
    TextView authorView;
    @Bind(R.id.topic_author_avatar)
    CircleImageView authorAvatarView;
    @Bind(R.id.topic_body)
    BBSTextView bodyView;
    @Bind(R.id.body_more_btn)
    TextView bodyMoreBtn;
    @Bind(R.id.body_more_btn_container)
    View bodyMoreBtnContainer;
    @Bind(R.id.post_time_view)
    TextView postTimeView;

    /**
     * likes mirrors the main article's likes and feeds LikeListAdapter by position. myLike is the
     * logged-in user's entry, or null when they have none.
     */
    private List<ExpLikeDto> likes = CollectionUtils.toList();
    private ExpLikeDto myLike = null;
    @Bind(R.id.like_list_view)
    ExpandRecyclerView likeListView;
    @Bind(R.id.like_text)
    TextView likeBtnText;
    @Bind(R.id.like_btn)
    EllipseLinearLayout likeBtn;

    @Bind(R.id.select_button_1)
    SelectButton selectButton1;
    @Bind(R.id.select_button_2)
    SelectButton selectButton2;

    @Bind(R.id.share_icon_view)
    FontIconView shareIconView;
    @Bind(R.id.star_icon_view)
    FontIconChangeView starIconView;
    @Bind(R.id.edit_icon_view)
    FontIconView editIconView;
    @Bind(R.id.reply_topic_view)
    View replyTopicView;
    @Bind(R.id.reply_total_number_1)
    TextView replyTotalNumberView1;
    @Bind(R.id.reply_total_number_2)
    TextView replyTotalNumberView2;
    @Bind(R.id.scroll_view)
    NestedScrollView scrollView;
    @Bind(R.id.reply_container_1)
    View replyContainer1;
    @Bind(R.id.reply_container_2)
    View replyContainer2;

    @Bind(R.id.bottom_line)
    View bottomLine;
    @Bind(R.id.bottom_options)
    View bottomOptions;

    @Bind(R.id.prev_page_icon)
    FontIconView prevIconView;
    @Bind(R.id.prev_page)
    EllipseLinearLayout prevView;
    @Bind(R.id.next_page_icon)
    FontIconView nextIconView;
    @Bind(R.id.next_page)
    EllipseLinearLayout nextView;
    @Bind(R.id.page_status_view)
    TextView pageStatusView;
    @Bind(R.id.current_user_avatar)
    ImageView currentUserAvatarView;
    @Bind(R.id.drag_pager_view)
    DragPager dragPager;

    private ExpTopicDto topic;
    private ExpBoardDto board;
    private ExpArticleDto mainArticle;
    private ExpAccountDto author;
    private ExpAccountDto currentUserAccount;

    /**
     * isAuthor, canDelete and canDeny are filled from the server after the topic loads. Until then
     * they are false, which hides edit and restricts the menus.
     */
    private boolean isAuthor = false;
    private boolean canDelete = false;
    private boolean canDeny = false;

    private boolean isTopicFavorite = false;
    private boolean isBoardFavorite = false;

    /**
     * Empty until loadPermissions builds it from the user's rights.
     */
    List<String> menuItems = CollectionUtils.toList();
    /**
     * shareTitles and shareIcons are parallel lists. Index i in both must be the same platform,
     * and the order must match the positions handled in shareToPlatform (0 WeChat, 1 Moments, 2
     * Weibo, 3 QQ, 4 copy link).
     */
    List<String> shareTitles = CollectionUtils.toList("微信", "朋友圈", "微博", "QQ", "复制链接");
    List<Integer> shareIcons = CollectionUtils.toList(R.drawable.share_wechat,
            R.drawable.share_wechat_line, R.drawable.share_webo,
            R.drawable.share_qq, R.drawable.share_copy);

    @Bind(R.id.ad_container)
    RelativeLayout adContainer;
    @Bind(R.id.ad_container_1)
    RelativeLayout adContainer1;
    AdView topAdView;
    AdView bottomAdView;

    private ExpAccountDto currentUser;

    ReplyPresenter replyPresenter = new ReplyPresenter();
    /**
     * Marks the topic as favourite only if the fetched favourite list contains an entry whose
     * article topicId equals topicId. The flag is cleared first, so it ends false when there is no
     * match. Entries with no article are skipped.
     */
    private void loadFavoriteTopics() {

        isTopicFavorite = false;
        String url = "https://api.bbs.example/wap/apiv2/profile/favTopic/desc/0/100";
        ApiClient.requestString(url, new Parameter(), new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String result) {
                // 使用gson 直接将传递过来的字符串转换成model对象
                Gson gson = new Gson();
                CommonEntity bean = gson.fromJson(result, CommonEntity.class);
                // For this endpoint a code of 1 means success, unlike the /api endpoints here that
                // use 0. Any other code leaves the star unlit and the views unrefreshed.
                if (bean.getCode() == 1) {
                    FavoriteTopicEntity entity = gson.fromJson(
                            AppUtils.decodeSafely(bean.getData()), FavoriteTopicEntity.class);
                    for (int i = 0; i < entity.getFavTopic().size(); i++) {
                        if (entity.getFavTopic().get(i).getTopicWrapper().getArticle() != null
                                && AppUtils.isEqualStrings(
                                entity.getFavTopic().get(i).getTopicWrapper().getArticle().getTopicId(),
                                topicId)) {
                            isTopicFavorite = true;
                        }
                    }
                    refreshViews();
                }
            }

            @Override
            public void fail(String error) {

            }
        });
    }

    private void loadCurrentUser() {
        String url = "/api/profile";
        ApiClient.request(url, new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                currentUser = result.getData("account", ExpAccountDto.class);
            }

            @Override
            public void fail(String error) {
            }
        });
    }

    private void initViews() {
        // Must run first, because every @Bind field is null until it does.
        ButterKnife.bind(this);
        // The title view is inflated separately and handed to the header. Its stared_view marks a
        // favourite board, and tapping it opens the board.
        headerView = LayoutInflater.from(this).inflate(
                R.layout.article_detail_header_layout, null);
        headerTextView = (TextView) headerView
                .findViewById(R.id.header_text_view);
        staredView = headerView.findViewById(R.id.stared_view);
        headerView.findViewById(R.id.header_view_group).setOnClickListener(this);
        header.setTitle(headerView);
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View view) {
                goBack();
            }
        });

        FontIconView rightMoreIcon1 = new FontIconView(TopicActivity.this);
        rightMoreIcon1.setIconColor(getResources().getColor(R.color.mainTextColor));
        rightMoreIcon1.setIconSize(17.0f);
        rightMoreIcon1.setIconHtml(getString(R.string.iconfont_dot_more));
        int padding = Dp2Px.convert(TopicActivity.this, 15.0f);
        rightMoreIcon1.setPadding(padding, 0, 0, 0);
        header.setRightLayoutView(CollectionUtils.singletonList(rightMoreIcon1));
        header.setRightIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View view) {

                // The sheet reads menuItems when the icon is tapped, so it reflects whatever
                // loadPermissions last produced. Before that succeeds the list is empty and only
                // cancel shows.
                new ActionSheet(TopicActivity.this)
                        .setCancelTitle("取消")
                        .addButtons(menuItems.toArray(new String[0]))
                        .setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int index, String label) {
                                // Actions are chosen by label text, not by index, because the
                                // menu's contents and order vary with permissions. A label
                                // matching no case leaves code at −1, and nothing happens.
                                int code = -1;
                                switch (label) {
                                    case "编辑":
                                        code = 2;
                                        break;
                                    case "举报":
                                        code = 3;
                                        break;
                                    case "封禁":
                                        code = 1;
                                        break;
                                    case "删除":
                                        code = 0;
                                        break;
                                    case "同主题删除":
                                        code = 4;
                                        break;
                                }

                                switch (code) {
                                    case 0:
                                        // A null article id stands for the main article here.
                                        // openDenyUser swaps in the topic article's id when given
                                        // null.
                                        confirmDeleteArticle(null);
                                        break;
                                    case 1:
                                        openDenyUser(null);
                                        break;
                                    case 2:
                                        editArticle();
                                        break;
                                    case 3:
                                        openReport(mainArticle.getId());
                                        break;
                                    case 4:
                                        confirmDeleteTopic();
                                        break;
                                }
                            }
                        }).setCancelableOnOverlay(true).show2();

            }
        });


        authorView.setOnClickListener(this);
        authorAvatarView.setOnClickListener(this);

        likeBtn.setOnClickListener(this);
        // Likes are shown in a vertical list inside the expandable view.
        likeListView.setHasFixedSize(true);
        likeListView.setAdapter(likeAdapter);
        likeListView.setLayoutManager(new LinearLayoutManager(this));


        // 默认顺序.
        selectButton1.setOptions(CollectionUtils.toList("从头看", "看楼主", "看最新"));
        selectButton1.setSelectChangeListener(this);

        // 默认顺序.
        selectButton2.setOptions(CollectionUtils.toList("从头看", "看楼主", "看最新"));
        selectButton2.setSelectChangeListener(this);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateReplyBarVisibility(scrollY);
                // The bottom is reached when scrollY equals the child's height minus the
                // viewport's height. For example, 3000 − 1800 = 1200. Only an exact match loads
                // the next page.
                int lastPos = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
                if (scrollY == lastPos) {
                    replyPresenter.loadNextPage();
                }
            }
        });
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout changes can move replyContainer1 without any scroll event. The sticky bar
                // is therefore re-evaluated from the current scrollY here too.
                TopicActivity.this.updateReplyBarVisibility(scrollView.getScrollY());
            }
        });


        // The presenter is shown as a fragment inside reply_list_container. The listeners below
        // are attached to it afterwards.
        addFragment(R.id.reply_list_container, replyPresenter);

        bodyMoreBtn.setOnClickListener(this);
        replyTopicView.setOnClickListener(this);
        starIconView.setOnClickListener(this);
        shareIconView.setOnClickListener(this);
        editIconView.setOnClickListener(this);


        // currentPage is stored before goToPage and refreshViews so that the status text and
        // arrows reflect the page just chosen in the pager.
        dragPager.setPageChangeListener(new DragPager.PageChangeListener() {
            @Override
            public void onPageChanged(int newPosition) {
                showLoading();
                currentPage = newPosition;
                replyPresenter.goToPage(newPosition);
                refreshViews();
            }
        });
        // totalPages comes only from the presenter. Until this fires it stays 1, and the controls
        // show "1页".
        replyPresenter.setTotalPagesListener(new ReplyPresenter.TotalPagesListener() {
            @Override
            public void onTotalPages(int total) {
                totalPages = total;
                dragPager.setPage(currentPage, totalPages);
                refreshViews();
            }
        });
        replyPresenter.setReplyCountListener(new ReplyPresenter.ReplyCountListener() {
            @Override
            public void onReplyCount(long count) {
                // The reply count is a long; %d formats it directly, e.g. "37条".
                replyTotalNumberView1.setText(String.format("%d条", count));
                replyTotalNumberView2.setText(String.format("%d条", count));
            }
        });
        // After a page of replies arrives, the view is pulled back so it sits no deeper than the
        // top of the reply area. For example, with the container top at 900 and scrollY at 2400,
        // it scrolls to 900; at scrollY 500 it stays put.
        replyPresenter.setRepliesLoadedListener(new ReplyPresenter.RepliesLoadedListener() {
            @Override
            public void onRepliesLoaded() {
                // Ends the loading shown by the page and sort changes that asked for these replies.
                hideLoading();
                // 回复加载后，滚动位置不超过回复区顶部
                if (scrollView.getScrollY() > replyContainer1.getTop()) {
                    scrollView.scrollTo(0, replyContainer1.getTop());
                }
            }
        });

        replyPresenter.setReplyOptionListener(this);

        // Two banners are used: the top one in adContainer and the bottom one in adContainer1. An
        // error or a close hides only that banner's container.
        topAdView = new GdtBannerView(this, "GDT_PLACEMENT_ID", new AdListener() {
            @Override
            public void onAdError(AdError error) {
                ToastUtil.log(logTag(), "广告加载失败了==================%d---%s", error.getCode(), error.getMessage());
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed(AdView ad) {
                adContainer.setVisibility(View.GONE);
            }
        });
        adContainer.addView(topAdView);
        topAdView.bindData();

        bottomAdView = new GdtBannerView(this, "GDT_PLACEMENT_ID", new AdListener() {
            @Override
            public void onAdError(AdError error) {
                ToastUtil.log(logTag(), "广告加载失败了==================%d---%s", error.getCode(), error.getMessage());
                adContainer1.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed(AdView ad) {
                adContainer1.setVisibility(View.GONE);
            }
        });
        adContainer1.addView(bottomAdView);
        bottomAdView.bindData();
    }

    /**
     * Loads all articles by the selected account in this topic, in sortOrder. The list is replaced
     * wholesale on success and left unchanged on failure.
     */
    private void loadArticles() {
        showLoading();
        Parameter parameter = new Parameter();
        parameter.put("topicId", topicId);
        parameter.put("accountName", selectedArticle.getAccount().getName());
        parameter.put("sort", sortOrder);
        ApiClient.request("/api/topic/loadArticlesByAccount", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                hideLoading();
                List<ExpArticleDto> articles = result.getDataAsList("articles", ExpArticleDto.class);
                replyArticles.clear();
                replyArticles.addAll(articles);
                replyAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String error) {
                hideLoading();

            }
        });
    }

    /**
     * Redraws everything from the current fields. It can be called any number of times and is
     * called after each async result. The article block runs only when mainArticle is set, and it
     * also reads topic, which loadTopic assigns first.
     */
    private void refreshViews() {
        if (mainArticle != null) {
            authorView.setText(author.getName());
            // A custom avatar is loaded from its absolute URL when the author has one. Otherwise
            // the author's default avatar is used, or the bundled drawable when no author is known
            // yet.
            if (author != null && !author.isDefaultAvatar()) {
                Glide.with(this)
                        .load(Uri.parse(ApiClient.buildImageUrl(author.getAvatar())))
                        .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new AvatarTransformation(this))
                        .into(authorAvatarView);
            } else {
                if (author != null) {
                    Glide.with(this).load(author.getDefaultAvatar())
                            .transform(new AvatarTransformation(this))
                            .into(authorAvatarView);
                } else {
                    Glide.with(this).load(R.drawable.default_avatar)
                            .transform(new AvatarTransformation(this))
                            .into(authorAvatarView);
                }
            }

            String emojiSubject = EmojiParser.INSTANCE.parseToUnicode(topic.getSubject());
            subjectView.setText(emojiSubject);

            // Three attachments fit per row after subtracting the padding derived from 40.0f. For
            // example, a 1080 px screen with 120 px padding gives (1080 − 120) / 3 = 320 px per
            // side.
            int padding = Dp2Px.convert(this, 40.0f);
            int imageLength = (ScreenUtils.getScreenWidth(this) - padding) / 3;
            bodyView.setAttachments(mainArticle.getBBSImages(imageLength, imageLength));
            bodyView.setText(mainArticle.getBody());
            // Posted so that updateExpandable is checked after the newly set text has gone through
            // layout. The "more" button shows only when the body is truncated.
            bodyView.post(new Runnable() {
                @Override
                public void run() {
                    if (bodyView.updateExpandable()) {
                        bodyMoreBtnContainer.setVisibility(View.VISIBLE);
                    } else {
                        bodyMoreBtnContainer.setVisibility(View.GONE);
                    }
                }
            });


            // The post time is shown as "yyyy-MM-dd HH:mm", e.g. "2020-01-31 08:05".
            postTimeView.setText(DateUtils.format(mainArticle.getPostTime().longValue(),
                    "yyyy-MM-dd HH:mm"));
        }

        if (isAuthor) {
            starIconView.setVisibility(View.GONE);
            editIconView.setVisibility(View.VISIBLE);
        } else {
            starIconView.setVisibility(View.VISIBLE);
            editIconView.setVisibility(View.GONE);
        }
        // The star's changed state plus the error colour mark a favourite topic. The 0L argument
        // is passed to both the changed and original states.
        if (isTopicFavorite) {
            starIconView.showSecond(0L);
            starIconView.setIconColor(getResources().getColor(R.color.errorColor));
        } else {
            starIconView.showFirst(0L);
            starIconView.setIconColor(getResources().getColor(R.color.mainTextColor));
        }
        if (isBoardFavorite) {
            staredView.setVisibility(View.VISIBLE);
        } else {
            staredView.setVisibility(View.GONE);
        }
        if (board != null) {
            headerTextView.setText(board.getTitle());
        }
        // With more than one page, prev is disabled on page 1 and next on the last page. Disabling
        // removes the click listener and greys the icon. Since prev/next only act while enabled,
        // currentPage stays within 1..totalPages. Page 3 of 5 reads "3/5页" with both arrows
        // active.
        if (totalPages > 1) {
            pageStatusView.setText(String.format(Locale.CHINA, "%d/%d页", currentPage, totalPages));
            pageStatusView.setOnClickListener(this);
            if (currentPage == 1) {
                prevView.setOnClickListener(null);
                prevIconView.setTextColor(getResources().getColor(R.color.moreColor));
            } else {
                prevView.setOnClickListener(this);
                prevIconView.setTextColor(getResources().getColor(R.color.secondaryColor));
            }

            if (currentPage == totalPages) {
                nextView.setOnClickListener(null);
                nextIconView.setTextColor(getResources().getColor(R.color.moreColor));
            } else {
                nextView.setOnClickListener(this);
                nextIconView.setTextColor(getResources().getColor(R.color.secondaryColor));
            }
        } else {
            // With a single page only the status view's listener is cleared. Both arrow icons are
            // greyed.
            pageStatusView.setText("1页");
            prevIconView.setTextColor(getResources().getColor(R.color.moreColor));
            nextIconView.setTextColor(getResources().getColor(R.color.moreColor));
            pageStatusView.setOnClickListener(null);
        }
    }

    /**
     * Only the topic id is taken from the intent.
     */
    private void init() {
        topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Each result is routed by its request code. A reply reloads the replies; an edit
        // refreshes the edited article by the returned "articleId"; BoardActivity returns whether
        // the board is now a favourite under "hasFavorite".
        if (requestCode == REQUEST_REPLY && resultCode == Activity.RESULT_OK) {
            loadReplies();
        }
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            refreshArticle(data.getStringExtra("articleId"));
        }
        if (requestCode == REQUEST_BOARD && resultCode == Activity.RESULT_OK && data != null) {
            isBoardFavorite = data.getBooleanExtra("hasFavorite", false);
            refreshViews();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    ExpArticleDto selectedArticle;
    List<ExpArticleDto> replyArticles = CollectionUtils.toList();

    ReplyListAdapter replyAdapter = new ReplyListAdapter();
    LikeListAdapter likeAdapter = new LikeListAdapter();
    @Override
    public void onClick(View v) {
        // Repeated fast clicks on the same view id are ignored before any action runs.
        if (!ClickThrottle.isClickAllowed(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.thread_activity_back_btn_group:
                goBack();
                break;
            case R.id.header_view_group:
                if (board != null) {
                    BoardActivity.startForResult(TopicActivity.this,
                            board.getId(), board.getName(), REQUEST_BOARD);
                }
                break;
            case R.id.topic_author:
            case R.id.topic_author_avatar:
                if (getAppContext().isLogin()) {
                    UserInfoActivity.start(this, mainArticle.getAccount().getName());
                }
                break;
            case R.id.like_btn:
                // Liking is refused for one's own topic. If the user already has a like (myLike
                // non-null) the tap does nothing, which limits each user to one like. author must
                // have been set by loadTopic.
                if (!author.getName().equals(getAppContext().getLoginUser().getUserId())) {
                    if (myLike == null) {
                        new BottomSheet(this)
                                .setDraggable(false)
                                .setExpanded(true)
                                .setAdapter(likePublishAdapter).show();
                    }
                } else {
                    showToast("不能Like自己的贴子");
                }
                break;
            case R.id.body_more_btn:
                if (bodyView.isExpanded()) {
                    bodyView.toggleExpand();
                    bodyMoreBtnContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.page_status_view:
                if (dragPager.isOpened()) {
                    dragPager.close();
                } else {
                    dragPager.open();
                }
                break;
            // prev and next change currentPage first, then tell both the presenter and the pager.
            // The pager and the presenter must agree on the page number.
            case R.id.prev_page:
                showLoading();
                currentPage--;
                replyPresenter.goToPage(currentPage);
                dragPager.setPage(currentPage, totalPages);
                break;
            case R.id.next_page:
                showLoading();
                currentPage++;
                replyPresenter.goToPage(currentPage);
                dragPager.setPage(currentPage,totalPages);
                break;
            case R.id.reply_topic_view:
                // On top of the per-view fast-click guard, a reply attempt also needs
                // AppUtils.isIntervalElapsed(2000) to pass.
                if (!AppUtils.isIntervalElapsed(2000)) {
                    return;
                }
                checkReplyPermission(mainArticle.getId());
                break;
            case R.id.share_icon_view:
                // A five-column grid puts all five share targets in one row.
                GridLayoutManager manager = new GridLayoutManager(this, 5);
                new BottomSheet(this).setExpanded(false).setCancelText("取消").setCanceledOnTouchOutside(true)
                        .setAdapter(new ShareAdapter()).setLayoutManager(manager).show();
                break;
            case R.id.edit_icon_view:
                editArticle();
                break;
            case R.id.star_icon_view:
                if (isTopicFavorite) {
                    cancelFavorite();
                } else {
                    addFavorite();
                }
                break;
        }
    }

    /**
     * The order matters. initViews binds the views before anything touches them, init reads
     * topicId before the loads that send it, and the final refreshViews draws the defaults (one
     * page, not favourite) until data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ActionSheetStyleIOS7);
        initViews();
        init();
        loadCurrentUser();
        loadTopic();
        refreshViews();

    }

    /**
     * The body view and both banners are released before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        bodyView.registerImageObserver();
        topAdView.destroyAd();
        bottomAdView.destroyAd();
        super.onDestroy();
    }

    /**
     * The favourite is removed with a DELETE carrying topicId in the path. The star is cleared
     * only after the server reports success.
     */
    private void cancelFavorite() {
        if (App.getInstance().isLogin() && mainArticle != null) {
            Parameter parameter = new Parameter();
            parameter.add("userId", getAppContext().getLoginUser().getUserId());
            parameter.add("threadId", mainArticle.getKbsId());
            parameter.add("type", "1");
            parameter.add("topicId", topicId);
            ApiClient.delete("/profile/favTopic/topicid/" + topicId, parameter, new ApiExecutor.ResultCallback() {
                @Override
                public void onSuccess(ApiResult result) {
                    showToast("已取消收藏");
                    isTopicFavorite = false;
                    refreshViews();
                }

                @Override
                public void fail(String error) {
                    showToast("取消收藏失败，请稍后重试");
                }
            });
        }
    }

    /**
     * Reloads the topic from scratch. isAuthor and isTopicFavorite are reset first so that stale
     * values do not survive a reload. On success the follow-up requests (replies, topic favorite,
     * board favorite, permissions) start only after board and mainArticle are set, because they
     * read them. It always returns true.
     */
    private boolean loadTopic() {
        isAuthor = false;
        isTopicFavorite = false;
        showLoading();
        Parameter parameter = new Parameter();
        parameter.add("id", topicId);
        ApiClient.request("/api/topic/detail", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                topic = result.getData("topic", ExpTopicDto.class);
                if (topic != null) {
                    // A found topic shows the content, the bottom bar and the top ad, and hides
                    // the deleted notice and the bottom ad. A missing topic flips all of these.
                    articleDeletedContainer.setVisibility(View.GONE);
                    adContainer1.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);

                    scrollView.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    bottomOptions.setVisibility(View.VISIBLE);
                    board = topic.getBoard();
                    mainArticle = topic.getArticle();
                    if (mainArticle != null) {
                        // A missing account is replaced by an empty ExpAccountDto, so author is
                        // non-null after a successful load with an article.
                        author = mainArticle.getAccount() == null ? new ExpAccountDto() :
                                mainArticle.getAccount();
                        // The user counts as the author when the article's account name equals the
                        // logged-in user id. This decides between the star and the edit icon, and
                        // shapes the menus.
                        isAuthor = StringUtils.equals(author.getName(), getAppContext().getLoginUser().getUserId());
                        ReadRecord.record(topicId, board.getName(),
                                board.getTitle(), mainArticle.getKbsId(),
                                author.getName(),
                                topic.getSubject(),
                                author.getAvatar());

                        // Likes are replaced wholesale from the server on every reload. addLike
                        // relies on this by calling loadTopic afterwards.
                        likes.clear();
                        likes.addAll(mainArticle.getLikes());
                        updateLikeList();
                    }
                    refreshViews();
                    loadReplies();
                    checkFavoriteTopic();
                    checkBoardFavorite();
                    loadPermissions();
                } else {
                    hideLoading();
                    showToast("贴子不存在");
                    articleDeletedContainer.setVisibility(View.VISIBLE);
                    adContainer1.setVisibility(View.VISIBLE);
                    adContainer.setVisibility(View.GONE);

                    scrollView.setVisibility(View.GONE);
                    bottomLine.setVisibility(View.GONE);
                    bottomOptions.setVisibility(View.GONE);
                }

            }

            @Override
            public void fail(String error) {
                hideLoading();
                if (error != null) {
                    ToastUtil.show(logTag(), error);
                }
                showToast("查询贴子失败");
            }
        });
        // A separate profile request fills the avatar in the bottom reply bar. It is independent
        // of the topic request and can finish in either order.
        String url = "/api/profile";
        ApiClient.request(url, new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                currentUserAccount = result.getData("account", ExpAccountDto.class);
                if (currentUserAccount != null) {
                    if (!currentUserAccount.isDefaultAvatar()) {
                        Glide.with(TopicActivity.this)
                                .load(Uri.parse(ApiClient.buildImageUrl(currentUserAccount.getAvatar())))
                                .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .transform(new AvatarTransformation(TopicActivity.this))
                                .into(currentUserAvatarView);
                    } else {
                        Glide.with(TopicActivity.this).load(currentUserAccount.getDefaultAvatar())
                                .transform(new AvatarTransformation(TopicActivity.this))
                                .into(currentUserAvatarView);
                    }
                }
            }

            @Override
            public void fail(String error) {
            }
        });
        return true;
    }

    /**
     * Checked only when logged in and once the board is known. Numbers in the response are read as
     * Double; the default 1.0 makes a missing code count as failure. With code 0, the board is
     * favourite only when isFavorite is "1".
     */
    private void checkBoardFavorite() {
        if (App.getInstance().isLogin() && board != null) {
            Parameter parameter = new Parameter();
            parameter.add("id", board.getId());
            ApiClient.request("/api/board/isFavorite", parameter, new ApiExecutor.ResultCallback() {
                @Override
                public void onSuccess(ApiResult result) {
                    Double code = result.getData("code", Double.class, 1.0);
                    if (code.intValue() == 0) {
                        String status = result.getData("isFavorite", String.class);
                        isBoardFavorite = "1".equals(status);

                        refreshViews();
                    }
                }

                @Override
                public void fail(String error) {
                }
            });
        }
    }

    private void checkFavoriteTopic() {
        if (App.getInstance().isLogin() && mainArticle != null) {
            Parameter parameter = new Parameter();
            parameter.add("userId", getAppContext().getLoginUser().getUserId());
            parameter.add("threadId", mainArticle.getKbsId());
            parameter.add("topicId", topicId);
            loadFavoriteTopics();
        }
    }

    /**
     * Hides the like list when it is empty; otherwise it shows the participant count, e.g. "5人参与".
     * The user's own like is matched by account name against the login user id, and only while
     * logged in. myLike is only assigned here; removeLike is what resets it to null.
     */
    private void updateLikeList() {
        if (CollectionUtils.isEmpty(likes)) {
            likeListView.setVisibility(View.GONE);
        } else {
            likeListView.setVisibility(View.VISIBLE);
            likeListView.setExpandDescribe(String.format(Locale.CHINA, "%d人参与", likes.size()));
            likeAdapter.notifyDataSetChanged();
        }
        LoginUser user = getAppContext().getLoginUser();
        for (ExpLikeDto like : likes) {
            if (App.getInstance().isLogin() && like.getAccount().getName().equals(user.getUserId())) {
                myLike = like;
                break;
            }
        }
        if (myLike != null) {
            // Shows the user's own score, e.g. "我的Like 3", in the muted colour. With no own like
            // the button keeps its label and uses the main colour.
            likeBtnText.setText(String.format(Locale.CHINA, "我的Like %d", myLike.getScore()));
            likeBtnText.setTextColor(getResources().getColor(R.color.tipTextColorMore));
            likeBtn.setBorderColor(getResources().getColor(R.color.tipTextColorMore));
        } else {
            likeBtnText.setTextColor(getResources().getColor(R.color.mainColor));
            likeBtn.setBorderColor(getResources().getColor(R.color.mainColor));
        }
    }


    /**
     * Hides the loading indicator that loadTopic started. The menu is built as follows: the author
     * gets 编辑 and 删除; a non-author with delete permission gets 删除 and 同主题删除. Ban permission adds
     * 封禁, and any non-author adds 举报. For example, a moderator viewing someone else's topic sees
     * 删除, 同主题删除, 封禁, 举报.
     */
    private void loadPermissions() {
        Parameter parameter = new Parameter();
        parameter.add("boardId", board.getId());
        ApiClient.request("/api/profile/permissions", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                hideLoading();
                // A missing field defaults to "0", which counts as no permission. Only the string
                // "1" grants it.
                canDelete = result.getData("delPermission", String.class, "0").equals("1");
                canDeny = result.getData("denyPermission", String.class, "0").equals("1");

                if (isAuthor) {
                    menuItems = CollectionUtils.toList("编辑", "删除");
                } else {
                    if (canDelete) {
                        menuItems = CollectionUtils.toList("删除", "同主题删除");
                    } else {
                        menuItems = CollectionUtils.toList();
                    }
                }
                if (canDeny) {
                    menuItems.add("封禁");
                }
                if (!isAuthor) {
                    menuItems.add("举报");
                }
                refreshViews();
            }

            @Override
            public void fail(String error) {
                hideLoading();
            }
        });
    }

    int totalPages = 1;

    int currentPage = 1;

    /**
     * Replies always start in ascending order. The presenter is keyed by topic, main article and
     * author ids, so mainArticle and author must be set by loadTopic first.
     */
    private void loadReplies() {
        replyPresenter.setSort(topicId, mainArticle.getId(), author.getId());
        String sort;
        sort = "ASC";
        replyPresenter.sortReplies(sort, false);

    }

    /**
     * Re-fetches the topic detail and posts the favourite only when the board, article and account
     * all come back present. Requires login; otherwise it returns silently.
     */
    private void addFavorite() {
        if (!App.getInstance().isLogin()) {
            return;
        }
        Parameter parameter = new Parameter();
        parameter.add("id", topicId);
        ApiClient.request("/api/topic/detail", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                ExpTopicDto topic = result.getData("topic", ExpTopicDto.class);
                if (topic != null && topic.getBoard() != null &&
                        topic.getArticle() != null &&
                        topic.getArticle().getAccount() != null) {
                    ExpBoardDto board = topic.getBoard();
                    ExpArticleDto article = topic.getArticle();
                    ExpAccountDto account = topic.getArticle().getAccount();

                    final Parameter parameter2 = new Parameter();
                    parameter2.add("id", topicId);
                    final String url = "https://api.bbs.example/wap/apiv2/profile/addFavTopic";
                    ApiClient.postString(url, parameter2, new ApiExecutor.Callback2<String>() {
                        @Override
                        public void success(String result) {
                            Gson gson = new Gson();
                            CommonEntity bean = gson.fromJson(result, CommonEntity.class);
                            // As with loading favourites, code 1 is success. The star lights only
                            // after the server confirms.
                            if (bean.getCode() == 1) {
                                showToast("收藏成功");
                                isTopicFavorite = true;
                                refreshViews();
                            } else {
                                showToast("收藏失败，请稍后重试");
                            }
                        }

                        @Override
                        public void fail(String error) {
                            showToast("收藏失败，请稍后重试");
                        }
                    });
                }
            }

            @Override
            public void fail(String error) {
                if (error != null) {
                    ToastUtil.show(logTag(), error);
                }
            }
        });
    }

    /**
     * Replying is allowed when the user's score is at least the board's access score. A missing
     * score on either side counts as 0, and an unknown board allows replying. For example, a board
     * needing 100 with a user at 80 shows the "not enough score" toast. currentUser comes from the
     * profile request, so before it arrives the user counts as 0.
     */
    private void checkReplyPermission(final String articleId) {
        Parameter parameter = new Parameter();
        parameter.add("name", board.getName());
        ApiClient.request("/api/board/findByName", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                ExpBoardDto mBoard = result.getData("board", ExpBoardDto.class);
                if (mBoard == null) {
                    openReply(articleId);
                } else {
                    int boardScore = mBoard == null || mBoard.getAccessScore() == null ? 0 : mBoard.getAccessScore();
                    int userScore = currentUser == null || currentUser.getScore() == null ? 0 : currentUser.getScore();

                    if (userScore >= boardScore) {
                        openReply(articleId);
                    } else {
                        showToast("当前积分不足，无法在该版面回复");
                    }
                }
            }

            @Override
            public void fail(String error) {
               showToast(error);
            }
        });
    }

    /**
     * replyTopic is true only when the target is the main article, so ReplyActivity can tell a
     * topic reply from a reply to a reply. The board's title is passed under the key "boardName".
     */
    private void openReply(String articleId) {
        Bundle bundle = new Bundle();
        bundle.putString("replyId", articleId);
        bundle.putString("boardName", board.getTitle());
        bundle.putBoolean("replyTopic",
                articleId.equals(this.mainArticle.getId()));
        Intent intent = new Intent(TopicActivity.this, ReplyActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_REPLY);
    }

    /**
     * The second reply bar acts as a sticky copy. It shows once the scroll reaches the top of the
     * first reply container.
     */
    private void updateReplyBarVisibility(int scrollY) {
        if (scrollY >= replyContainer1.getTop()) {
            replyContainer2.setVisibility(View.VISIBLE);
        } else {
            replyContainer2.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom-sheet adapter listing replyArticles, the posts of the account picked through
     * showReplyList. The header shows the count and a two-way sort.
     */
    public class ReplyListAdapter extends BottomSheet.SheetAdapter {
        private TextView totalNumView;
        private View closeIconView;
        private SelectButton sortSelectButton;

        public ReplyListAdapter() {
        }

        @Override
        public View onCreateHeaderView(ViewGroup parent) {
            View headerView = LayoutInflater.from(TopicActivity.this).inflate(R.layout.just_one_header_view, parent, false);

            closeIconView = headerView.findViewById(R.id.close_icon_view);
            totalNumView = (TextView) headerView.findViewById(R.id.total_num_view);
            sortSelectButton = (SelectButton) headerView.findViewById(R.id.select_button);
            totalNumView.setText(replyArticles.size() + "条");

            sortSelectButton.setOptions(CollectionUtils.toList("从头看", "看最新"));
            closeIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyListAdapter.this.dismiss();
                }
            });

            sortSelectButton.setSelectChangeListener(new SelectButton.SelectChangeListener() {
                @Override
                public void onSelectChanged(int position) {
                    // Position 0 means ascending; any other position means descending. The list is
                    // then reloaded with the new order.
                    sortOrder = position == 0 ? "ASC" : "DESC";
                    sortSelectButton.setCurrent(position);
                    loadArticles();
                }
            });
            // Keeps the header count in step with replyArticles whenever loadArticles calls
            // notifyDataSetChanged. An observer is registered each time the header view is
            // created.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    totalNumView.setText(replyArticles.size() + "条");
                }
            });
            return headerView;
        }

        int viewTypeHeader = 11;
        int viewTypeItem = 12;

        @Override
        public int getItemCount() {
            return replyArticles.size();
        }

        public class ReplyViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;
            View landlordLabelView;
            TextView floorView;
            BBSTextView contentView;

            EllipseLinearLayout quoteView;
            TextView quoteAuthorView;
            TextView quoteContentView;

            TextView postTimeView;

            FontIconView moreOptionView;
            View replyOptionView;
            TextView onlyAuthorView;

            public ReplyViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.landlord_avatar_view);
                nameView = (TextView) itemView.findViewById(R.id.landlord_name_view);

                landlordLabelView = itemView.findViewById(R.id.landlord_label_view);
                floorView = (TextView) itemView.findViewById(R.id.floor_view);
                contentView = (BBSTextView) itemView.findViewById(R.id.reply_content_view);

                quoteView = (EllipseLinearLayout) itemView.findViewById(R.id.quote_view);
                quoteAuthorView = (TextView) itemView.findViewById(R.id.quote_author_view);
                quoteContentView = (TextView) itemView.findViewById(R.id.quote_content_view);

                postTimeView = (TextView) itemView.findViewById(R.id.reply_post_time_view);

                moreOptionView = (FontIconView) itemView.findViewById(R.id.reply_opt_more);
                onlyAuthorView = (TextView) itemView.findViewById(R.id.reply_opt_only_author);
                replyOptionView = itemView.findViewById(R.id.reply_opt_reply);

                // The "only author" option is always hidden in this list.
                onlyAuthorView.setVisibility(View.GONE);
            }

            /**
             * The body is preprocessed once, then split into main text, quote author and quote
             * content. The quote block shows only when the reply targets an article other than the
             * main one. Replying to the topic itself shows no quote.
             */
            public void bind(final ExpArticleDto replyArticle) {

                String newBody = TextUtil.getCleanContent(replyArticle.getBody());
                String content = TextUtil.getBodyText(newBody);
                String quoteAuthor = TextUtil.getAuthorFromBody(newBody);
                String quoteContent = TextUtil.getQuotedLines(newBody);
                // &nbsp; entities keep the spaces around the author name once Html.fromHtml
                // renders the header.
                String quoteAuthorHtml = String.format("【&nbsp;在&nbsp;%s&nbsp;的大作中提到:&nbsp;】",
                        quoteAuthor);

                ExpAccountDto replyAuthor = replyArticle.getAccount();
                loadAvatar(replyAuthor);

                nameView.setText(replyAuthor.getName());
                // The "楼主" label appears when the reply's author id equals the topic author's id.
                if (replyAuthor.getId().equals(author.getId())) {
                    landlordLabelView.setVisibility(View.VISIBLE);
                } else {
                    landlordLabelView.setVisibility(View.GONE);
                }
                // Shows the floor number, e.g. 12 as "12楼".
                floorView.setText(String.format("%d楼", replyArticle.getFloorNumber()));
                int padding = Dp2Px.convert(TopicActivity.this, 80.0f);
                // Replies use the larger padding derived from 80.0f because of the avatar column.
                // For example, a 1080 px screen with 240 px padding gives (1080 − 240) / 3 = 280
                // px.
                int imageLength = (ScreenUtils.getScreenWidth(TopicActivity.this) - padding) / 3;
                contentView.setAttachments(replyArticle.getBBSImages(imageLength, imageLength));
                contentView.setText(content);

                if (!mainArticle.getId().equals(replyArticle.getReplyId())) {
                    quoteView.setVisibility(View.VISIBLE);
                    quoteAuthorView.setText(Html.fromHtml(quoteAuthorHtml));
                    quoteContentView.setText(quoteContent);
                } else {
                    quoteView.setVisibility(View.GONE);
                }

                postTimeView.setText(DateUtils.formatTimeBefore(replyArticle.getPostTime()));
            }


            private void loadAvatar(ExpAccountDto account) {
                if (account != null && !account.isDefaultAvatar()) {
                    Glide.with(TopicActivity.this)
                            .load(Uri.parse(ApiClient.buildImageUrl(account.getAvatar())))
                            .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new AvatarTransformation(TopicActivity.this))
                            .into(avatarView);
                } else if (account != null && account.isDefaultAvatar()){
                    Glide.with(TopicActivity.this).load(account.getDefaultAvatar())
                            .transform(new AvatarTransformation(TopicActivity.this))
                            .into(avatarView);
                } else {
                    Glide.with(TopicActivity.this).load(R.drawable.default_avatar)
                            .transform(new AvatarTransformation(TopicActivity.this))
                            .into(avatarView);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
            final ExpArticleDto replyArticle = replyArticles.get(position);
            holder.bind(replyArticle);

            holder.replyOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's position is read at click time through getAdapterPosition, not
                    // from the bind-time position, so the click maps to the article currently
                    // shown in that row.
                    ExpArticleDto dto = replyArticles.get(holder.getAdapterPosition());
                    checkReplyPermission(dto.getId());
                }
            });
            holder.moreOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as above: the article is looked up by the holder's current adapter
                    // position when the menu is opened.
                    final ExpArticleDto dto = replyArticles.get(holder.getAdapterPosition());
                    boolean isAuthor = getAppContext().isLogin() && dto.getAccount().getName()
                            .equals(getAppContext().getLoginUser().getUserId());

                    List<String> options = CollectionUtils.toList();
                    if (isAuthor) {
                        options.add("编辑");
                        options.add("删除");
                    } else {
                        if (canDelete) {
                            options.add("删除");
                        }
                    }
                    if (canDeny) {
                        options.add("封禁");
                    }
                    if (!isAuthor) {
                        options.add("举报");
                    }

                    new ActionSheet(TopicActivity.this)
                            .setCancelTitle("取消")
                            .addButtons(options.toArray(new String[0]))
                            .setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(int index, String label) {
                                    int code = -1;
                                    switch (label) {
                                        case "封禁":
                                            code = 1;
                                            break;
                                        case "删除":
                                            code = 0;
                                            break;
                                        case "举报":
                                            code = 3;
                                            break;
                                        case "编辑":
                                            code = 2;
                                            break;
                                    }

                                    switch (code) {
                                        case 0:
                                            confirmDeleteArticle(dto.getId());
                                            break;
                                        case 1:
                                            openDenyUser(dto.getId());
                                            break;
                                        case 2:
                                            openEditArticle(dto.getId(), true);
                                            break;
                                        case 3:
                                            openReport(dto.getId());
                                            break;
                                    }
                                }
                            }).setCancelableOnOverlay(true).show2();
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TopicActivity.this)
                    .inflate(R.layout.item_reply_layout, parent, false);
            return new ReplyViewHolder(view);
        }
    }

    /**
     * The sort order used by the reply-list sheet; it starts ascending.
     */
    String sortOrder = "ASC";

    /**
     * Reply row actions from the presenter: 1 replies to that article, 2 opens that author's
     * replies sheet, 3 opens the options menu, 4 opens the author's profile (only when logged in).
     */
    @Override
    public void onReplyOption(int type, final ExpArticleDto replyArticle) {
        switch (type) {
            case 1:
                checkReplyPermission(replyArticle.getId());
                break;
            case 2:
                showReplyList(replyArticle);
                break;
            case 3:
                // The options depend on whether this reply's author is the logged-in user, not on
                // the topic's author.
                boolean externalIsAuthor = (getAppContext().isLogin() && replyArticle.getAccount().getName()
                        .equals(getAppContext().getLoginUser().getUserId()));
                List<String> options = CollectionUtils.toList();
                if (externalIsAuthor) {
                    options.add("编辑");
                    options.add("删除");
                } else {
                    if (canDelete) {
                        options.add("删除");
                    }
                }
                if (canDeny) {
                    options.add("封禁");
                }
                if (!externalIsAuthor) {
                    options.add("举报");
                }

                new ActionSheet(TopicActivity.this)
                        .setCancelTitle("取消")
                        .addButtons(options.toArray(new String[0]))
                        .setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int index, String label) {
                                int code = -1;
                                switch (label) {
                                    case "封禁":
                                        code = 1;
                                        break;
                                    case "删除":
                                        code = 0;
                                        break;
                                    case "举报":
                                        code = 3;
                                        break;
                                    case "编辑":
                                        code = 2;
                                        break;
                                }

                                switch (code) {
                                    case 0:
                                        confirmDeleteArticle(replyArticle.getId());
                                        break;
                                    case 1:
                                        openDenyUser(replyArticle.getId());
                                        break;
                                    case 2:
                                        openEditArticle(replyArticle.getId(), true);
                                        break;
                                    case 3:
                                        openReport(replyArticle.getId());
                                        break;
                                }
                            }
                        }).setCancelableOnOverlay(true).show2();
                break;
            case 4:
                if (getAppContext().isLogin()) {
                    UserInfoActivity.start(TopicActivity.this,
                            replyArticle.getAccount().getName());
                }
                break;
        }
    }

    /**
     * Both selector buttons are set to the new position so the inline bar and the sticky bar
     * always agree. Every choice restarts at page 1.
     */
    @Override
    public void onSelectChanged(int newPosition) {
        selectButton1.setCurrent(newPosition);
        selectButton2.setCurrent(newPosition);
        switch (newPosition) {
            case 0:
                // 从头看
                showLoading();
                currentPage = 1;

                replyPresenter.sortReplies("ASC", true);
                dragPager.setPage(currentPage, totalPages);
                refreshViews();
                break;
            case 1:
                // 看楼主
                showLoading();
                currentPage = 1;
                // The author filter is shown as a single page, so the pager is forced to 1/1
                // whatever totalPages holds.
                replyPresenter.filterByAuthor(author.getName(), "ASC", true);
                dragPager.setPage(1, 1);
                refreshViews();
                break;
            case 2:
                // 倒序
                showLoading();
                currentPage = 1;
                replyPresenter.sortReplies("DESC", true);
                dragPager.setPage(currentPage, totalPages);
                refreshViews();
                break;
            default:
                break;
        }
    }

    /**
     * The activity-level sheet listener only handles delete and ban, and both act on the main
     * article (null id).
     */
    @Override
    public void onButtonClick(int index, String label) {
        int code = -1;
        switch (label) {
            case "封禁":
                code = 1;
                break;
            case "删除":
                code = 0;
                break;
        }

        switch (code) {
            case 0:
                confirmDeleteArticle(null);
                break;
            case 1:
                openDenyUser(null);
                break;
        }
    }

    /**
     * reply is false for the main article and true for a reply, so EditArticleActivity can tell
     * them apart. The result returns through REQUEST_EDIT.
     */
    private void openEditArticle(String articleId, boolean reply) {
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        bundle.putBoolean("reply", reply);
        Intent intent = new Intent(TopicActivity.this, EditArticleActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * The like body must be non-empty and at most 30 chars as String.length counts them. Failing
     * either check shows a toast and sends nothing. On success the whole topic is reloaded to pick
     * up the new like, and that reload path hides the loading indicator.
     */
    private void addLike(ExpLikeDto like) {
        if (TextUtils.isEmpty(like.getBody())) {
            showToast("请填写Like内容");
            return;
        }
        if (like.getBody().length() > 30) {
            showToast("Like内容太长了");
            return;
        }
        showLoading();
        Parameter parameter = new Parameter();
        parameter.put("id", topicId);
        parameter.put("body", like.getBody());
        parameter.put("score", like.getScore());
        ApiClient.request("/api/topic/addLike", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // A missing code defaults to −1 and is treated as failure. Only 0 means the like
                // was stored.
                Integer code = result.getData("code", Integer.class, -1);
                if (code == 0) {
                    showToast("Like成功");
                    likePublishAdapter.dismiss();
                    loadTopic();
                } else {
                    hideLoading();
                    showToast("提交失败");
                }
            }

            @Override
            public void fail(String error) {
                hideLoading();
                showToast("Like 提交失败");
            }
        });
    }

    LikePublishAdapter likePublishAdapter = new LikePublishAdapter();

    /**
     * A sheet made of its header alone. getItemCount is 0, so only the LikePublishView header is
     * shown. Type 1 closes the sheet and type 2 submits the like entered in the view, once
     * checkLikeOf allows it.
     */
    public class LikePublishAdapter extends BottomSheet.SheetAdapter {

        final TopicActivity activity = TopicActivity.this;

        public LikePublishAdapter() {
            super();
        }

        public void close() {
            dismiss();
        }

        @Override
        public int getItemCount() {
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return null;
        }
        @Override
        public View onCreateHeaderView(ViewGroup parent) {
            final LikePublishView view = new LikePublishView(TopicActivity.this);
            view.setOptClickListener(new LikeListener(this, view));

            return view;
        }

        /**
         * like发送事件监听器
         */
        class LikeListener implements LikePublishView.OptClickListener {

            final TopicActivity.LikePublishAdapter adapter;
            final LikePublishView likeView;

            LikeListener(TopicActivity.LikePublishAdapter adapter, LikePublishView likeView) {
                this.adapter = adapter;
                this.likeView = likeView;
            }

            @Override
            public void onOptClick(int optStatus) {

                // Status 1 closes the adapter; status 2 first checks whether the author allows likes
                // before sending; any other status is ignored.
                if (1 == optStatus) {
                    adapter.close();
                } else if (2 == optStatus) {
                    TopicActivity.checkLikeOf(adapter.activity, new LikeCheckCallback(this));
                }
            }

            /**
             * like检查回调
             */
            class LikeCheckCallback implements CompleteCallback {

                final LikeListener listener;

                LikeCheckCallback(LikeListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onComplete(Object data) {
                    // Only data whose text is "true", in any letter case, blocks the like; null or any
                    // other value goes on to submit it.
                    if (data != null && Boolean.valueOf(data.toString()).equals(true)) {
                        // The dialog has only a confirm button and ignores outside touches, and nothing is
                        // sent.
                        ConfirmDialog.ConfirmDialogBuilder.create(listener.adapter.activity)
                                .setMessage("作者设了限制，您不能Like本文")
                                .setShowNegative(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveText("确认")
                                .build()
                                .show();
                    } else {
                        TopicActivity.submitLikeOf(listener.adapter.activity, listener.likeView.getLike());
                    }
                }
            }
        }
    }


    /**
     * Lists the entries in likes. Each row shows the author, the body, a score badge and an icon.
     */
    public class LikeListAdapter extends RecyclerView.Adapter {

        public class LikeViewHolder extends RecyclerView.ViewHolder {
            EllipseLinearLayout scoreContainer;
            TextView scoreText;
            ImageView scoreIconView;

            TextView likeText;


            public LikeViewHolder(@NonNull View itemView) {
                super(itemView);

                scoreContainer = (EllipseLinearLayout)
                        itemView.findViewById(R.id.like_score_container);
                scoreText = (TextView) itemView.findViewById(R.id.like_score);
                scoreIconView = (ImageView) itemView.findViewById(R.id.like_score_icon);
                likeText = (TextView) itemView.findViewById(R.id.like_text);

            }

            /**
             * Marks the current user's own like by appending the marker "##删除##". The marker is
             * then swapped for a smaller clickable " 删除" span, so "alice：great##删除##" shows as
             * "alice：great 删除". Only the like whose id equals myLike's id gets the marker.
             */
            public void bind(final ExpLikeDto like, final int position) {
                String likeString = String.format("%s：%s", like.getAccount().getName(),
                        like.getBody());
                if (myLike != null && like.getId().equals(myLike.getId())) {
                    likeString += "##删除##";
                }

                SpannableStringBuilder spannableString =
                        new SpannableStringBuilder(likeString);

                if (likeString.contains("##删除##")) {
                    int start = likeString.indexOf("##删除##");
                    int end = start + "##删除##".length();
                    SpannableString ss = new SpannableString(" 删除");
                    // The true flag makes the size 12 density-independent pixels rather than raw
                    // pixels, so the link text scales with screen density.
                    ss.setSpan(new AbsoluteSizeSpan(12, true), 0,
                            ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View v) {
                            // The position is captured at bind time. removeLike reads
                            // likes.get(position), so this relies on the list not shifting between
                            // binding and the click.
                            confirmDeleteLike(position);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(getResources().getColor(R.color.mainColor));
                            ds.setUnderlineText(false);
                        }
                    }, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The replace covers exactly the marker's range (start to start plus the
                    // marker's length). Everything before it keeps its offsets.
                    spannableString.replace(start, end, ss);
                }

                likeText.setMovementMethod(SpanClickMovementMethod.getInstance());
                likeText.setText(spannableString, TextView.BufferType.SPANNABLE);

                // Like的图形差别
                Glide.with(TopicActivity.this).load(scoreIcon(like.getScore()))
                        .into(scoreIconView);
                // Positive scores get a plus sign and negative ones keep their minus. For example,
                // 3 shows "+3", −2 shows "−2" and 0 shows "0".
                String scoreString = "0";
                if (like.getScore() > 0) {
                    scoreString = "+" + like.getScore();
                } else if (like.getScore() < 0) {
                    scoreString = String.valueOf(like.getScore());
                }
                scoreText.setText(scoreString);
                scoreText.setTextColor(scoreTextColor(like.getScore()));

                scoreContainer.setBgColor(scoreBgColor(like.getScore()));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(TopicActivity.this)
                    .inflate(R.layout.item_like_layout, parent, false);
            return new LikeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LikeViewHolder viewHolder = (LikeViewHolder) holder;
            ExpLikeDto like = likes.get(position);
            viewHolder.bind(like, position);
        }

        @Override
        public int getItemCount() {
            return likes.size();
        }
    }

    /**
     * Each score from −5 to 5 has its own drawable. Any other value, including 0, uses the neutral
     * one.
     */
    public int scoreIcon(int score) {
        switch (score) {
            case 5:
                return R.drawable.scroe_5;
            case 4:
                return R.drawable.scroe_4;
            case 3:
                return R.drawable.scroe_3;
            case 2:
                return R.drawable.scroe_2;
            case 1:
                return R.drawable.scroe_1;
            case -1:
                return R.drawable.scroe_n1;
            case -2:
                return R.drawable.scroe_n2;
            case -3:
                return R.drawable.scroe_n3;
            case -4:
                return R.drawable.scroe_n4;
            case -5:
                return R.drawable.scroe_n5;
            default:
                return R.drawable.scroe_0;
        }
    }

    /**
     * The background follows the sign of the score: positive, negative or default.
     */
    public int scoreBgColor(int score) {
        if (score > 0) {
            return getResources().getColor(R.color.positive_bg_color);
        } else if (score < 0) {
            return getResources().getColor(R.color.negative_bg_color);
        } else {
            return getResources().getColor(R.color.default_bg_color);
        }
    }

    /**
     * The text colour follows the sign of the score in the same way as the background.
     */
    public int scoreTextColor(int score) {
        if (score > 0) {
            return getResources().getColor(R.color.positive_text_color);
        } else if (score < 0) {
            return getResources().getColor(R.color.negative_text_color);
        } else {
            return getResources().getColor(R.color.footerTabColor);
        }
    }


    public void editArticle() {
        if (App.getInstance().isLogin() && mainArticle != null) {
            openEditArticle(mainArticle.getId(), false);
        } else {
            toLogin();
        }
    }

    /**
     * Login is required; otherwise the user is sent to log in. Returning true from the positive
     * click is how this listener handles the confirm.
     */
    public void confirmDeleteArticle(final String articleId) {
        if (App.getInstance().isLogin()) {
            ConfirmDialog.Builder.with(TopicActivity.this)
                    .setMessage("确认删除此文章？")
                    .setConfirmText("确认")
                    .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                        @Override
                        public boolean onClick(View v, ConfirmDialog dialogPlus) {
                            requestDelete(articleId);
                            return true;
                        }
                    })
                    .build().show();
        } else {
            toLogin();
        }
    }

    /**
     * With a null id the topic's main article is the one reported for banning.
     */
    public void openDenyUser(final String articleId) {
        if (App.getInstance().isLogin()) {
            Intent intent = new Intent(TopicActivity.this,
                    DenyUserActivity.class);
            intent.putExtra("articleId",
                    articleId == null ? topic.getArticle().getId() : articleId);
            startActivity(intent);
        } else {
            toLogin();
        }
    }

    public void openReport(String articleId) {
        if (App.getInstance().isLogin() && board != null) {
            Bundle bundle = new Bundle();
            bundle.putString("articleId", articleId);
            // The key is "boardId" but the value sent is the board's name.
            bundle.putString("boardId",
                    board.getName());
            Intent intent = new Intent(TopicActivity.this,
                    ReportArticleActivity.class);
            intent.putExtras(bundle);

            startActivity(intent);
        } else {
            toLogin();
        }
    }

    /**
     * Grid adapter for the share sheet. Its item count follows shareIcons, and it has no header.
     */
    public class ShareAdapter extends BottomSheet.SheetAdapter {

        public class ShareViewHolder extends RecyclerView.ViewHolder {

            ImageView shareIconView;

            TextView shareTitleView;

            public ShareViewHolder(@NonNull View itemView) {
                super(itemView);

                shareIconView = (ImageView) itemView.findViewById(R.id.share_icon);
                shareTitleView = (TextView) itemView.findViewById(R.id.share_title);
            }

            public void bind(int shareIcon, String shareTitle) {
                Glide.with(TopicActivity.this).load(shareIcon).into(shareIconView);
                shareTitleView.setText(shareTitle);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TopicActivity.this)
                    .inflate(R.layout.item_share_layout, parent, false);
            return new ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ShareViewHolder shareHolder = (ShareViewHolder) holder;
            shareHolder.bind(shareIcons.get(position), shareTitles.get(position));

            shareHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet is dismissed even when a rapid repeat tap is ignored, so a double
                    // tap never shares twice.
                    if (ClickThrottle.isClickAllowed(view)) {
                        shareToPlatform(shareHolder.getAdapterPosition());
                    }
                    ShareAdapter.this.dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            return shareIcons.size();
        }

        @Override
        public View onCreateHeaderView(ViewGroup parent) {
            return null;
        }
    }

    /**
     * Maps a grid position to a share code. The positions follow the order of shareTitles and
     * shareIcons; any other position does nothing.
     */
    public void shareToPlatform(int position) {
        switch (position) {
            case 0:
                shareTo("wexin");
                break;
            case 1:
                shareTo("friend");
                break;
            case 2:
                shareTo("weibo");
                break;
            case 3:
                shareTo("qq");
                break;
            case 4:
                shareTo("copy");
                break;
        }
    }

    /**
     * Shares a web card for this topic's mobile link, titled with the main article's subject.
     * "copy" only writes the link to the clipboard and shows a toast. It creates no ShareAction,
     * so the web-card block below is skipped.
     */
    public void shareTo(String code) {
        String url = "https://m.bbs.example/article/" + topicId;
        ShareAction action = null;
        switch (code) {
            case "wexin":
                action = new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case "friend":
                action = new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "weibo":
                action = new ShareAction(this).setPlatform(SHARE_MEDIA.SINA);
                break;
            case "qq":
                action = new ShareAction(this).setPlatform(SHARE_MEDIA.QQ);
                break;
            case "copy":
                ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(url);
                showToast("复制成功");
                break;
        }

        if (action != null) {
            UMWeb web = new UMWeb(url);
            web.setTitle(mainArticle.getSubject());//标题
            web.setThumb(new UMImage(this, R.drawable.share_common_icon));  //缩略图
            web.setDescription("示例社区（bbs.example）是源于清华的高端社群");//描述
            action.withMedia(web).setCallback(shareListener).share();
        }


    }

    /**
     * Only a successful share shows a toast and reports type "4" to the score endpoint. Both
     * outcomes of that report are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            logTag();
            String result = "分享结果=========开始：" + platform.getName();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            logTag();
            String result = "分享结果=========成功" + platform.getName();
            showToast("分享成功");
            final Parameter parameter = new Parameter();
            parameter.add("type", "4");
            ApiClient.request("/api/profile/record/sys/score", parameter, new ApiExecutor.ResultCallback() {
                @Override
                public void onSuccess(ApiResult result) {
                }

                @Override
                public void fail(String error) {
                }
            });
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            logTag();
            String result = "分享结果=========失败：" + t.getMessage();
            showToast("分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            logTag();
            String result = "分享结果=========取消：" + platform.getName();
        }
    };

    public void confirmDeleteLike(final int position) {
        if (App.getInstance().isLogin()) {
            ConfirmDialog.Builder.with(TopicActivity.this)
                    .setMessage("确认删除此Like评论？")
                    .setConfirmText("确认")
                    .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                        @Override
                        public boolean onClick(View v, ConfirmDialog dialogPlus) {
                            removeLike(position);
                            return true;
                        }
                    })
                    .build().show();
        } else {
            toLogin();
        }
    }

    /**
     * Code 0 is success; the default −4.0 makes a missing code a failure. On success a
     * "topicDelete" message with topicId is broadcast before leaving. A failure offers a retry
     * dialog that calls this method again.
     */
    public void deleteTopic() {
        if (App.getInstance().isLogin()) {
            Parameter parameter = new Parameter();
            parameter.add("topicId", topicId);
            showLoading();
            ApiClient.request("/api/topic/deleteArticleByTopId", parameter, new ApiExecutor.ResultCallback() {
                @Override
                public void onSuccess(ApiResult result) {
                    hideLoading();
                    Double code = result.getData("code", Double.class, -4.0);
                    if (code.intValue() == 0) {
                        showToast("删除成功");
                        Bundle bundle = new Bundle();
                        bundle.putString("topicId", topicId);
                        getAppContext().sendEvent(EventReceiver.TOPIC_DELETE, bundle);
                        goBack();
                    } else {
                        ConfirmDialog.Builder.with(TopicActivity.this)
                                .setMessage("删除失败，是否重试？")
                                .setShowCancel(true)
                                .setCancelable(true)
                                .setConfirmText("重试")
                                .setCancelText("取消").setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                            @Override
                            public boolean onClick(View v, ConfirmDialog dialogPlus) {
                                deleteTopic();
                                return true;
                            }
                        }).build().show();

                    }
                }

                @Override
                public void fail(String error) {
                    showToast(error);
                }
            });
        } else {
            toLogin();
        }
    }

    /**
     * Deleting the topic removes the main article together with all its replies, so an explicit
     * confirmation comes first.
     */
    public void confirmDeleteTopic() {
        if (App.getInstance().isLogin()) {
            ConfirmDialog.Builder.with(TopicActivity.this).setMessage("确认删除此文章以及所有回复？")
                    .setConfirmText("确认")
                    .setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                        @Override
                        public boolean onClick(View v,
                                               ConfirmDialog dialogPlus) {
                            deleteTopic();
                            return true;
                        }
                    }).build().show();
        } else {
            toLogin();
        }
    }

    /**
     * A null or blank id deletes the main post, and with it the topic; any other id deletes that
     * reply. The response is handled by DeleteTopicCallback.
     */
    public void requestDelete(final String articleId) {
        if (App.getInstance().isLogin() && mainArticle != null) {
            String url = StringUtils.isNotBlank(articleId)
                    ? String.format("/topic/delete/article/%s", articleId)
                    : String.format("/topic/delete/%s", topicId);
            ApiExecutor.delete(url, new Parameter(),
                    new DeleteTopicCallback(TopicActivity.this, articleId));
        } else {
            toLogin();
        }
    }

    /**
     * Only the deleted reply leaves the list; the page stays.
     */
    public void onArticleDeleted(String articleId) {
        replyPresenter.removeReply(articleId);
    }

    /**
     * 删除回调：有文章id的是回复，无就删主贴
     */
    static class DeleteTopicCallback implements ApiExecutor.ResultCallback {

        final TopicActivity activity;
        // articleId 不为空说明删除的是回复内容
        final String articleId;

        DeleteTopicCallback(TopicActivity activity, String articleId) {
            this.activity = activity;
            this.articleId = articleId;
        }

        @Override
        public void onSuccess(ApiResult result) {
            // A missing code defaults to -4, which is not 1 and so counts as failure; the number
            // arrives as a Double and is truncated.
            int status = result.getData("code", Double.class, -4d).intValue();
            if (status == 1) {
                activity.showToast("删除成功");
                // A null articleId means the main topic was deleted: listeners get "topicDelete"
                // with the topic id, the caller gets RESULT_OK, and this screen closes.
                if (null == articleId) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", activity.topicId);
                    activity.getEventDispatcher().sendEvent(EventReceiver.TOPIC_DELETE, bundle);
                    activity.setResult(Activity.RESULT_OK);
                    activity.goBack();
                } else {
                    activity.onArticleDeleted(articleId);
                }
            } else {
                // Any code other than 1 offers a retry; cancelling the dialog does nothing
                // further.
                ConfirmDialog.ConfirmDialogBuilder.create(activity)
                        .setMessage("删除失败，是否重试？")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setPositiveText("重试")
                        .setNegativeText("取消")
                        .setPositiveListener(new DeleteRetryListener(this))
                        .build()
                        .show();
            }
        }

        @Override
        public void fail(String msg) {
            // This path only shows the message and, unlike a non-1 code, offers no retry.
            activity.showToast(msg);
        }

        /**
         * Retry button of the failed-delete dialog.
         */
        static class DeleteRetryListener implements ConfirmDialog.ConfirmListener {

            final DeleteTopicCallback callback;

            DeleteRetryListener(DeleteTopicCallback callback) {
                this.callback = callback;
            }

            @Override
            public boolean onClick(View view, ConfirmDialog confirmDialog) {
                // Retries with the same articleId, so a retry again deletes that reply, or the main
                // topic when articleId is null.
                callback.activity.requestDelete(callback.articleId);
                return true;
            }
        }
    }

    /**
     * When this is the task root, StartActivity is launched first so that going back does not
     * leave the app with no screen.
     */
    @Override
    public void goBack() {
        if (isTaskRoot()) {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
            super.goBack();
        } else {
            super.goBack();
        }
    }

    /**
     * position indexes likes at the time of the call. The entry is then removed by object, so a
     * list reordered meanwhile still loses the right like. myLike is cleared because a user holds
     * at most one like.
     */
    private void removeLike(int position) {
        final ExpLikeDto like = likes.get(position);
        showLoading();
        Parameter parameter = new Parameter();
        parameter.put("id", topicId);
        parameter.put("likeId", like.getId());
        ApiClient.request("/api/topic/removeLike", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                hideLoading();
                // A missing code defaults to −1 and counts as failure.
                Integer code = result.getData("code", Integer.class, -1);
                if (code == 0) {
                    showToast("已删除");
                    likes.remove(like);
                    myLike = null;
                    likeAdapter.notifyDataSetChanged();
                    updateLikeList();
                } else {
                    showToast("删除失败");
                    hideLoading();
                }
            }

            @Override
            public void fail(String error) {
                showToast("Like 删除失败");
                hideLoading();
            }
        });
    }

    /**
     * Editing the main article reloads the whole topic; editing a reply only refreshes that reply
     * in the presenter.
     */
    private void refreshArticle(String articleId) {
        if (articleId.equals(mainArticle.getId())) {
            loadTopic();
        } else {
            replyPresenter.refreshReply(articleId);
        }
    }

    /**
     * selectedArticle must be set before loadArticles, which reads its account name.
     */
    private void showReplyList(ExpArticleDto article) {
        selectedArticle = article;
        loadArticles();
        LinearLayoutManager manager = new LinearLayoutManager(TopicActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        new BottomSheet(TopicActivity.this)
                .setExpanded(true).setDraggable(false).setScrollable(true).setCanceledOnTouchOutside(true)
                .setAdapter(replyAdapter).setLayoutManager(manager).show();
    }

    public static void launch(Context context, String topicId, String fromName) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_FROM_NAME, fromName);
        context.startActivity(intent);
    }

    /**
     * The bundle must carry EXTRA_TOPIC_ID and may carry EXTRA_FROM_NAME under the same keys that
     * launch uses.
     */
    public static void launchWithExtras(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Opens the topic at once when its board is public, otherwise only after the login check
     * passes, as BoardActivity does for boards. A failed check opens nothing.
     */
    public static void launchIfBoardPublic(final Context context, final String topicId, final String fromName,
                                           boolean isJinghua, String boardId) {
        Parameter parameter = new Parameter();
        parameter.add("boardId", boardId);
        ApiExecutor.get("/board/flag/public", parameter, new ApiExecutor.DefaultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                Boolean isPublic = result.getData("data", Boolean.class, false);
                if (isPublic || App.getInstance().checkLogin(context)) {
                    launch(context, topicId, fromName);
                }
            }
        });
    }

    /**
     * The screen has no jump to a floor, so the topic opens from its first page like launch.
     */
    public static void launchAtReadOrder(Context context, String topicId, String fromName,
                                         boolean isJinghua, boolean hasNewReply, int readOrder) {
        launch(context, topicId, fromName);
    }

    /**
     * Answers "true" when the author has forbidden likes on the main article; the like sheet then
     * sends nothing.
     */
    public static void checkLikeOf(TopicActivity activity, CompleteCallback<Boolean> callback) {
        callback.onComplete(activity.mainArticle != null && activity.mainArticle.isForbiddenLike());
    }

    public static void submitLikeOf(TopicActivity activity, ExpLikeDto like) {
        activity.addLike(like);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_topic_back;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }
}
