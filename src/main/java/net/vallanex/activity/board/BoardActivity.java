/*
 * Shows one discussion board: a collapsing header with title, cover and manager avatars, a
 * favorite toggle, a publish button and a four-tab pager of topic lists. The static start methods
 * ask the server whether the board is public and open the screen only then, or when the login
 * check passes. onCreate binds views, reads the board id and name from the intent, then fires
 * independent requests for board info, favorite state, the current account and read/write
 * permissions; each callback stores its result in a field that later clicks read. The pager
 * adapter creates fragments lazily and keeps them in fields so a finished publish can refresh
 * them.
 */
package net.vallanex.activity.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.activity.search.SearchActivity;
import net.vallanex.activity.thread.PublishArticleActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.application.App;
import net.vallanex.callback.CompleteCallback;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.TopicPermissionEntity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpSectionDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.dialog.ActionSheet2;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.StringUtils;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.pager.NestedScrollingViewPager;
import net.vallanex.view.override.pager.adapter.NestedScrollPagerAdapter;
import net.vallanex.view.widget.UserLifeInfo;
import com.yanyusong.y_divideritemdecoration.Dp2Px;
import net.vallanex.callback.EventReceiver;

/**
 * Implements OnClickListener so one switch handles the favorite, publish and manager-area taps
 * registered in initViews; the home, search and back icons get their own anonymous listeners.
 */
public class BoardActivity extends ListenerKeyboardActivity implements View.OnClickListener {
    /**
     * Intent extra keys; EXTRA_FROM_PAGE is written only by startWithPage when a non-empty page is
     * given, and nothing in this class reads it back.
     */
    public static final String EXTRA_BOARD_ID = "boardId";
    public static final String EXTRA_BOARD_NAME = "boardName";
    public static final String EXTRA_FROM_PAGE = "fromPage";
    private String boardId;
    private String boardName;
    /**
     * Managers of this board from the manager-list request; stays null until that request
     * succeeds, which registerLayoutListener uses to ignore taps that come too early.
     */
    private List<ExpAccountDto> managerList;
    // views
    @Bind(R.id.header_view)
    Toolbar headerView;
    @Bind(R.id.leftIconList)
	LinearLayout leftIconList;
    @Bind(R.id.headerContainer)
    View headerViewContainer;
    @Bind(R.id.headerText)
	TextView headerTextView;
	@Bind(R.id.appbar)
    AppBarLayout appBarLayout;
    @Bind(R.id.board_bg_image)
    ImageView boardBgImage;
    @Bind(R.id.board_title_view)
    TextView boardTitleView;
    @Bind(R.id.board_name_view)
    TextView boardNameView;
    @Bind(R.id.favorite_board_btn)
    View favoriteBtn;
    @Bind(R.id.favorite_board_btn_text)
    TextView favoriteBtnText;
    @Bind(R.id.stared_view)
    View staredView;
    @Bind(R.id.unstar_view)
    View unstarView;
    @Bind(R.id.publish_icon)
    View publishBtn;
    @Bind(R.id.tab_list)
    SlidingTabLayout tabLayout;
    @Bind(R.id.manager_container)
    View managerContainerView;
    @Bind(R.id.manager_list_title)
    TextView managerListTitleView;
    @Bind(R.id.manager_list_view)
    LinearLayout managerListView;
    @Bind(R.id.board_thread_list_fragments)
    NestedScrollingViewPager viewPager;
    @Bind(R.id.iconfont_home_view)
    FontIconView iconfontHomeView;
    @Bind(R.id.iconfont_search_view)
    FontIconView iconfontSearchView;
	@Bind(R.id.board_name_title_view) LinearLayout boardNameTitleView;
	@Bind(R.id.collapsingToolbarLayout) CollapsingToolbarLayout collapsingToolbarLayout;
	@Bind(R.id.main_content)
    CoordinatorLayout mainContent;
    /**
     * Created in setupViewPager; managerAdapter reads managerList directly each time the manager
     * sheet is shown.
     */
    BoardPagerAdapter pagerAdapter;
    ManagerListAdapter managerAdapter = new ManagerListAdapter();
    /**
     * Request code for PublishArticleActivity; onActivityResult refreshes the first two tabs when
     * it comes back, whatever the result code.
     */
    public static final int REQUEST_CODE_PUBLISH = 1010;

	/**
	 * Cached tab fragments, filled in lazily by BoardPagerAdapter.createItem; each stays null
	 * until its tab is first created, so every caller checks for null.
	 */
	private TopTopicListFragment topFragment;
	private TopicListFragment threadFragment;
	private TopicListFragment newFragment;
    private EssenceBoardFragment infoFragment;
    /**
     * Profile of the logged-in user from loadAccount; while it is null, checkAndPublish treats the
     * user's score as 0.
     */
    private ExpAccountDto currentAccount;
    /**
     * Tab titles in pager order; BoardPagerAdapter takes its page count from the length and
     * createItem matches on the index, so reordering titles without changing createItem would
     * mislabel tabs.
     */
    private String[] tabTitles = new String[]{"新主题", "新回复", "精华", "置顶"};
    /**
     * Whether the user has favorited this board; set by loadFavoriteStatus, changed by the add and
     * cancel requests, and returned to the caller in goBack.
     */
    private boolean isFavorite = false;
    /**
     * Pinned topics shown in the last tab; replaced only when a load returns a non-empty list.
     */
    private List<ExpTopicDto> topList = new ArrayList<ExpTopicDto>();
    /**
     * Read/write permission for this board from loadPermissions; while it is null, checkAndPublish
     * skips the permission check and relies on the score check alone.
     */
    private TopicPermissionEntity permission;

	/**
	 * Same public-board check as startWithPage, but launches for a result so the caller receives
	 * the hasFavorite flag set in goBack. A missing data field counts as not public, so the screen
	 * then opens only if checkLogin returns true; both branches build the same intent.
	 */
	public static void startForResult(Activity activity, String boardId, String boardName, int requestCode) {
		final Parameter parameter = new Parameter();
		parameter.add("boardId", boardId);
		ApiExecutor.get("/board/flag/public", parameter, new ApiExecutor.DefaultCallback(){
			@Override
			public void onSuccess(ApiResult result) {
				Boolean isPublic = result.getData("data", Boolean.class, false);
				if(isPublic){
					Intent intent = new Intent(activity, BoardActivity.class);
					intent.putExtra(EXTRA_BOARD_ID, boardId);
					intent.putExtra(EXTRA_BOARD_NAME, boardName);
					activity.startActivityForResult(intent, requestCode);
				}else if(App.getInstance().checkLogin(activity)){
					Intent intent = new Intent(activity, BoardActivity.class);
					intent.putExtra(EXTRA_BOARD_ID, boardId);
					intent.putExtra(EXTRA_BOARD_NAME, boardName);
					activity.startActivityForResult(intent, requestCode);
				}
			}
		});

	}
    
    /**
     * Passes an empty fromPage, so no EXTRA_FROM_PAGE is added.
     */
    public static void start(final Context context, final String boardId, final String boardName){
    	startWithPage(context, boardId, boardName, "");
    }
    /**
     * The only launch path is inside onSuccess, so the screen opens asynchronously after the
     * public-flag reply, and context must still be able to start an activity by then. A missing
     * flag defaults to false, which routes through checkLogin.
     */
    public static void startWithPage(final Context context, final String boardId, final String boardName, final String fromPage){
    	final Parameter parameter = new Parameter();
		parameter.add("boardId", boardId);
    	ApiExecutor.get("/board/flag/public", parameter, new ApiExecutor.DefaultCallback(){
    		@Override
    		public void onSuccess(ApiResult result) {
    			Boolean isPublic = result.getData("data", Boolean.class, false);
    			if(isPublic){
    				Intent intent = new Intent(context, BoardActivity.class);
                    intent.putExtra(EXTRA_BOARD_ID, boardId);
                    intent.putExtra(EXTRA_BOARD_NAME, boardName);
    				if (!TextUtils.isEmpty(fromPage)) {
    					intent.putExtra(EXTRA_FROM_PAGE, fromPage);
					}
                    context.startActivity(intent);
    			}else if(App.getInstance().checkLogin(context)){
    				Intent intent = new Intent(context, BoardActivity.class);
                    intent.putExtra(EXTRA_BOARD_ID, boardId);
                    intent.putExtra(EXTRA_BOARD_NAME, boardName);
    				if (!TextUtils.isEmpty(fromPage)) {
    					intent.putExtra(EXTRA_FROM_PAGE, fromPage);
					}
                    context.startActivity(intent);
    			}
    		}
    	});
    }

	/**
	 * Layout resource for this screen, returned through the hook overridden from
	 * ListenerKeyboardActivity.
	 */
	@Override
	public int getLayoutResId() {
		return R.layout.activity_board;
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Refreshes the first two tabs after any return from publishing; the null checks cover
		// tabs the pager has not created yet.
		if (requestCode == REQUEST_CODE_PUBLISH) {
			if(threadFragment!=null){
				threadFragment.onRefresh();
			}
			if(newFragment!=null){
				newFragment.onRefresh();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the manager area needs login before the sheet opens; the favorite
        // button shows a login dialog when logged out, and otherwise cancels or adds the favorite
        // depending on isFavorite.
        switch (v.getId()) {
            case R.id.manager_container:
                if (App.getInstance().checkLogin(this)) {
                    registerLayoutListener();
                }
                break;
            case R.id.favorite_board_btn:
                if (!App.getInstance().isLoggedIn()) {
                    showLoginDialog();
                } else if (isFavorite) {
                    cancelFavorite();
                } else {
                    // Sends the add-favorite request.
                    setupKeyboardListener();
                }
                break;
            case R.id.publish_icon:
                // at most one click every two seconds
            	if (!AppUtils.isIntervalElapsed(2000)) {
            		return;
            	}
                checkAndPublish();
                break;
			case R.id.home_fragment_back_btn:
				goBack();
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ActionSheetStyleIOS7);
        // initViews must run first: it binds the views that setupViewPager and every request
        // callback started by init write to.
        initViews();
        init();
        //版块浏览权限
        loadPermissions();
    }

    /**
     * Fetches the profile and keeps the account for the score check in checkAndPublish; a failure
     * leaves currentAccount as it was.
     */
    private void loadAccount() {
        ApiExecutor.post2(ApiUrls.normalizeUrl("/profile"), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                currentAccount = result.getData("account", ExpAccountDto.class);
            }

            @Override
            public void fail(String message) {
            }
        });
    }

    private void initViews() {
        // Binds the annotated fields through the generated binder; every listener set below needs
        // them non-null.
        ButterKnife.bind(this);
        leftIconList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        iconfontSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(BoardActivity.this, boardName);
            }
        });
        iconfontHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoardActivity.this, IndexActivity.class);
                // CLEAR_TOP brings back an existing IndexActivity in the task and finishes the
                // activities above it; the extra passes index 0 to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
        favoriteBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        managerContainerView.setOnClickListener(this);
        //进行透明效果渐变
        setupAppBarListener();
    }

    private void setupViewPager() {
        pagerAdapter = new BoardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);
    }

    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //verticalOffset是负值
                float percent = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                // Fades the header in as the app bar collapses: with a total scroll range of 300
                // px, an offset of -150 gives alpha 0.5 and -300 gives 1.0; the clamp keeps alpha
                // at most 1.0.
                percent = percent >= 1.0f ? 1.0f : percent;
                headerViewContainer.setAlpha(percent);
            }
        });
    }

    /**
     * Reads the board id and name before any request uses them; getStringExtra returns null for a
     * missing extra, and that null then goes into every request.
     */
    private void init() {
        boardId = getIntent().getStringExtra(EXTRA_BOARD_ID);
        boardName = getIntent().getStringExtra(EXTRA_BOARD_NAME);
        loadBoardInfo();
        loadFavoriteStatus();
        setupViewPager();
        loadAccount();
    }

    /**
     * Issues two independent requests: board info looked up by name, and managers listed by board
     * id; either may finish first.
     */
    private void loadBoardInfo() {
        Parameter parameter = new Parameter();
        parameter.add("name", boardName);
        ApiExecutor.get("/board/findByName", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                ExpBoardDto board = result.getData("data.board", ExpBoardDto.class);
                if (board != null) {
                	// Callbacks can arrive after the activity is gone; returning early keeps them
                	// from touching its views.
                	if(isDestroyed()){
                		return;
					}
                    headerTextView.setText(board.getTitle());
                    boardTitleView.setText(board.getTitle());
                    boardNameView.setText(board.getName());
                }
            }

            @Override
            public void fail(String message) {
                showShortToast(message);
            }
        });
        ApiExecutor.get(String.format("/board/manager/list/%s", boardId), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // The local list shadows the field of the same name; it is copied into the field
                // only in the non-empty branch below.
                List<ExpAccountDto> managerList = result.getDataAsList("list", ExpAccountDto.class);
            	if(isDestroyed()){
            		return;
				}
                // A non-empty list fills the avatar row under one heading; otherwise the other
                // heading is shown, the avatar row is hidden and the field is set from
                // CollectionUtils.toList().
                if (CollectionUtils.isNotEmpty(managerList)) {
                    BoardActivity.this.managerList = managerList;
                    managerListTitleView.setText("版主");
                    managerListView.setVisibility(View.VISIBLE);
                    showManagers(managerList);
                } else {
                    BoardActivity.this.managerList = CollectionUtils.toList();
                    managerListTitleView.setText("招募版主");
                    managerListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(String message) {

            }
        });
    }

    /**
     * Called from the first tab's completion listener with the board's section; a null section
     * leaves the current cover unchanged.
     */
    public void loadCover(ExpSectionDto section) {
    	if(section==null){
    		return;
    	}
        Glide.with(this).load(section.getCover()).into(boardBgImage);
    }
    
    /**
     * Draws at most six overlapping avatars: each is 24 dp square, and every one after the first
     * gets a -3 dp left margin so it tucks under its neighbour; the row is cleared first so
     * repeated calls do not stack up. With nine managers only the first six appear.
     */
    private void showManagers(List<ExpAccountDto> managerList) {
        managerListView.removeAllViews();
        for (int i = 0; i < managerList.size() && i < 6; i++) {
            ExpAccountDto manager = managerList.get(i);
            ImageView avatarView = createAvatarView(i == 0);
            Glide.with(this).load(manager.getAvatarUrl()).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).fitCenter().dontAnimate().transform(new AvatarTransformation(this)).into(avatarView);
            int size = Dp2Px.convert(this, 24.0F);
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(size, size);
            if (i > 0) {
                mlp.leftMargin = 0 - Dp2Px.convert(this, 3.0F);
            }
            managerListView.addView(avatarView, mlp);
        }
    }

    /**
     * Requests the board's pinned topics and hands the shared topList to the pinned-topics tab;
     * runs when that tab is first created and on each pull-to-refresh there.
     */
    private void loadTopTopics() {
        Parameter parameter = new Parameter().add("boardId", boardId);
        ApiExecutor.get(String.format("/board/load/top/%s/0/20", boardId), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadingDialog();
                List<ExpTopicDto> topics = result.getDataAsList("tops", ExpTopicDto.class);
                // Only a non-empty result replaces topList, so an empty reply keeps the previous
                // pinned topics on screen.
                if (CollectionUtils.isNotEmpty(topics)) {
                    topList.clear();
                    topList.addAll(topics == null ? Collections.<ExpTopicDto>emptyList() : topics);
                }
                if (topFragment != null) {
                    topFragment.setTopics(topList);
                }
            }

            @Override
            public void fail(String message) {
                Logger.logInfo(getActivityName(), "查询失败：" + message);
                topFragment.finishRefresh();
                showShortToast("top查询失败，请检查网络设置-board-thread-list-2");
            }
        });
    }

    /**
     * Gate for publishing, in order: login, then the cached permission when it has loaded, then a
     * fresh board lookup comparing the board's access score with the user's score.
     */
    private void checkAndPublish() {
    	if(!getApp().isLoggedIn()){
    		goToLogin();
    		return;
    	}
        // With both read and write granted the check passes; if either is missing, the write
        // permission's cause is shown, even when it is the read permission that failed.
        if(permission!=null){
        	if(!permission.getRead().isHasPerm() // 无阅读权限
        	    || !permission.getWrite().isHasPerm() // 无发帖权限
        	    ){
        		showShortToast(permission.getWrite().getCause());
            	return;
            }
        }
		final Parameter parameter = new Parameter();
		parameter.add("name", boardName);
		ApiExecutor.post2("/board/findByName", parameter, new ApiExecutor.ResultCallback() {
			@Override
			public void onSuccess(ApiResult result) {
				ExpBoardDto board = result.getData("data.board", ExpBoardDto.class);
				// A missing board or access score means a minimum of 0, which any score passes.
				// Example: access score 100 with user score 80 shows the dialog; user score 100
				// opens the publisher. If currentAccount has not loaded, the score is 0 and any
				// positive minimum blocks.
				int minScore = 0;
				if(board!=null && board.getAccessScore()!=null){
					minScore = board.getAccessScore();
				}
				int score = 0;
				if (currentAccount != null && currentAccount.getScore() != null) {
					score = currentAccount.getScore().intValue();
				}
				if (score >= minScore) {
					startPublish(boardName);
				}else{
					ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.create(BoardActivity.this);
					builder.setMessage("水木积分≥" + minScore + "可在本版发表文章，您当前的水木积分不足。")
                            .setTitleVisible(false)
                            .setConfirmText("确定")
                            .setSingleButton(true)
                            .setCancelable(false)
                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
						@Override
						public boolean onConfirm(View view, ConfirmDialog dialog) {
							return true;
						}
					});
					ConfirmDialog cd = builder.build();
					cd.show();
				}
			}
			
			@Override
			public void fail(String message) {
				showShortToast(message);
			}
		});
    }

    /**
     * Launches for a result with REQUEST_CODE_PUBLISH so onActivityResult can refresh the topic
     * tabs.
     */
    private void startPublish(String boardName) {
        PublishArticleActivity.startForResult(this, boardName, REQUEST_CODE_PUBLISH);
    }

    /**
     * Asks the server whether the board is favorited; skipped when logged out, which leaves
     * isFavorite false and the favorite views as the layout defines them. A missing code counts as
     * 1, the success case.
     */
    private void loadFavoriteStatus() {
        if (!App.getInstance().isLoggedIn()) {
            return;
        }
        Parameter parameter = new Parameter();
        parameter.add("id", boardId);
        ApiExecutor.get(ApiUrls.normalizeUrl("/profile/isFavorite"), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                Double code = result.getData("code", Double.class, 1D);
                if (code.intValue() == 1) {
                    String isFavorite = result.getData("isFavorite", String.class);
                    // Only the string "1" means favorited; any other value, or null, counts as not
                    // favorited.
                    BoardActivity.this.isFavorite = "1".equals(isFavorite);
                    updateFavoriteView();
                } else if (code.intValue() == -2) {
                    // A code of -2 shows a fixed toast and leaves isFavorite unchanged.
                    showShortToast("功能开发中");
                } else {
                    String message = result.getData("msg", String.class, "");
                    showShortToast(message);
                }
            }

            @Override
            public void fail(String message) {
                showShortToast("查询收藏状态失败");
            }
        });
    }


    /**
     * Syncs the favorite views with isFavorite: the button is hidden when
     * ApiClient.isValidBoardName accepts the board id, and exactly one of the starred and
     * unstarred icons is visible.
     */
    private void updateFavoriteView() {
        if(ApiClient.isValidBoardName(boardId)){
        	favoriteBtn.setVisibility(View.GONE);
        }else{
	        favoriteBtn.setVisibility(View.VISIBLE);
        }
        if (isFavorite) {
            favoriteBtn.setSelected(true);
            favoriteBtnText.setText("已收藏");
            staredView.setVisibility(View.VISIBLE);
            unstarView.setVisibility(View.GONE);
        } else {
            favoriteBtn.setSelected(false);
            favoriteBtnText.setText("收藏");
            unstarView.setVisibility(View.VISIBLE);
            staredView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the favorite with a DELETE request; here a missing code counts as 0, so a reply
     * without one falls to the message branch rather than success.
     */
    private void cancelFavorite() {
        Parameter parameter = new Parameter();
        parameter.add("id", boardId);
        String url = String.format("/profile/favorite/boards/%s/0", boardId);
        ApiExecutor.delete(ApiUrls.normalizeUrl(url), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                Double code = result.getData("code", Double.class, 0D);
                if (code.intValue() == 1) {
                	// On success, tells other screens twice: an AppEventBus event carrying "0&"
                	// plus the id, and an app-level DEL_FAVORITE_BOARD event with the id in a
                	// bundle; the add path mirrors this with "1&" and FAVORITE_BOARD.
                	AppEventBus.getInstance().postEventWithData(AppEventBus.BOARD_FAVORITE_CHANGE, "0&"+boardId);
                    showShortToast("取消收藏成功");
                    isFavorite = false;
                    Bundle bundle = new Bundle();
                    bundle.putString("boardId", boardId);
                    getApp().dispatchEvent(EventReceiver.DEL_FAVORITE_BOARD, bundle);
                    updateFavoriteView();
                } else if (code.intValue() == -2) {
                    showShortToast("功能开发中");
                } else {
                    String message = result.getData("msg", String.class, "");
                    showShortToast(message);
                }
            }

            @Override
            public void fail(String message) {
                showShortToast("取消收藏失败");
            }
        });
    }
    
	/**
	 * Fetches the board's read/write permissions as a raw string. The reply's data field is
	 * decoded with AppUtils.decodeSafely and parsed into permission only when the code is 1; on
	 * failure or any other code, permission stays null and checkAndPublish skips its permission
	 * check.
	 */
	private void loadPermissions() {
		final Parameter parameter = new Parameter();
		parameter.add("boardId", boardId);
		// The login user's token is sent under three parameter names, together with the user id.
		parameter.add("access_token", App.getInstance().getLoginUser().getExtToken());
		parameter.add("accessToken", App.getInstance().getLoginUser().getExtToken());
		parameter.add("userId", App.getInstance().getLoginUser().getUserId());
		parameter.add("token", App.getInstance().getLoginUser().getExtToken());
		parameter.setSignatureString("YOUR_SIGNATURE_SECRET");
		ApiExecutor.fetchString(ApiUrls.normalizeUrl("/detail/rw/permissions"), parameter, new ApiExecutor.Callback2<String>() {
			@Override
			public void success(String responseString) {
				Gson decoder = new Gson();
				CommonEntity commonEntity = decoder.fromJson(responseString, CommonEntity.class);
				if (commonEntity.getCode() == 1) {
					String decodedData = AppUtils.decodeSafely(commonEntity.getData());
					permission = decoder.fromJson(decodedData, TopicPermissionEntity.class);
				}
			}
			
			@Override
			public void fail(String message) {
			}
		});
	}

    /**
     * Adds the board to favorites. The outer code must be 1; then the decoded data, parsed as an
     * int, decides: 0 is success, -2 shows a fixed toast, and anything else shows the server
     * message.
     */
    private void setupKeyboardListener() {
		Parameter parameter = new Parameter();
        parameter.add("parentId", 0).add("id", boardId);
        ApiExecutor.getString(ApiUrls.normalizeUrl("/profile/addFavorite"), parameter, new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String result) {
            	CommonEntity commonEntity = new Gson().fromJson(result, CommonEntity.class);
            	if (commonEntity.getCode() == 1) {
            		String data = AppUtils.decodeSafely(commonEntity.getData());
            		int favoriteResult = StringUtils.parseInt(data);
            		if (favoriteResult == 0) {
            			AppEventBus.getInstance().postEventWithData(AppEventBus.BOARD_FAVORITE_CHANGE, "1&"+boardId);
            			showShortToast("添加收藏成功");
            			isFavorite = true;
            			Bundle bundle = new Bundle();
            			bundle.putString("boardId", boardId);
            			getApp().dispatchEvent(EventReceiver.FAVORITE_BOARD, bundle);
            			updateFavoriteView();
            		} else if (favoriteResult == -2) {
            			showShortToast("功能开发中");
            		} else {
						showShortToast(commonEntity.getMessage());
					}
            	} else {
					showShortToast(commonEntity.getMessage());
				}
            }
            
            @Override
            public void fail(String message) {
                showShortToast("添加收藏失败");
            }
        });
    }

    /**
     * Opens the manager sheet once the manager-area login check has passed. Null means the manager
     * request has not succeeded, so the tap is ignored; an empty list shows a toast instead of the
     * sheet.
     */
    private void registerLayoutListener() {
        if (managerList == null) return;
        if (managerList.size() == 0) {
            showShortToast("功能改造，敬请期待");
        } else {
            // The sheet lists managers vertically below the header from ManagerListAdapter;
            // touching outside it closes it.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            new ActionSheet2(this).setCancelable(true).setShowCancelButton(false).setCanceledOnTouchOutside(true).setShowHeader(true).setAdapter(managerAdapter).setLayoutManager(layoutManager).show();
        }
    }

    private ImageView createAvatarView(boolean showBackground) {
        ImageView avatarView = new ImageView(this);
        return avatarView;
    }


    /**
     * Returns hasFavorite as the result, which only a caller that launched via startForResult
     * receives; the result is set before delegating to super.goBack.
     */
    @Override
	public void goBack() {
		Intent data = new Intent();
		data.putExtra("hasFavorite", isFavorite);
		setResult(RESULT_OK, data);
		super.goBack();
	}
    
	/**
	 * Page source for the four tabs; the page count and titles both come from tabTitles.
	 */
	class BoardPagerAdapter extends NestedScrollPagerAdapter<BaseBoardFragment> {
        public BoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Creates each tab's fragment at most once, caching it in the activity's field, and hands
         * back the cached one on later calls. Position 0 also registers a listener that loads the
         * cover when the board arrives; positions 3 and up all map to the pinned-topics fragment,
         * whose first creation triggers loadTopTopics.
         */
        @Override
        public BaseBoardFragment createItem(int position) {
            if (position == 0) {    // 构造新主题
                if (threadFragment == null) {    // A new thread list 主题列表.
					threadFragment = new TopicListFragment();
					threadFragment.setBoardArgs(boardId, boardName, "0");
					threadFragment.setListener(new CompleteCallback<ExpBoardDto>() {
						@Override
						public void onComplete(ExpBoardDto board) {
							loadCover(board.getSection());
						}
					});
                }
                return threadFragment;
            } else if (position == 1) {    // 构造新回复
                if (newFragment == null) {
					newFragment = new TopicListFragment();
					newFragment.setBoardArgs(boardId, boardName, "1");
                }
                return newFragment;
            } else if (position == 2) {    // 构造精华帖
                if (infoFragment == null) {
                    infoFragment = new EssenceBoardFragment();
                    infoFragment.setBoard(boardId, boardName);
                }
                return infoFragment;
            } else {    // topFragment 置顶贴
                if (topFragment == null) {
                    topFragment = new TopTopicListFragment();
                    topFragment.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadTopTopics();
                        }
                    });
                    loadTopTopics();
                }
                return topFragment;
            }
        }
    }

    /**
     * Adapter for the manager sheet; it reads the activity's managerList directly, so the list
     * must be non-null while the sheet is open, which registerLayoutListener ensures before
     * showing it.
     */
    public class ManagerListAdapter extends ActionSheet2.ActionSheetAdapter {

        private View closeView;

        @Override
        public View createHeaderView(ViewGroup parent) {
            View rootView = LayoutInflater.from(BoardActivity.this).inflate(R.layout.board_manager_list_header_view, parent, false);
            closeView = rootView.findViewById(R.id.close_icon_view);
            // The header's close icon dismisses the sheet.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return rootView;
        }
        
        @Override
        public int getItemCount() {
            return managerList.size();
        }
        
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ManagerViewHolder viewHolder = (ManagerViewHolder) holder;
            ExpAccountDto manager = managerList.get(viewHolder.getAdapterPosition());
            viewHolder.bind(manager);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position again at click time, since the holder may have been
                    // rebound to another row after this bind.
                    ExpAccountDto manager = managerList.get(viewHolder.getAdapterPosition());
                    UserInfoActivity.start(BoardActivity.this, manager.getName());
                    dismiss();
                }
            });
        }
        
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(BoardActivity.this).inflate(R.layout.board_manager_item_view, parent, false);
            return new ManagerViewHolder(rootView);
        }
        
        /**
         * Holds one manager row's views, looked up once when the row view is created.
         */
        public class ManagerViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView userNameView;
            TextView userNickView;
            UserLifeInfo lifeView;
            View lineView;
            
            public ManagerViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.avatar_view);
                userNameView = (TextView) itemView.findViewById(R.id.user_name_view);
                userNickView = (TextView) itemView.findViewById(R.id.user_nick_view);
                lifeView = (UserLifeInfo) itemView.findViewById(R.id.life_view);
                lineView = itemView.findViewById(R.id.line_view);
            }
            
            public void bind(ExpAccountDto user) {
            	// Glide rejects a destroyed activity, so binding stops once the activity is gone.
            	if(isDestroyed()){
            		return;
				}
                // The avatar shows the default image while loading and on error, and is drawn
                // through AvatarTransformation with no fade animation.
                Glide.with(BoardActivity.this).load(user.getAvatarUrl()).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).fitCenter().dontAnimate().transform(new AvatarTransformation(BoardActivity.this)).into(avatarView);
                userNameView.setText(user.getName());
                userNickView.setText(user.getNick());
                lifeView.setLifeInfo(user.getLevel(), user.getLevelTitle());
            }
        }
    }

}
