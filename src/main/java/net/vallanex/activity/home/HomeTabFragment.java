/*
 * Shows a tab strip over a ViewPager of board pages and keeps both in step with the user's
 * navigation list. On first view creation it requests the personal navigation list, and falls back
 * to the default list on failure, on a non-1 code or on an empty result. Both paths insert a
 * "topTen" entry at index 1, fill homeTitles, cache it per user, then call setupPager and
 * bindTabs. BoardPagerAdapter reads homeTitles live to decide each page's fragment type. The float
 * button publishes to the current board after a score check against the board's access score. The
 * edit button gathers cached titles and favorite board ids for HomeBoardEdit2Activity, and app
 * page and login events trigger reloads or page switches.
 */
package net.vallanex.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;

import net.vallanex.R;
import net.vallanex.activity.index.HomeBoardEdit2Activity;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.activity.thread.PublishArticleActivity;
import net.vallanex.application.App;
import net.vallanex.callback.EventReceiver;
import net.vallanex.callback.LoginCallback;
import net.vallanex.common.BaseFragment2;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.DefauteHomeTitileEntity;
import net.vallanex.entity.HeaderNav;
import net.vallanex.entity.HomeTitleEntity;
import net.vallanex.entity.LocalCache;
import net.vallanex.entity.LoginUser;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.color.ScrollListenerBus;
import net.vallanex.color.ViewColorTransition;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.wap.WapFav;
import net.vallanex.support.wap.WapFavBoard;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.view.override.FloatButton;
import net.vallanex.view.tabs.SelectedTabLayoutChangeable;
import net.vallanex.view.tabs.TabFloatView;

import org.json.JSONArray;
import org.json.JSONException;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class HomeTabFragment extends BaseFragment2 {
    private View rootView;

    private ViewPager contentPager;
    private BoardPagerAdapter pagerAdapter;
    private SelectedTabLayoutChangeable tabLayout;
    private List<HeaderNav> navs = new ArrayList<>();
    private FloatButton floatButton;
    private TabFloatView editButton;
    private ExpAccountDto account;
    private View topMask;
    private List<HeaderNav> navList;
    private View tabGroup;

    /**
     * 发帖到当前版面中去......
     */
    private void publishToBoard() {
        // Without titles there is no current board to post to.
        if (CollectionUtils.isEmpty(homeTitles)) {
            return;
        }

        if (!getApp().isLoggedIn()) {
            // A user who is not logged in only gets the login check; nothing is published in that
            // case.
            getApp().checkLogin(getContext());
        }
        else {
            // The pager position indexes homeTitles directly, because the adapter's count is
            // homeTitles.size().
            final int index = contentPager.getCurrentItem();
            final HomeTitleEntity nav = homeTitles.get(index);

            final String[] boards = new String[]{"global", "2", "album", "channel", "topTen","recommend"};
            // Titles whose type is in this list, or whose value is blank, skip the board lookup
            // and publish with an empty board name. For example, a title of type "channel" goes
            // straight to publishArticle("").
            if (ArrayUtils.indexOf(boards, nav.getType()) == -1  && StringUtils.isNotBlank(nav.getValue())) {
                Parameter parameter = new Parameter();
                parameter.add("name", nav.getValue());
                ApiExecutor.post2(ApiRequests.normalizeUrl("/board/findByName"), parameter, new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        ExpBoardDto board = result.getData("board", ExpBoardDto.class);
                        // A missing board or score counts as 0, and so does a missing account,
                        // which stays null until loadProfile succeeds. Example: access score 100
                        // with account still null gives 0 < 100, so the error is shown. An access
                        // score of null gives 0, so any non-negative user score passes.
                        int accessScore = board != null && board.getAccessScore() != null ? board.getAccessScore(): 0;
                        int userScore = account != null && account.getScore() != null ? account.getScore(): 0;
                        if (userScore >= accessScore) {
                            publishArticle(nav.getValue());
                        }
                        else {
                            showError("当前积分不足，无法在该版面发贴");
                        }

                    }

                    @Override
                    public void fail(String message) {
                        showError(message);
                    }
                });
            }
            else {
                publishArticle("");
            }
        }
    }

    /**
     * Handles three page events and returns true for each one. Any other event returns false so it
     * is left for other receivers.
     */
    private EventReceiver eventListener = new EventReceiver() {
        @Override
        public boolean onEvent(String event, Bundle param) {
            if (event.equals(EventReceiver.HOME_BOARD_REFRESH)) {
                reloadBoards();
                return true;
            }
            else if (event.equals(EventReceiver.HOME_BOARD_ITEM_REFRESH)) {
                //刷新当前项
                if (contentPager != null) {
                    int index = contentPager.getCurrentItem();
                    if (pagerAdapter != null) {
                        // instantiateItem returns the page fragment for the current index, and
                        // onFirstVisible is then called on it to reload that single page. getItem
                        // returns null for a title of type "2", and in that case the reload is
                        // skipped.
                        BaseFragment2 fragment = (BaseFragment2) pagerAdapter.instantiateItem(contentPager, index);
                        if (pagerAdapter != null && contentPager != null && pagerAdapter.getItem(contentPager.getCurrentItem()) != null) {
                            fragment.onFirstVisible();
                        }
                    }
                }
                return true;
            }
            else if (event.equals(EventReceiver.HOME_BOARD_CHANGE)) {
                // A Bundle without "index" yields -1 and leaves the page unchanged. false switches
                // the page without a smooth scroll.
                int index = param.getInt("index", -1);
                if (index != -1) {
                    contentPager.setCurrentItem(index, false);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 打开版面设置
     */
    private void onBoardEditClick() {
        // A click is ignored whenever AppUtils.isIntervalElapsed(2000) reports false.
        if (!AppUtils.isIntervalElapsed(2000)) {
            return;
        }

        if (getApp().checkLogin(getContext())) {
            loadCachedBoards();
        }
    }

    private void loadCachedBoards() {
        final String homeTileKey = LocalCache.KEY_HOME_BOARD_LIST;
        // The key is the per-user KEY_HOME_BOARD_LIST plus the user id, the same key both
        // navigation loaders write. The query callback supplies "[]".
        LocalCache.loadCache(homeTileKey + getApp().getLoginUser().getUserId(), new LocalCache.QueryCache() {
            @Override
            public String query() {
                return "[]";
            }
        }, new LocalCache.LoadResult() {
            @Override
            public void result(LocalCache localCache) {
                String dataString = localCache.getData();
                // Blank cache data leaves cachedTitles as it was, but the favorites request still
                // runs and opens the editor.
                if (StringUtils.isNotBlank(dataString)) {
                    List<HomeTitleEntity> boardsList = SerializeUtil.parseList(dataString, HomeTitleEntity.class);
                    cachedTitles.clear();
                    cachedTitles.addAll(boardsList);
                }
                openFavoriteBoards();
            }
        }, false);
    }

    private void loadBoardNavigation() {
        Parameter params = new Parameter();
        // Sends the login user's ext token and a signature string with the personal navigation
        // request.
        params.add("token", App.getInstance().getLoginUser().getExtToken());
        params.setSignatureString("YOUR_SIGNATURE_SECRET");
        ApiExecutor.fetchString(ApiRequests.normalizeUrl("/profile/mynavigation"), params, new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String body) {
                // Clearing and notifying first means the pager shows no stale pages while this
                // response is parsed.
                homeTitles.clear();//更新前 先清除本地数据，避免造成数据重复
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }

                final Gson decoder = new Gson();
                CommonEntity commonEntity = decoder.fromJson(body, CommonEntity.class);
                if (commonEntity.getCode() == 1) {//code 1 成功
                    // The payload is decoded by AppUtils.decodeSafely and then parsed as a JSON
                    // array of titles.
                    String data = AppUtils.decodeSafely(commonEntity.getData());
                    List<HomeTitleEntity> navs = parseHomeTitles(data);
                    if (navs != null && navs.size() > 0) {
                        // Puts the top-ten entry second. Example: server titles [A, B, C] become
                        // [A, topTen, B, C]. Index 0 is left alone because getItem always gives
                        // position 0 its own fragment.
                        navs.add(1, new HomeTitleEntity("十大", "topTen", "topTen","topTen"));
                        if (homeTitles.size() == 0) {
                            homeTitles.addAll(navs);
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                            // Saves the merged list under the per-user key that loadCachedBoards
                            // later reads for the edit screen.
                            LocalCache.updateByKey(LocalCache.KEY_HOME_BOARD_LIST + getApp().getLoginUser().getUserId(),decoder.toJson(homeTitles));
                        }
                        // setupPager creates a new adapter each time, and bindTabs attaches it, so
                        // the pager is rebuilt from the refreshed list.
                        setupPager();
                        bindTabs();
                    }
                    else {
                        // An empty parse result, including one from malformed JSON, falls back to
                        // the default navigation list, and so do a non-1 code and a request
                        // failure.
                        loadDefaultBoards();
                    }

                }
                else {
                    loadDefaultBoards();
                }
            }

            @Override
            public void fail(String message) {
                loadDefaultBoards();
            }
        });

    }

    private void openFavoriteBoards() {
        // Collects every favorite board id across all favorite groups into one flat list. Example:
        // groups [[a, b], [c]] give ids [a, b, c]. Null or empty groups add nothing.
        ApiExecutor.get("/profile/fav/boards", new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                getFragmentName();
                String infoString = "收藏夹信息=====" + SerializeUtil.toJson(result);
                final List<String> rootIds = new ArrayList<>();

                rootIds.clear();
                List<WapFav> wapFavs = result.getDataAsList("favBoards",WapFav.class);
                if (CollectionUtils.isNotEmpty(wapFavs)){
                    for (int i = 0;i<wapFavs.size();i++){
                        List<WapFavBoard> wapList = wapFavs.get(i).getItems();
                        if (CollectionUtils.isNotEmpty(wapList)){
                            for (int j = 0; j < wapList.size(); j++) {
                                rootIds.add(wapList.get(j).getBid().getId());
                            }

                        }

                    }
                }

                Intent intent = new Intent(getActivity(), HomeBoardEdit2Activity.class);
                // The editor receives both the cached titles and the favorite ids as JSON strings
                // under "homeCurrTile" and "boards".
                intent.putExtra("homeCurrTile", SerializeUtil.toJson(cachedTitles));
                intent.putExtra("boards", SerializeUtil.toJson(rootIds));
                startActivity(intent);
            }

            @Override
            public void fail(String message) {
                getFragmentName();
                String head = "错误码=====";
                String errorInfo = head + message;
                // On failure only a fixed error message is shown, and the editor is not opened.
                showError("查询收藏夹失败");
            }
        });
    }

    /**
     * homeTitles is the list that the adapter and the tab listener read. cachedTitles is filled
     * only for the edit screen.
     */
    private List<HomeTitleEntity> homeTitles = new ArrayList<>();
    private List<HomeTitleEntity> cachedTitles = new ArrayList<>();

    /**
     * Fills account for the score check in publishToBoard. A failure leaves account unchanged, so
     * a null account is treated as score 0.
     */
    private void loadProfile() {
        ApiExecutor.post2(ApiRequests.normalizeUrl("/profile"), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                account = result.getData("account", ExpAccountDto.class);
            }

            @Override
            public void fail(String message) {
            }
        });
    }

    private void reloadBoards() {
        loadBoardNavigation();
    }


    /**
     * Mirrors loadBoardNavigation against the default endpoint, but unwraps the titles through
     * DefauteHomeTitileEntity with Gson. It has no further fallback: a non-1 code or an empty list
     * only leaves the cleared, empty pager.
     */
    private void loadDefaultBoards() {
        ApiExecutor.fetchString(ApiRequests.normalizeUrl("/profile/navigation"), new Parameter(), new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String body) {
                homeTitles.clear();//更新前 先清除本地数据，避免造成数据重复
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                Gson decoder = new Gson();
                CommonEntity commonEntity = decoder.fromJson(body,CommonEntity.class);
                if (commonEntity.getCode() == 1) {//code 1 成功
                    String data = AppUtils.decodeSafely(commonEntity.getData());
                    DefauteHomeTitileEntity defauteHomeTitileEntity = decoder.fromJson(data,DefauteHomeTitileEntity.class);
                    List<HomeTitleEntity> navigations = defauteHomeTitileEntity.getData();
                    if (navigations!=null && navigations.size() > 0){
                        navigations.add(1, new HomeTitleEntity("十大","topTen", "topTen","topTen"));
                        if (homeTitles.size() == 0) {
                            homeTitles.addAll(navigations);
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                            //保存默认版面
                            LocalCache.updateByKey(LocalCache.KEY_HOME_BOARD_LIST + getApp().getLoginUser().getUserId(),decoder.toJson(homeTitles));
                        }
                        setupPager();
                        bindTabs();
                    }
                }
            }

            @Override
            public void fail(String message) {
                // On failure the pager is still bound, using whatever homeTitles holds at that
                // moment, which may be empty.
                setupPager();
                bindTabs();
            }
        });
    }

    /**
     * 将当前页面内容滚动到顶部
     */
    public void scrollCurrentPageToTop() {
        // Scrolls the current page only when an adapter and a pager exist and getItem yields a
        // fragment for the current position.
        if (pagerAdapter != null && contentPager != null && pagerAdapter.getItem(contentPager.getCurrentItem()) != null) {
            ((BaseFragment2) pagerAdapter.instantiateItem(contentPager, contentPager.getCurrentItem())).scrollToTop();
        }
    }

    public void showFloatButton() {
        // floatButton is assigned in onCreateView, so this must not be called before the view
        // exists.
        floatButton.onShow();
    }

    public void setupPager() {
        // Each call replaces the adapter. The injected scroller with duration 0 makes every page
        // change jump without animation, including changes made by tab taps.
        pagerAdapter = new BoardPagerAdapter(getChildFragmentManager());
        ViewPagerScroller scroller = new ViewPagerScroller(getContext());
        scroller.setScrollDuration(0);
        scroller.injectScroller(contentPager);
    }

    public void bindTabs() {
        // The adapter is attached before the pager is handed to the tab layout, so the tabs are
        // built from a pager that already has pages.
        contentPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(contentPager);
        //将当前标签名称传递给IndexActivity
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each tab selection broadcasts its position. When hosted by IndexActivity, it
                // also passes the selected title's name there.
                AppEventBus.getInstance().postEventWithData(AppEventBus.HEADER_NAV_CHANGE, position);
                HomeTitleEntity homeTitleEntity = homeTitles.get(position);
                if(getActivity() instanceof IndexActivity){
                    ((IndexActivity) getActivity()).setPendingValue(homeTitleEntity.getName());
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }
    public void hideFloatButton() {
        floatButton.onHide();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Loading and the profile fetch happen only with the first view. The listeners are
        // registered with each view and removed in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_hot, container, false);
            contentPager = (ViewPager) rootView.findViewById(R.id.home_frame_layout_content_view_pager);
            tabGroup = rootView.findViewById(R.id.home_frame_layout_content_tab_list_group);
            // The tab group's color transition is registered under "headerChange", the same key
            // the tab layout joins through setGroupKey. Both then switch between the light and
            // normal header colors together.
            ViewColorTransition transition = new ViewColorTransition(tabGroup, getResources().getColor(R.color.header_light_color), getResources().getColor(R.color.header_normal_color));
            ScrollListenerBus.getInstance().addListener("headerChange", transition);
            tabLayout = (SelectedTabLayoutChangeable) rootView.findViewById(R.id.home_frame_layout_content_tab_list);
            tabLayout.setGroupKey("headerChange");
            tabLayout.bindIndicatorColor(getResources().getColor(R.color.header_tab_light_color), getResources().getColor(R.color.header_tab_normal_color));
            tabLayout.setTabColors(getResources().getColor(R.color.header_tab_light_color), getResources().getColor(R.color.header_tab_normal_color),
                    getResources().getColor(R.color.header_light_text_color), getResources().getColor(R.color.header_normal_text_color));
            floatButton = (FloatButton) rootView.findViewById(R.id.publish_icon);
            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishToBoard();
                }
            });
            editButton = (TabFloatView) rootView.findViewById(R.id.board_edit_btn);
            topMask = rootView.findViewById(R.id.top_mask);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBoardEditClick();
                }
            });
            // Both network loads start only with the first view. Later view creations reuse the
            // pages and data already loaded.
            loadBoardNavigation();
            loadProfile();
        }
        getApp().addPageListener(eventListener);
        getApp().addLoginListener(loginListener);
        // The cached root is detached from any former parent, because a View cannot be attached to
        // two parents.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView, so app events no longer
        // reach this fragment after its view is destroyed.
        getApp().removePageListener(eventListener);
        getApp().removeLoginListener(loginListener);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onRefresh2() {
        // Reapplies theme colors and drawables to the tab group, tab layout, edit button, pager
        // and top mask. It returns early when no Context is available.
        Context context = getContext();
        if (context == null) {
            return;
        }
        ViewColorTransition transition = new ViewColorTransition(tabGroup, ContextCompat.getColor(context, R.color.header_light_color), ContextCompat.getColor(context, R.color.header_normal_color));
        ScrollListenerBus.getInstance().addListener("headerChange", transition);

        tabGroup.setBackgroundColor(ContextCompat.getColor(context, R.color.header_light_color));
        tabLayout.setGroupKey("headerChange");
        tabLayout.bindIndicatorColor(ContextCompat.getColor(context, R.color.header_tab_light_color), ContextCompat.getColor(context, R.color.header_tab_normal_color));
        tabLayout.setTabColors(ContextCompat.getColor(context, R.color.header_tab_light_color), ContextCompat.getColor(context, R.color.header_tab_normal_color),
                ContextCompat.getColor(context, R.color.header_light_text_color), ContextCompat.getColor(context, R.color.header_normal_text_color));
        editButton.setEndTextColor(ContextCompat.getColor(context, R.color.mainTextColor_1));
        editButton.registerListeners();
        contentPager.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
        Drawable shadow = ContextCompat.getDrawable(context, R.drawable.v3_default_shadow);
        topMask.setBackground(shadow);
        // Child pages are told about the refresh only once an adapter exists. Null entries in the
        // child fragment list are skipped.
        if (pagerAdapter == null) {
            return;
        }
        if (getFragmentManager() != null) {
            for (int index=0; index < getChildFragmentManager().getFragments().size(); index++) {
                BaseFragment2 fragment = (BaseFragment2) getChildFragmentManager().getFragments().get(index);
                if (fragment != null) {
                    fragment.onRefreshStateChanged(true);
                }
            }
        }
    }

    private LoginCallback loginListener = new LoginCallback() {
        @Override
        public void onLogin(LoginUser user) {
            // Posting to the main looper makes the reload, and the pager updates that follow it,
            // start on the main thread whatever thread reports the login.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadBoardNavigation();
                }
            });
        }
    };

    /**
     * Maps each array object's typeId, value, name and type into a HomeTitleEntity. optString
     * gives "" for a missing key. On a JSON error it returns the entries parsed so far, possibly
     * none, and never returns null.
     */
    private List<HomeTitleEntity> parseHomeTitles(String json){
        List<HomeTitleEntity> titleEntities = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++){
                HomeTitleEntity entity = new HomeTitleEntity();
                entity.setId(array.getJSONObject(i).optString("typeId"));
                entity.setValue(array.getJSONObject(i).optString("value"));
                entity.setName(array.getJSONObject(i).optString("name"));
                entity.setType(array.getJSONObject(i).optString("type"));
                titleEntities.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return titleEntities;
    }

    private void publishArticle(String boardName) {
        PublishArticleActivity.start(getContext(), boardName);
    }

    @Override
    public void onLoadingChanged(boolean visible) {
        // Does nothing before setupPager has created an adapter. After that it passes the
        // visibility flag to every non-null child fragment.
        if (pagerAdapter == null) {
            return;
        }
        if (getFragmentManager() != null) {
            for (int index = 0; index < getChildFragmentManager().getFragments().size(); index++) {
                BaseFragment2 fragment = (BaseFragment2) getChildFragmentManager().getFragments().get(index);
                if (fragment != null) {
                    fragment.onLoadingChanged(visible);
                }
            }
        }
    }

    /**
     * Page count and titles come live from homeTitles, so each change to that list is followed by
     * notifyDataSetChanged.
     */
    class BoardPagerAdapter extends FragmentStatePagerAdapter {

        public BoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return homeTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = homeTitles.get(position).getName();
            // Titles longer than six characters are cut to their first six. For example,
            // "ABCDEFGH" becomes "ABCDEF".
            if(title.length() > 6){
               return title.substring(0,6);
            }
            return title;
        }

        @Override
        public BaseFragment2 getItem(int position) {
            // Positions at or past the list size yield null, which callers treat as having no
            // page.
            if (position >= homeTitles.size()) {
                return null;
            }
            BaseFragment2 result = null;
            HomeTitleEntity navitem = homeTitles.get(position);
            // Position 0 always gets HomeListFragment2 whatever its type. Other positions are
            // chosen by type: album, channel and topTen each get their own fragment, "2" gets
            // null, and any other type gets a HomeBoardListFragment bound to its title.
            if (position == 0){
                result = new HomeListFragment2();
            }else if("album".equals(navitem.getType())){
                result = new HomeListFragment();
            }else if("channel".equals(navitem.getType())){
                HomeFragment homeFragment = new HomeFragment();
                homeFragment.setChannel(navitem);
                result = homeFragment;
            }
            else if ("topTen".equals(navitem.getType())){
                result = new HomeFragment3();
            }
            else if (!"2".equals(navitem.getType())){
                HomeBoardListFragment homeBoardListFragment = new HomeBoardListFragment();
                homeBoardListFragment.setHomeTitle(navitem);
                result = homeBoardListFragment;
            }
            return result;
        }
    }

    private boolean containsBoard(List<Map> maps, ExpBoardDto boardDto){
        return CollectionUtils.contains(maps, boardDto, new CollectionUtils.Matcher2<Map, ExpBoardDto>() {
            @Override
            public boolean matches(Map a, ExpBoardDto b) {
                Map map = SerializeUtil.fromJson(a.get("value").toString(), Map.class);
                if (map != null){
                    return map.get("boardId").toString().equals(b.getId());
                }
                return false;
            }
        });
    }

    // 通过反射替换ViewPager内部的Scroller以控制切换动画时长
    public class ViewPagerScroller extends Scroller {
        /**
         * The default of 2000 applies until setScrollDuration is called; setupPager sets it to 0.
         */
        private int scrollDuration = 2000;
        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        public void setScrollDuration(int scrollDuration) {
            this.scrollDuration = scrollDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration passed by the caller is ignored, and scrollDuration is used in both
            // overloads.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        public void injectScroller(ViewPager viewPager) {
            // Replaces ViewPager's private "mScroller" field with this instance. Any failure, such
            // as the field not being found, is only printed, and the pager keeps its own scroller.
            try {
                Field viewPagerField = ViewPager.class.getDeclaredField("mScroller");
                viewPagerField.setAccessible(true);
                viewPagerField.set(viewPager, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
