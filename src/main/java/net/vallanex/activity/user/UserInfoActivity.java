/*
 * Shows a user's profile: header details, follow and blacklist actions, and a paged list mixing
 * the user's posts and likes. onCreate binds views, then init fetches the account detail; its
 * success fills the header through bindAccount, checks blacklist status and calls onLoadMore,
 * which advances page and calls setupKeyboardListener to fetch the mixed log. showResult turns
 * each page into ListItem rows through addItems, and ArticleListAdapter renders those rows by
 * type. The page, refreshing and loadingMore fields gate overlapping requests, while isFriend,
 * isBlack and canInteract decide which follow, message and menu actions run.
 */
package net.vallanex.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.message.UserMessageActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.common.BaseActivity;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.dialog.ActionSheet2;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ClickThrottle;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.TextUtil;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpLikeDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpScoreDto;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.override.textview.EllipseTexView;
import net.vallanex.view.widget.LikeContentView;
import net.vallanex.view.widget.UserGenderType;
import net.vallanex.view.widget.UserLifeInfo;

/**
 * Acts as its own click listener, the list's load-more listener and the pull-to-refresh listener,
 * so all three flows enter through methods of this class.
 */
@TypeMarker
public class UserInfoActivity
        extends ListenerKeyboardActivity
        implements View.OnClickListener,
                   LoadMoreRecyclerView.OnLoadMoreListener,
                   SwipeRefreshLayout.OnRefreshListener {

    /**
     * The fields ending in 1 are second copies of the back button, avatar, account name and follow
     * button. bindAccount and updateFollowButtons write both copies, and setupAppBarListener swaps
     * the back buttons and fades avatarView1 and addUserBtn1 as the header collapses.
     */
    @Bind(R.id.activity_user_info_back_btn)
    View backBtn;

    @Bind(R.id.activity_user_info_back_btn_1)
    View backBtn1;

    @Bind(R.id.activity_user_info_more_btn)
    View moreBtn;

    @Bind(R.id.activity_user_info_avatar_show)
    CircleImageView avatarView;

    @Bind(R.id.activity_user_info_avatar_show_1)
    CircleImageView avatarView1;

    @Bind(R.id.activity_user_info_text_view_account)
    TextView accountView;

    @Bind(R.id.activity_user_info_text_view_account_1)
    TextView accountView1;

    @Bind(R.id.activity_user_info_text_view_mine_nickname)
    TextView nickView;

    /**
     * Hidden by initViews and shown by bindAccount once the account's level data is known.
     */
    @Bind(R.id.life_view)
    UserLifeInfo lifeView;

    @Bind(R.id.gender_type_view)
    UserGenderType genderTypeView;

    @Bind(R.id.activity_user_info_add_user_btn)
    EllipseTexView addUserBtn;

    @Bind(R.id.activity_user_info_add_user_btn_1)
    EllipseTexView addUserBtn1;

    @Bind(R.id.activity_user_info_send_message_btn)
    View messageUserBtn;

    @Bind(R.id.activity_user_info_article_list)
    LoadMoreRecyclerView listView;

    @Bind(R.id.search_article_refresh)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    /**
     * Tapping this toggles moreInfoView, and the icon below rotates to show the open or closed
     * state.
     */
    @Bind(R.id.more_info_btn)
    View infoMoreBtn;

    @Bind(R.id.more_info_btn_icon)
    FontIconView infoMoreBtnIcon;

    @Bind(R.id.more_info_area)
    View moreInfoView;

    @Bind(R.id.reg_time_view)
    TextView regTimeView;

    @Bind(R.id.vallanex_score_view)
    TextView vallanexScoreView;

    @Bind(R.id.user_follow_number_view)
    TextView followNumberView;

    @Bind(R.id.user_fans_number_view)
    TextView fansNumberView;

    /**
     * Read from the "userId" intent extra in init; openFriends and openFans pass it on under the
     * "userName" key.
     */
    private String userId;

    /**
     * True when the viewed id equals the logged-in user's id; init then hides the follow, message
     * and more buttons.
     */
    private boolean isSelf;

    /**
     * Null until the detail request succeeds; the follow click returns early while it is still
     * null.
     */
    private ExpAccountDto account;

    /**
     * Score block taken from the detail response's "vallanexScore" entry.
     */
    private ExpScoreDto score;

    private boolean moreInfoShown;

    /**
     * Paging metadata from the latest mixed-log response; hasMore, the end-of-list marker and the
     * header's post count read it.
     */
    private ExpPager pager;

    private ArticleListAdapter adapter;

    /**
     * 0 before any load. onLoadMore increments it before fetching, so the first request asks for
     * page 1. A failed fetch steps it back, so a retry asks for the same page again.
     */
    private int page = 0;

    /**
     * Backing list for ArticleListAdapter; every change is followed by notifyDataSetChanged.
     */
    List<ListItem> items = new ArrayList<>();

    /**
     * Set by onRefresh and cleared by stopRefresh; while true, further pull-to-refresh gestures
     * are ignored.
     */
    private boolean refreshing = false;

    /**
     * Set by onLoadMore and cleared by showResult or a failed fetch; while true, further load-more
     * calls return at once.
     */
    private boolean loadingMore = false;

    /**
     * Seeded from the detail response and flipped by successful follow and unfollow calls; it
     * picks both the follow-button style and the request that button sends.
     */
    private boolean isFriend = false;

    /**
     * Filled by checkBlackStatus and set true after a successful addToBlacklist; showMoreActions
     * branches on it.
     */
    private boolean isBlack = false;

    /**
     * True by default, and false when the detail response's isBlack flag is set. When false,
     * messaging and following stop with a toast, and showResult replaces the list with a single
     * deny row.
     */
    private boolean canInteract = true;

    /**
     * Asks the server whether this account is on the current user's blacklist. A failure leaves
     * isBlack unchanged, and a missing data value reads as false. It needs account set, which is
     * why it is called only from the detail success callback.
     */
    private void checkBlackStatus() {
        Parameter parameter = new Parameter();
        parameter.add("accountid", account.getId());
        ApiExecutor.get("/black/isblack", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void fail(String msg) {
            }

            @Override
            public void onSuccess(ApiResult result) {
                isBlack = result.getData("data", Boolean.class, false);
            }
        });
    }

    /**
     * Posts a removal for this account and dismisses the loading dialog on either outcome. On an
     * error code it shows the server's "msg" text. It does not touch isBlack.
     */
    private void removeFromBlacklist() {
        Parameter parameter = new Parameter();
        parameter.add("accountid", account.getId());
        ApiExecutor.post2("/black/delblack", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void fail(String msg) {
                dismissLoadingDialog();
                showShortToast("移出失败");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadingDialog();
                // The code is read as a Double and narrowed to int; a missing code defaults to -1
                // and so takes the error branch.
                Integer code = result.getData("code", Double.class, -1.0).intValue();
                if (code == 1) {
                    // 成功
                    showShortToast("移出成功");
                } else {
                    String message = result.getData("msg", String.class, "");
                    showShortToast(message);
                }
            }
        });

    }

    /**
     * Sends a DELETE with the account id in the path. On code 1 it clears isFriend and restyles
     * both follow buttons; otherwise it shows the server's "message" text. Both callbacks dismiss
     * the loading dialog that onClick started.
     */
    private void unfollow() {
        Parameter parameter = new Parameter();
        ApiExecutor.delete(String.format("/profile/remove/friend/%s", account.getId()), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void fail(String msg) {
                dismissLoadingDialog();
                showShortToast("取消关注失败");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadingDialog();
                Integer code = result.getData("code", Double.class, -1.0).intValue();
                if (code == 1) {
                    // 取消关注成功
                    showShortToast("已取消关注");
                    isFriend = false;
                    updateFollowButtons();
                } else {
                    String message = result.getData("message", String.class, "");
                    showShortToast(message);
                }

            }
        });
    }

    /**
     * Replaces the app bar behavior's drag callback with one that refuses drags, so touches on the
     * header itself cannot collapse it; showResult calls this when the list is empty. It assumes
     * the app bar's layout params carry an AppBarLayout.Behavior, or the casts fail.
     */
    private void disableAppBarDrag() {
        ((AppBarLayout.Behavior)((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior())
                .setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });
    }

    /**
     * Counterpart of disableAppBarDrag; showResult calls it once a page with content arrives, so
     * the header can be dragged again.
     */
    private void enableAppBarDrag() {
        ((AppBarLayout.Behavior)((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior())
                .setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return true;
                    }
                });
    }

    /**
     * Clears both the refreshing gate and the spinner; both detail callbacks in init call it
     * first, so the spinner stops whether the request succeeds or fails.
     */
    private void stopRefresh() {
        refreshing = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * The "from" tag and the user id tell the friends screen whose list to show; openFans passes
     * the same pair.
     */
    private void openFriends() {
        Intent intent = new Intent(this, FriendsActivity.class);
        intent.putExtra("from", "userInfo");
        intent.putExtra("userName", userId);
        startActivity(intent);
    }

    private void openFans() {
        Intent intent = new Intent(this, FansActivity.class);
        intent.putExtra("from", "userInfo");
        intent.putExtra("userName", userId);
        startActivity(intent);
    }

    /**
     * ButterKnife.bind must come first, because every later line uses the bound fields. The gender
     * and level views stay hidden until bindAccount has data for them. The list uses a vertical
     * linear layout with auto load-more, so scrolling near the end calls onLoadMore.
     */
    private void initViews() {
        ButterKnife.bind(this);
        genderTypeView.setVisibility(View.GONE);
        lifeView.setVisibility(View.GONE);
        setupAppBarListener();
        moreBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        backBtn1.setOnClickListener(this);
        addUserBtn.setOnClickListener(this);
        addUserBtn1.setOnClickListener(this);
        messageUserBtn.setOnClickListener(this);
        infoMoreBtn.setOnClickListener(this);
        followNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriends();
            }
        });
        fansNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFans();
            }
        });
        adapter = new ArticleListAdapter();
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setHasFixedSize(false);
        listView.setLoadMoreListener(this);
        listView.setAutoLoadMoreEnable(true);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * On code 1 it sets isBlack, so the next tap on the more button shows the information dialog
     * instead of the action sheet. Other codes show the server's "message" text, and both
     * callbacks dismiss the loading dialog.
     */
    private void addToBlacklist() {
        Parameter parameter = new Parameter();
        parameter.add("accountid", account.getId());
        ApiExecutor.post2("/black/addblack", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void fail(String msg) {
                dismissLoadingDialog();
                showShortToast("添加失败");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadingDialog();
                Integer code = result.getData("code", Double.class, -1.0).intValue();
                if (code == 1) {
                    showShortToast("已加入黑名单");
                    isBlack = true;
                } else {
                    String message = result.getData("message", String.class, "");
                    showShortToast(message);
                }
            }
        });
    }

    /**
     * A non-cancelable confirmation whose text warns that removal is possible only after 24 hours;
     * confirming calls addToBlacklist.
     */
    private void showBlacklistDialog() {
        ConfirmDialog dialog = ConfirmDialog
                .ConfirmDialogBuilder
                .with(this)
                .setMessage("将该用户加入黑名单，\n24小时后才能将其移出。")
                .setCancelable(false)
                .setConfirmText("确认")
                .setCancelText("再想想")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onConfirm(View view, ConfirmDialog confirmDialog) {
                        addToBlacklist();
                        return true;
                    }
                }).build();
        dialog.show();
    }

    /**
     * Users already blacklisted get a single-button information dialog about removing them later;
     * everyone else gets an action sheet whose one row offers blacklisting.
     */
    private void showMoreActions() {
        if (isBlack) {
            ConfirmDialog.ConfirmDialogBuilder
                    .with(this)
                    .setMessage("自加入黑名单时起24小时后，\n在“我的-黑名单”中，可将该用户移除")
                    .setCancelable(false)
                    .setCancelVisible(false)
                    .setConfirmText("确认").build().show();
        } else {
            ActionSheet2 actionSheet = new ActionSheet2(this).setCancelable(true).setCancelText("取消")
                    .setCanceledOnTouchOutside(true).setAdapter(new BlacklistSheetAdapter())
                    .setLayoutManager(new LinearLayoutManager(this));
            actionSheet.show();
        }
    }

    /**
     * Keeps both follow buttons identical. For example, isFriend true gives the unfollow label in
     * the tip text and background colors, and false gives the follow label in white on the main
     * color.
     */
    private void updateFollowButtons() {
        if (isFriend) {
            addUserBtn.setText("取消关注");
            addUserBtn1.setText("取消关注");
            addUserBtn.setTextColor(getResources().getColor(R.color.tipTextColor));
            addUserBtn.setBgColor(getResources().getColor(R.color.tipBgColor));
            addUserBtn1.setTextColor(getResources().getColor(R.color.tipTextColor));
            addUserBtn1.setBgColor(getResources().getColor(R.color.tipBgColor));
        } else {
            addUserBtn.setText("+ 关注");
            addUserBtn1.setText("+ 关注");
            addUserBtn.setTextColor(getResources().getColor(R.color.white));
            addUserBtn.setBgColor(getResources().getColor(R.color.mainColor));
            addUserBtn1.setTextColor(getResources().getColor(R.color.white));
            addUserBtn1.setBgColor(getResources().getColor(R.color.mainColor));
        }
    }

    /**
     * The canInteract check comes before the null check, so a blocked user gets the toast even
     * before the account has loaded.
     */
    private void sendMessage() {
        if (!canInteract) {
            showShortToast("用户设置了权限，不能给Ta发消息");
            return;
        }
        if (account != null) {
            UserMessageActivity.start(this, account.getId(), account.getName());
        }
    }

    /**
     * A verticalOffset of 0 means the header is fully expanded. Then the toolbar and backBtn1
     * hide, backBtn shows and pull-to-refresh is allowed. Any negative offset means the header has
     * started to collapse, which reverses all four.
     */
    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    toolbar.setVisibility(View.GONE);
                    backBtn1.setVisibility(View.GONE);
                    backBtn.setVisibility(View.VISIBLE);
                    refreshLayout.setEnabled(true);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                    backBtn1.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.GONE);
                    refreshLayout.setEnabled(false);
                }
                Logger.logWarn(getActivityName(), "verticalOffset===========%s", verticalOffset);
                Drawable toolbarBg = toolbar.getBackground();
                // mutate gives this view its own drawable state, so the alpha change does not
                // spread to other users of the same background drawable.
                toolbarBg.mutate();

                // The collapse fraction drives the fades. For example, offset -150 with a scroll
                // range of 300 gives 0.5, so the toolbar alpha is ceil(127.5) = 128 and
                // avatarView1 gets 0.5.
                float alramPer = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                int targetAlpha = (int) Math.ceil(255 * alramPer);
                toolbarBg.setAlpha(targetAlpha);
                avatarView1.setAlpha(alramPer);
                addUserBtn1.setAlpha(targetAlpha);
            }
        });
    }

    /**
     * Flips moreInfoShown and shows or hides the extra-info area; the icon sits at 90 degrees when
     * closed and 270 when open.
     */
    private void toggleMoreInfo() {
        if (moreInfoShown) {
            moreInfoShown = false;
            moreInfoView.setVisibility(View.GONE);
            infoMoreBtnIcon.setRotation(90);
        } else {
            moreInfoShown = true;
            moreInfoView.setVisibility(View.VISIBLE);
            infoMoreBtnIcon.setRotation(270);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_info;
    }

    /**
     * Requires a non-null "userId" extra, because equals is called on it. Also runs on each
     * pull-to-refresh through onRefresh. Both callbacks stop the refresh spinner, and a failure
     * replaces the list with a single empty row and turns load-more off.
     */
    private void init() {
        userId = getIntent().getStringExtra("userId");
        isSelf = userId.equals(getApp().getCurrentUser().getUserId());
        if (isSelf) {
            addUserBtn.setVisibility(View.GONE);
            addUserBtn1.setVisibility(View.GONE);
            messageUserBtn.setVisibility(View.GONE);
            moreBtn.setVisibility(View.GONE);
        } else {
            addUserBtn.setVisibility(View.VISIBLE);
            addUserBtn1.setVisibility(View.VISIBLE);
            messageUserBtn.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.VISIBLE);
        }

        ApiExecutor.post2(String.format("/account/detail/%s", userId), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void fail(String msg) {
                stopRefresh();
                items.clear();
                items.add(ListItem.emptyItem());
                listView.setLoadingMore(false);
                listView.setLoadMoreEnabled(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(ApiResult result) {
                stopRefresh();
                items.clear();
                // A missing account falls back to a new ExpAccountDto, so bindAccount and the
                // later requests have an object to read. The separate title is copied onto it
                // before binding.
                account = result.getData("account", ExpAccountDto.class, new ExpAccountDto());
                String title = result.getData("title", String.class);
                score = result.getData("vallanexScore", ExpScoreDto.class);
                isFriend = result.getData("isFriend", Boolean.class, false);
                // The response's isBlack flag is stored inverted as canInteract; it is separate
                // from isBlack, which checkBlackStatus fills on the next line.
                canInteract = !result.getData("isBlack", Boolean.class, false);
                account.setTitleName(title);
                bindAccount(account);
                checkBlackStatus();
                // Items were cleared above, so this first page rebuilds the list; after onRefresh
                // reset page to 0, this requests page 1 again.
                onLoadMore();
            }
        });
    }

    /**
     * Sends the follow request for the loaded account. The blocked branch dismisses the loading
     * dialog that onClick already started before returning. On an error code it shows the server's
     * message, or a default failure text if there is none.
     */
    private void registerLayoutListener() {
        if (!canInteract) {
            dismissLoadingDialog();
            showShortToast("用户设置了权限，不能加Ta关注");
            return;
        }
        Parameter parameter = new Parameter();
        ApiExecutor.post2(String.format("/profile/add/friend/%s", account.getId()), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void fail(String msg) {
                dismissLoadingDialog();
                showShortToast("关注失败");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadingDialog();
                Integer code = result.getData("code", Double.class, -1.0).intValue();
                if (code == 1) {
                    // 关注成功
                    showShortToast("关注成功");
                    isFriend = true;
                    updateFollowButtons();
                } else {
                    String message = result.getData("message", String.class, "关注失败");
                    showShortToast(message);
                }
            }
        });
    }

    /**
     * Action-sheet content with one row under a header view; tapping the row asks for confirmation
     * before blacklisting.
     */
    public class BlacklistSheetAdapter extends ActionSheet2.ActionSheetAdapter {
        @Override
        public View createHeaderView(ViewGroup parent) {
            return LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.item_join_black_header_layout, parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ReasonViewHolder rh = (ReasonViewHolder) holder;
            rh.setTitle("拉黑Ta");
            rh.divider.setVisibility(View.GONE);
            rh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed on every tap, but the confirmation dialog opens only
                    // when ClickThrottle allows this click.
                    if (ClickThrottle.isClickAllowed(v)) {
                        showBlacklistDialog();
                    }
                    dismiss();
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.item_report_layout, parent, false);
            return new ReasonViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        /**
         * Holds the row's title view and divider; the constructor gives the title a white
         * background.
         */
        public class ReasonViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            View divider;
            public ReasonViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.report_reason_text);
                divider = itemView.findViewById(R.id.line_view);
                titleView.setBackgroundColor(ContextCompat.getColor(UserInfoActivity.this, R.color.white));
            }

            public void setTitle(String title) {
                titleView.setText(title);
            }
        }
    }

    /**
     * Dispatches by view id. Each pair of duplicate buttons shares one branch, and ids not listed
     * here do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_user_info_back_btn:
            case R.id.activity_user_info_back_btn_1:
                goBack();
                break;
            case R.id.activity_user_info_more_btn:
                showMoreActions();
                break;
            case R.id.activity_user_info_send_message_btn:
                sendMessage();
                break;
            case R.id.more_info_btn:
                toggleMoreInfo();
                break;
            case R.id.activity_user_info_add_user_btn:
            case R.id.activity_user_info_add_user_btn_1:
                // Ignored until the detail response has set account. Otherwise the loading dialog
                // starts, and isFriend picks unfollow or the follow request.
                if (account == null) {
                    return;
                }
                showLoadingDialogAfterDelay();
                if (isFriend) {
                    unfollow();
                } else {
                    registerLayoutListener();
                }
                break;
        }
    }

    /**
     * initViews must run before init, because init changes the visibility of bound buttons and its
     * callbacks fill bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ActionSheetStyleIOS7);
        initViews();
        init();
    }

    /**
     * Ignores gestures while a refresh is in flight. It resets page so that the chained onLoadMore
     * in init requests page 1 again.
     */
    @Override
    public void onRefresh() {
        if (refreshing) {
            return;
        }
        page = 0;
        refreshing = true;
        init();
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    /**
     * Fetches the current page of the user's mixed posts and likes. On failure loadingMore is reset
     * and page is stepped back; items are left as they were.
     */
    public void setupKeyboardListener() {
        Parameter parameter = new Parameter();
        parameter.add("page", page);
        ApiExecutor.get(String.format("/account/%s/mixlogs", userId), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void fail(String msg) {
                loadingMore = false;
                page--;
                showShortToast("加载文章失败");
            }

            @Override
            public void onSuccess(ApiResult result) {
                // hasMore is true only when the pager's total is greater than its page, for
                // example total 5 and page 2. A missing pager means no more, and reaching local
                // page 3 forces false, so loading stops after the third page.
                List<Map> data = result.getDataAsList("content", Map.class);
                pager = result.getData("pager", ExpPager.class);
                boolean hasMore = false;
                if (pager != null) {
                    hasMore = pager.getTotal() > pager.getPage();
                }
                if (page == 3) {
                    hasMore = false;
                }
                showResult(data, hasMore);
            }
        });
    }

    /**
     * Renders items by their stored type. Each bind first lets the holder fill itself, then
     * attaches click handling for article and like rows.
     */
    class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.BaseViewHolder> {

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            final ListItem item = items.get(position);
            holder.bindItem(item);
            // The end marker appears on the last row only when load-more is off and the pager says
            // no pages remain, for example total 3 and page 3.
            if (!listView.isLoadMoreEnabled() && position == items.size() - 1 && pager != null) {
                if (pager.getTotal() <= pager.getPage()) {
                    holder.setLastVisible(true);
                }
            }
            if (getItemViewType(position) == ListItem.TYPE_HEADER) {
                HeaderViewHolder vh = (HeaderViewHolder) holder;
                // The header shows the item count from the latest pager.
                vh.setTopicCount(pager.getItems());
            } else if (getItemViewType(position) == ListItem.TYPE_ARTICLE) {
                ArticleViewHolder vh = (ArticleViewHolder) holder;
                // Listeners are set again on every bind because holders are recycled, and each one
                // must point at the item now in that position.
                vh.boardName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBoard(item.article);
                    }
                });
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTopic(item.article);
                    }
                });
            } else if (getItemViewType(position) == ListItem.TYPE_LIKE) {
                LikeViewHolder vh = (LikeViewHolder) holder;
                vh.boardName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like rows open the liked article's board and topic, reached through
                        // like.getArticle().
                        openBoard(item.like.getArticle());
                    }
                });
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTopic(item.like.getArticle());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each ListItem type maps to its own layout. The final else covers TYPE_DENY and any
            // other value, inflating the permission-denied tip.
            if (viewType == ListItem.TYPE_HEADER) {
                View convertView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.user_article_list_view_item_article_header, parent, false);
                return new HeaderViewHolder(convertView);
            } else if (viewType == ListItem.TYPE_ARTICLE) {
                View convertView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.user_article_list_view_item_new, parent, false);
                return new ArticleViewHolder(convertView);
            } else if (viewType == ListItem.TYPE_LIKE) {
                View convertView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.user_article_list_view_like_item_new, parent, false);
                return new LikeViewHolder(convertView);
            } else if (viewType == ListItem.TYPE_EMPTY) {
                View convertView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.item_empty_list_tip, parent, false);
                return new EmptyViewHolder(convertView);
            } else {
                View convertView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.item_permission_deny_tip, parent, false);
                return new PermissionDenyViewHolder(convertView);
            }
        }

        public class PermissionDenyViewHolder extends BaseViewHolder {
            public PermissionDenyViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class EmptyViewHolder extends BaseViewHolder {
            public EmptyViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Row for a liked article: a date block, the like content with its score, the article
         * subject and the board name.
         */
        public class LikeViewHolder extends BaseViewHolder {
            View postTimeView;
            TextView dayView;
            TextView monthView;
            TextView yearView;
            LikeContentView likeContent;
            View replyView;
            TextView replyContent;
            TextView boardName;
            View lastView;

            public LikeViewHolder(View itemView) {
                super(itemView);
                postTimeView = itemView.findViewById(R.id.post_time_view);
                dayView = (TextView) itemView.findViewById(R.id.post_time_day_view);
                monthView = (TextView) itemView.findViewById(R.id.post_time_month_view);
                yearView = (TextView) itemView.findViewById(R.id.post_time_year_view);
                likeContent = (LikeContentView) itemView.findViewById(R.id.header_text);
                replyView = itemView.findViewById(R.id.reply_view);
                replyContent = (TextView) itemView.findViewById(R.id.reply_text_content);
                boardName = (TextView) itemView.findViewById(R.id.board_name);
                lastView = itemView.findViewById(R.id.last_view);
            }

            @Override
            public void bindItem(ListItem item) {
                ExpLikeDto like = item.like;
                // The cursor holds the previous row's time. The date block is shown for the first
                // row and hidden when this row falls on the same day, month and year as the one
                // above.
                Long preLastChangedTime = item.getCursor();
                Long lastChangedTime = like.getTime();
                int lastChangedDay = DateUtils.getField(lastChangedTime, Calendar.DAY_OF_MONTH);
                // Calendar.MONTH counts from 0, so 1 is added; a time in March gives 2 + 1 = 3.
                int lastChangedMonth = DateUtils.getField(lastChangedTime, Calendar.MONTH) + 1;
                int lastChangedYear = DateUtils.getField(lastChangedTime, Calendar.YEAR);
                if (preLastChangedTime == null) {
                    postTimeView.setVisibility(View.VISIBLE);
                } else {
                    int day = DateUtils.getField(preLastChangedTime, Calendar.DAY_OF_MONTH);
                    int month = DateUtils.getField(preLastChangedTime, Calendar.MONTH) + 1;
                    int year = DateUtils.getField(preLastChangedTime, Calendar.YEAR);
                    if (lastChangedDay == day && lastChangedMonth == month && lastChangedYear == year) {
                        postTimeView.setVisibility(View.GONE);
                    } else {
                        postTimeView.setVisibility(View.VISIBLE);
                    }
                }
                // Pads single-digit days to two characters, so day 7 shows as "07".
                if (lastChangedDay < 10) {
                    dayView.setText(String.format("0%d", lastChangedDay));
                } else {
                    dayView.setText(String.format("%d", lastChangedDay));
                }
                monthView.setText(lastChangedMonth + "月");
                yearView.setText(lastChangedYear + "年");
                // The year label is shown only for years other than the current one.
                if (lastChangedYear == DateUtils.getCurrentYear()) {
                    yearView.setVisibility(View.GONE);
                } else {
                    yearView.setVisibility(View.VISIBLE);
                }
                likeContent.updateScore(like.getScore(), like.getBody());
                // The article subject may contain HTML, so it is converted to plain text before
                // being shown as the reply line.
                String summary = TextUtil.htmlToText(like.getArticle().getSubject());
                replyContent.setText(String.format("文章：%s", summary));
                boardName.setText(like.getArticle().getBoard().getTitle());
            }

            @Override
            public void setLastVisible(boolean isLast) {
                if (isLast) {
                    lastView.setVisibility(View.VISIBLE);
                } else {
                    lastView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Row for one of the user's own posts: a date block, the subject, the body text, an
         * optional quoted reply and the board name.
         */
        public class ArticleViewHolder extends BaseViewHolder {
            View postTimeView;
            TextView dayView;
            TextView monthView;
            TextView yearView;
            TextView headerText;
            View replyView;
            TextView replyTitleView;
            TextView replyContentView;
            TextView bodyText;
            TextView boardName;
            View lastView;

            public ArticleViewHolder(View itemView) {
                super(itemView);
                postTimeView = itemView.findViewById(R.id.post_time_view);
                dayView = (TextView) itemView.findViewById(R.id.post_time_day_view);
                monthView = (TextView) itemView.findViewById(R.id.post_time_month_view);
                yearView = (TextView) itemView.findViewById(R.id.post_time_year_view);
                headerText = (TextView) itemView.findViewById(R.id.header_text);
                replyView = itemView.findViewById(R.id.reply_view);
                replyTitleView = (TextView) itemView.findViewById(R.id.reply_text_title);
                replyContentView = (TextView) itemView.findViewById(R.id.reply_text_content);
                bodyText = (TextView) itemView.findViewById(R.id.body_text);
                boardName = (TextView) itemView.findViewById(R.id.board_name);
                lastView = itemView.findViewById(R.id.last_view);
            }

            @Override
            public void bindItem(ListItem item) {
                ExpArticleDto article = item.article;
                Long lastChangedTime = article.getPostTime();
                // Same grouping rule as like rows: the date block shows for the first row and
                // whenever the calendar day differs from the previous row's time.
                Long preLastChangedTime = item.getCursor();
                int lastChangedDay = DateUtils.getField(lastChangedTime, Calendar.DAY_OF_MONTH);
                int lastChangedMonth = DateUtils.getField(lastChangedTime, Calendar.MONTH) + 1;
                int lastChangedYear = DateUtils.getField(lastChangedTime, Calendar.YEAR);
                if (preLastChangedTime != null) {
                    int day = DateUtils.getField(preLastChangedTime, Calendar.DAY_OF_MONTH);
                    int month = DateUtils.getField(preLastChangedTime, Calendar.MONTH) + 1;
                    int year = DateUtils.getField(preLastChangedTime, Calendar.YEAR);
                    if (lastChangedDay == day && lastChangedMonth == month && lastChangedYear == year) {
                        postTimeView.setVisibility(View.GONE);
                    } else {
                        postTimeView.setVisibility(View.VISIBLE);
                    }
                } else {
                    postTimeView.setVisibility(View.VISIBLE);
                }
                if (lastChangedDay < 10) {
                    dayView.setText(String.format("0%d", lastChangedDay));
                } else {
                    dayView.setText(String.format("%d", lastChangedDay));
                }
                monthView.setText(lastChangedMonth + "月");
                yearView.setText(lastChangedYear + "年");
                if (lastChangedYear == DateUtils.getCurrentYear()) {
                    yearView.setVisibility(View.GONE);
                } else {
                    yearView.setVisibility(View.VISIBLE);
                }
                // The tag-stripped body is split three ways: a quote header, the quoted lines and
                // the remaining text. The reply block is hidden when the quoted lines are blank.
                String body = TextUtil.stripHtmlTags(article.getBody());
                String reply = TextUtil.getQuoteHeader(body);
                String replyContent = TextUtil.getQuotedLines(body);
                String bodyStr = TextUtil.getBodyText(body);
                headerText.setText(article.getSubject());
                bodyText.setText(bodyStr);
                if (StringUtils.isBlank(replyContent)) {
                    replyView.setVisibility(View.GONE);
                } else {
                    replyView.setVisibility(View.VISIBLE);
                    replyContentView.setText(replyContent);
                    replyTitleView.setText(reply);
                }
                boardName.setText(article.getBoard().getTitle());
            }

            @Override
            public void setLastVisible(boolean isLast) {
                if (isLast) {
                    lastView.setVisibility(View.VISIBLE);
                } else {
                    lastView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Top row of the list, added only with the first page, showing the post count.
         */
        public class HeaderViewHolder extends BaseViewHolder {
            TextView topicCountView;

            public HeaderViewHolder (View itemView) {
                super(itemView);
                topicCountView = (TextView) itemView.findViewById(R.id.topic_number_veiw);
            }

            private void setTopicCount(int topicCount) {
                topicCountView.setText(String.format("%d篇贴子", topicCount));
            }
        }

        /**
         * Base for every row holder; the default methods do nothing, so header, empty and deny
         * rows can safely receive bindItem and setLastVisible.
         */
        public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }

            public void bindItem(ListItem item) {
            }

            public void bindArticle(ExpArticleDto article) {

            }

            public void setLastVisible(boolean isLast) {
            }
        }
    }

    /**
     * Opens the topic screen tagged with "userInfo" when the article has a topic id; otherwise it
     * shows a retry toast.
     */
    public void openTopic(ExpArticleDto article) {
        if (StringUtils.isNotBlank((CharSequence) article.getTopicId())) {
            TopicActivity.launch(this, article.getTopicId(), "userInfo");
        } else {
            showShortToast("获取贴子失败，请重试");
        }
    }

    /**
     * Advances page before fetching, for example from 0 to 1 on the first call. The loadingMore
     * gate drops any call made while a fetch is in flight.
     */
    @Override
    public void onLoadMore() {
        if (loadingMore) {
            return;
        }
        Logger.logWarn(getActivityName(), "onLoadMore=================");
        loadingMore = true;
        page++;
        setupKeyboardListener();
    }

    /**
     * Three outcomes. For a blocked user, the list becomes one deny row. A non-empty page is
     * appended and load-more follows hasMore. An empty page replaces the list with one empty row,
     * turns load-more off and locks app-bar dragging.
     */
    private void showResult(List<Map> data, boolean hasMore) {
        if (!canInteract) {
            loadingMore = false;
            items.clear();
            items.add(ListItem.denyItem());
            listView.setLoadingMore(false);
            listView.setLoadMoreEnabled(false);
            listView.setInit(false);
            adapter.notifyDataSetChanged();
            return;
        }
        if (CollectionUtils.isNotEmpty(data)) {
            enableAppBarDrag();
            // page is 1 only for the first fetch after init, so the header row is added just once,
            // ahead of the first page's rows.
            if (page == 1) {
                items.add(ListItem.headerItem());
            }
            addItems(data);
            loadingMore = false;
            listView.setLoadingMore(false);
            listView.setLoadMoreEnabled(hasMore);
            listView.setInit(hasMore);
            adapter.notifyDataSetChanged();
        } else {
            disableAppBarDrag();
            loadingMore = false;
            items.clear();
            items.add(ListItem.emptyItem());
            listView.setLoadingMore(false);
            listView.setLoadMoreEnabled(false);
            listView.setInit(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts raw maps into rows and links each row's cursor to the time of the row before it,
     * which the holders use to group rows by date.
     */
    private void addItems(List<Map> data) {
        Long preLastChangedTime = null;
        if (!items.isEmpty()) {
            // For the first row of this batch, the cursor is seeded from the time of the current
            // last row.
            ListItem lastItem = items.get(items.size() - 1);
            if (lastItem.article != null) {
                preLastChangedTime = lastItem.article.getPostTime();
            } else if (lastItem.like != null) {
                preLastChangedTime = lastItem.like.getTime();
            }
        }
        for (Map map : data) {
            // A map with a "topicId" key becomes an article row; any other map becomes a like row.
            // Each map is converted by a JSON round trip into its DTO type.
            if (map.containsKey("topicId")) {
                ExpArticleDto article = SerializeUtil.fromJson(SerializeUtil.toJson(map), ExpArticleDto.class);
                ListItem item = ListItem.articleItem(article);
                Logger.logWarn(getActivityName(), "articleDTO=================%s", DateUtils.format(article.getPostTime(), DateUtils.DATE_TIME_FORMAT));
                item.cursor = preLastChangedTime;
                preLastChangedTime = article.getPostTime();
                items.add(item);
            } else {
                ExpLikeDto like = SerializeUtil.fromJson(SerializeUtil.toJson(map), ExpLikeDto.class);
                ListItem item = ListItem.likeItem(like);
                Logger.logWarn(getActivityName(), "articleDTO=================%s", DateUtils.format(like.getTime(), DateUtils.DATE_TIME_FORMAT));
                item.cursor = preLastChangedTime;
                preLastChangedTime = like.getTime();
                items.add(item);
            }
        }
    }

    /**
     * A default avatar comes from a local resource; otherwise the bitmap is downloaded into both
     * avatar views, and a failed download leaves them unchanged. Showing the gender and level
     * views here undoes their hiding in initViews.
     */
    private void bindAccount(ExpAccountDto account) {
        if (account.isDefaultAvatar()) {
            avatarView.setImageResource(account.getDefaultAvatar());
            avatarView1.setImageResource(account.getDefaultAvatar());
        } else {
            ApiExecutor.downloadBitmap(account.getAvatarUrl(), new Parameter(), new ApiExecutor.BitmapCallback() {
                @Override
                public void fail(String msg) {

                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    avatarView.setImageBitmap(bitmap);
                    avatarView1.setImageBitmap(bitmap);
                }
            });
        }
        accountView.setText(account.getName());
        accountView1.setText(account.getName());
        nickView.setText(String.format("昵称：%s", account.getNick()));
        genderTypeView.setVisibility(View.VISIBLE);
        lifeView.setVisibility(View.VISIBLE);
        genderTypeView.setGenderInfo(account.getGender(), account.getTitleName());
        lifeView.setLifeInfo(account.getLevel(), account.getLevelTitle());
        // These lines read the field rather than the parameter; init passes the same object, so
        // both refer to the same account.
        regTimeView.setText(DateUtils.format(this.account.getCreateTime(), "yyyy.MM.dd"));
        vallanexScoreView.setText(String.valueOf(this.account.getScore()));
        followNumberView.setText(String.valueOf(this.account.getFriendCount()));
        fansNumberView.setText(String.valueOf(this.account.getFansCount()));
        updateFollowButtons();
    }

    /**
     * One list row. type picks the layout, article or like holds the data for content rows, and
     * cursor holds the previous row's time for date grouping.
     */
    static class ListItem {
        private static final int TYPE_DENY = 111;
        private static final int TYPE_EMPTY = 112;
        private static final int TYPE_ARTICLE = 113;
        private static final int TYPE_HEADER = 114;
        private static final int TYPE_LIKE = 115;
        private Long cursor;

        private int type;
        private ExpArticleDto article;
        private ExpLikeDto like;

        private ListItem(ExpArticleDto article) {
            this.article = article;
            this.type = TYPE_ARTICLE;
        }

        public static ListItem denyItem() {
            return new ListItem(TYPE_DENY);
        }

        public static ListItem headerItem() {
            return new ListItem(TYPE_HEADER);
        }

        public static ListItem emptyItem() {
            return new ListItem(TYPE_EMPTY);
        }

        public Long getCursor() {
            return cursor;
        }

        private ListItem(ExpLikeDto like) {
            this.like = like;
            this.type = TYPE_LIKE;
        }

        public static ListItem articleItem(ExpArticleDto article) {
            return new ListItem(article);
        }

        public static ListItem likeItem(ExpLikeDto like) {
            return new ListItem(like);
        }

        /**
         * Used for content-free rows: header, empty and deny.
         */
        private ListItem(int type) {
            this.type = type;
        }
    }

    /**
     * Needs both a board id and the article's board for its name; without an id it shows a retry
     * toast.
     */
    public void openBoard(ExpArticleDto article) {
        if (StringUtils.isNotBlank((CharSequence) article.getBoardId())) {
            BoardActivity.start(this, article.getBoardId(), article.getBoard().getName());
        } else {
            showShortToast("进入版面失败，请重试");
        }
    }

    /**
     * Rejects an empty id or one ending in "." with a toast and does not open the screen;
     * otherwise it passes the id as the "userId" extra that init reads.
     */
    public static void start(BaseActivity activity, String initUserId) {
        if (TextUtils.isEmpty(initUserId) || initUserId.endsWith(".")) {
            activity.showShortToast("用户不存在");
            return;
        }

        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("userId", initUserId);
        activity.startActivity(intent);
    }
}
