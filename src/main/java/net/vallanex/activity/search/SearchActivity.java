/*
 * Runs the entry search screen: a keyword box, a banner ad and three tabs of SearchTypeFragment
 * whose history items and filter options report back to this activity. onCreate calls init first,
 * which reads an optional boardName extra that picks the tab titles and the default article type.
 * It then calls registerLayoutListener, which binds the views, builds the tabs and loads the ad. A
 * search hands the keyword, the current tab index, the chosen filters and the board to
 * SearchResultActivity for a result, and a result carrying back set to 2 closes this screen too.
 */
package net.vallanex.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.search.filter.SearchFilterOptions;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.listener.DefaultAdViewListener;
import net.vallanex.ad.view.AdView;
import net.vallanex.ad.view.GdtBannerView;
import net.vallanex.common.BaseFragment2;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.util.Logger;
import net.vallanex.view.form.FormSearchInput;
import net.vallanex.view.override.group.FlowLayout;
import net.vallanex.view.widget.DropDownLayout;

/**
 * 搜索页面：文章、版面、用户
 */
public class SearchActivity extends ListenerKeyboardActivity implements View.OnClickListener, DropDownLayout.OptionClickListener {

    /**
     * Links the launch in startSearch to the check in onActivityResult.
     */
    private static final int SEARCH_REQUEST_CODE = 1000;

    private SearchPagerAdapter pagerAdapter;

    AdView adView;

    @Bind(R.id.search_content_activity_input_view)
    FormSearchInput inputView;

    @Bind(R.id.search_content_activity_search_btn)
    View searchBtn;
    @Bind(R.id.search_back_btn)
    View backBtn;
    @Bind(R.id.ad_container)
    RelativeLayout adContainer;

    private String[] tabTitles = {"文章", "版面", "用户"};

    @Bind(R.id.search_type_tab)
    SlidingTabLayout tabLayout;

    @Bind(R.id.activity_search_view_pager)
    ViewPager viewPager;
    //文章类型
    private String articleType = SearchFilterOptions.topicAndReplyOptions.get(1);
    //时间范围
    private String articleTime = SearchFilterOptions.timeRangeOptions.get(0);

    /**
     * Holds one fragment per tab in the same order as tabTitles; the selected index is sent to
     * SearchResultActivity as the search type.
     */
    private List<SearchTypeFragment> tabFragments = new ArrayList<>();
    /**
     * Overwritten in init with the intent extra, which is null when start was called without a
     * board.
     */
    private String boardName = "";

    private void startSearch(String input) {
        // The length check and the history record happen inside startForResult, so a keyword
        // shorter than 2 characters only shows a toast and opens nothing.
        SearchResultActivity.startForResult(this, input, viewPager.getCurrentItem(),
                articleType, articleTime, boardName, SEARCH_REQUEST_CODE);
    }

    private void init() {
        // Must run before registerLayoutListener, because setupKeyboardListener reads boardName to
        // decide whether the article tab does user search.
        boardName = getIntent().getStringExtra("boardName");
        if (TextUtils.isEmpty(boardName)) {
            tabTitles = new String[]{"文章", "版面", "用户"};
            articleType = SearchFilterOptions.topicAndReplyOptions.get(1);
        } else {
            tabTitles = new String[]{"文章", "全站版面", "全站用户"};
            // With a board, the article type starts at the first scope option instead of the
            // second topic-and-reply option.
            articleType = SearchFilterOptions.scopeOptions.get(0);
        }
    }

    private void registerLayoutListener() {
        // Binding comes first because every later step in this method uses the bound views.
        ButterKnife.bind(this);
        setupKeyboardListener();
        //获取焦点，有光标
        inputView.focusInput();

        //显示软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Enter starts a search, so one press does not search
                // twice; returning false leaves the event to other handlers.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        startSearch(inputView.getText());
                    }
                }
                return false;
            }
        });

        adView = new GdtBannerView(this, "YOUR_GDT_PLACEMENT_ID", new DefaultAdViewListener() {
            @Override
            public void onAdFailed(AdErrorInfo error) {
                Logger.logWarn(getActivityName(), "广告加载失败了==================%d---%s", error.getErrorCode(), error.getErrorMessage());
                // A load failure or an ad click hides the whole container, which takes the mask
                // view with it.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(AdView adView) {
                adContainer.setVisibility(View.GONE);
            }
        });

        adContainer.addView(adView);
        adView.bindData();

        // A second view with the ad's layout params and the day_mask drawable is added after the
        // ad, so the container draws it over the ad.
        View view = new View(this);
        view.setLayoutParams(adView.getLayoutParams());
        view.setBackgroundResource(R.drawable.day_mask);

        adContainer.addView(view);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            // The extra defaults to 1, so only an explicit 2, set by the quit button of
            // SearchResultActivity, closes this page.
            if (data.getIntExtra("back", 1) == 2) {
                closePage();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // A FlowLayout.FlowText click searches with that item's own text; other views are told
        // apart by id, and unknown ids do nothing.
        if (view instanceof FlowLayout.FlowText) {
            startSearch(((FlowLayout.FlowText) view).getText());
        } else {
            switch (view.getId()) {
                case R.id.search_back_btn:
                    closePage();
                    break;
                case R.id.search_content_activity_search_btn:
                    startSearch(inputView.getText());
                    break;
                default:
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        registerLayoutListener();
    }

    @Override
    protected void onDestroy() {
        adView.destroyAd();
        super.onDestroy();
    }

    public void setupKeyboardListener() {
        tabFragments.add(new SearchTypeFragment());
        tabFragments.add(new SearchTypeFragment());
        tabFragments.add(new SearchTypeFragment());

        // Only the first tab gets the filter drop-down and the option listener; all three tabs get
        // the history listener.
        tabFragments.get(0).setDropDownVisible(true);
        tabFragments.get(0).setUserSearch(!TextUtils.isEmpty(boardName));
        tabFragments.get(0).setOptionClickListener(this);
        tabFragments.get(0).setHistoryClickListener(this);
        tabFragments.get(1).setHistoryClickListener(this);
        tabFragments.get(2).setHistoryClickListener(this);

        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        // The adapter serves the prebuilt fragments, and linking tabLayout to the pager shows
        // their three titles.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onOptionClick(String category, String option) {
        int optionGroupIndex;
        // The category's position in the option-group list picks the filter: 0 sets articleType, 1
        // sets articleTime, and -1 for an unknown category changes nothing. For example, a
        // category at index 1 with option X stores X as articleTime for the next search.
        if (TextUtils.isEmpty(boardName)) {
            optionGroupIndex = SearchFilterOptions.topicRecentOptions.indexOf(category);
        } else {
            optionGroupIndex = SearchFilterOptions.localTopicRecentOptions.indexOf(category);
        }
        int optionIndex = optionGroupIndex;
        switch (optionIndex) {
            case 0:
                articleType = option;
                break;
            case 1:
                articleTime = option;
                break;
            default:
        }

    }

    public static void start(Context context) {
        // Without a board no extra is written, so init falls back to the plain tab titles.
        SearchActivity.start(context, null);
    }

    public static void start(Context context, String boardName) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (!TextUtils.isEmpty(boardName)) {
            intent.putExtra("boardName", boardName);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search;
    }

    class SearchPagerAdapter extends FragmentPagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles by position, so tabTitles needs at least as many entries as
            // tabFragments.
            return tabTitles[position];
        }

        @Override
        public BaseFragment2 getItem(int position) {
            return tabFragments.get(position);
        }
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }
}
