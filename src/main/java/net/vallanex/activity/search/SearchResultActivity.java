/*
 * Shows search results for one keyword in three pages, article, board and user, each a
 * SearchBaseFragment. onCreate reads the keyword, starting page, article filters and board from
 * the extras that start or startForResult write, then builds the fragments and the pager. Pages
 * load only when needed, fragments report loading through SearchListener to show or hide a dialog,
 * and the quit button returns back set to 2 so the opening screen closes as well.
 */
package net.vallanex.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.event.AppEventBus;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.view.form.FormSearchInput;

/**
 * 搜索内容页面：文章、版面、用户
 */
public class SearchResultActivity extends ListenerKeyboardActivity implements View.OnClickListener, SearchBaseFragment.SearchListener {

    @Bind(R.id.search_content_activity_input_view)
    FormSearchInput inputView;

    @Bind(R.id.search_content_activity_quit_btn)
    View quitBtn;

    @Bind(R.id.search_back_btn)
    View backBtn;

    private ResultPagerAdapter pagerAdapter;
    private String[] tabTitles = {"文章", "全站版面", "全站用户"};

    @Bind(R.id.search_type_tab)
    SlidingTabLayout tabLayout;

    @Bind(R.id.activity_search_view_pager)
    ViewPager viewPager;
    private String keyword;
    /**
     * Index of the page to open first; it defaults to 0, the article page.
     */
    private int searchType;
    private String articleType;
    private String articleTime;
    private String boardName;
    /**
     * Order is article, board, user, matching tabTitles and the searchType index.
     */
    private List<SearchBaseFragment> fragments = new ArrayList<>();

    public static final String KEYWORD_KEY = "keyword";
    public static final String BOARD_NAME_KEY = "board_name";
    public static final String SEARCH_TYPE_KEY = "search_type";
    public static final String ARTICLE_TYPE_KEY = "article_type";
    public static final String ARTICLE_TIME_KEY = "article_time";

    private void refreshFragment(SearchBaseFragment fragment) {
        fragment.search(keyword);
    }

    private void search(String input) {
        // A keyword must be non-blank and at least 2 characters: "a" shows a toast and refocuses
        // the box, while "ab" is searched. Whitespace counts toward the length, so " a" passes.
        if (StringUtils.isBlank(input) || input.length() < 2) {
            showShortToast("关键字长度至少为2位");
            inputView.focusInput();
        } else {
            // Records the keyword under the searchHistory key, with 15 passed as the limit, before
            // running the search.
            SharedPreferencesUtils.addUniqueToLimitedList(this, "searchHistory", input, 15);

            this.keyword = input;
            for (SearchBaseFragment fragment : fragments) {
                fragment.setKeyword(keyword);
                // Every fragment gets the new keyword and loses its loaded flag, but only the
                // visible page searches now; the others search once onPageSelected finds them
                // unloaded.
                fragment.clearLoaded();
            }
            SearchBaseFragment curFragment = fragments.get(viewPager.getCurrentItem());
            refreshFragment(curFragment);
        }
    }

    private void registerLayoutListener() {
        ButterKnife.bind(this);
        inputView.setText(keyword);

        ArticleSearchFragment articleSearchFragment = new ArticleSearchFragment();
        articleSearchFragment.setScopeOption(articleType);
        articleSearchFragment.setTimeOption(articleTime);
        // Only the article fragment gets the board and the two filters; the board and user pages
        // search with the keyword alone.
        articleSearchFragment.setBoardId(boardName);
        articleSearchFragment.setKeyword(keyword);
        articleSearchFragment.setListener(this);
        fragments.add(articleSearchFragment);

        BoardSearchFragment boardSearchFragment = new BoardSearchFragment();
        boardSearchFragment.setKeyword(keyword);
        boardSearchFragment.setListener(this);
        fragments.add(boardSearchFragment);

        SearchUserFragment userSearchFragment = new SearchUserFragment();
        userSearchFragment.setKeyword(keyword);
        userSearchFragment.setListener(this);
        fragments.add(userSearchFragment);

        pagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());

        setupKeyboardListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back_btn:
                closePage();
                break;
            case R.id.search_content_activity_quit_btn:
                Intent intent = new Intent();
                // Back value 2 tells SearchActivity's onActivityResult to close as well; the plain
                // back button sets no result.
                intent.putExtra("back", 2);
                setResult(RESULT_OK, intent);
                closePage();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before registerLayoutListener because the input text and the fragments
        // are configured from them.
        keyword = getIntent().getStringExtra(KEYWORD_KEY);
        searchType = getIntent().getIntExtra(SEARCH_TYPE_KEY, 0);
        articleType = getIntent().getStringExtra(ARTICLE_TYPE_KEY);
        articleTime = getIntent().getStringExtra(ARTICLE_TIME_KEY);
        boardName = getIntent().getStringExtra(BOARD_NAME_KEY);
        if (TextUtils.isEmpty(boardName)) {
            tabTitles = new String[]{"文章", "版面", "用户"};
        } else {
            tabTitles = new String[]{"文章", "全站版面", "全站用户"};
        }

        registerLayoutListener();

        // Click listeners are set only after registerLayoutListener has bound the buttons.
        backBtn.setOnClickListener(this);
        quitBtn.setOnClickListener(this);

        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Enter on key-down reruns the search in place, unlike the entry screen,
                        // which opens a new result screen.
                        search(inputView.getText().toString());
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the SEARCH_DATA_REFRESH event with the value true on every resume.
        AppEventBus.getInstance().postEventWithData(AppEventBus.SEARCH_DATA_REFRESH, true);
    }

    public void setupKeyboardListener() {
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page alive while switching, so a loaded page
        // is not rebuilt.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SearchBaseFragment curFragment = fragments.get(position);
                // Only an unloaded page is searched, so returning to a page does not search it
                // again.
                if (!curFragment.isLoaded()) {
                    refreshFragment(curFragment);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set after the listener is added, so a searchType other than the initial page 0 fires
        // onPageSelected and loads that page.
        viewPager.setCurrentItem(searchType);
    }

    @Override
    public void onLoadStarted(SearchBaseFragment fragment) {
        // Only a load of the visible page shows the loading dialog; loads of other pages start
        // without one.
        if (fragment.equals(fragments.get(viewPager.getCurrentItem()))) {
            showLoadingDialogDelayed(0);
        }
    }

    @Override
    public void onLoadFinished(SearchBaseFragment fragment) {
        // Dismisses the dialog without checking which fragment finished.
        dismissLoadingDialog();
    }

    @Override
    public void onAction(String actions, SearchBaseFragment fragment) {
        dismissLoadingDialog();
    }

    public static void start(BaseActivity context, String keyword, int searchType, String articleType, String articleTime) {
        // Same 2-character rule as search; this path passes no board name, so the result screen
        // uses the plain tab titles, and it records no history.
        if (StringUtils.isBlank(keyword) || keyword.length() < 2) {
            context.showShortToast("关键字长度至少为2位");
        } else {
            Intent intent = new Intent(context, SearchResultActivity.class);
            intent.putExtra(KEYWORD_KEY, keyword);
            intent.putExtra(SEARCH_TYPE_KEY, searchType);
            intent.putExtra(ARTICLE_TYPE_KEY, articleType);
            intent.putExtra(ARTICLE_TIME_KEY, articleTime);
            context.startActivity(intent);
        }
    }

    public static void startForResult(BaseActivity activity, String keyword, int searchType,
                                      String articleType, String articleTime, String boardName, int requestCode) {
        // Unlike start, this reports a short keyword with showTopToast, records a valid one in
        // history before launching, passes the board name, and opens the screen for a result under
        // the caller's requestCode.
        if (StringUtils.isBlank(keyword) || keyword.length() < 2) {
            activity.showTopToast("关键字长度至少为2位");
        } else {
            SharedPreferencesUtils.addUniqueToLimitedList(activity, "searchHistory", keyword, 15);
            Intent intent = new Intent(activity, SearchResultActivity.class);
            intent.putExtra(KEYWORD_KEY, keyword);
            intent.putExtra(SEARCH_TYPE_KEY, searchType);
            intent.putExtra(ARTICLE_TYPE_KEY, articleType);
            intent.putExtra(ARTICLE_TIME_KEY, articleTime);
            intent.putExtra(BOARD_NAME_KEY, boardName);
            activity.startActivityForResult(intent, requestCode);
        }

    }

    class ResultPagerAdapter extends FragmentPagerAdapter {

        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles by position; both it and fragments hold three entries.
            return tabTitles[position];
        }

        @Override
        public SearchBaseFragment getItem(int position) {
            // Returns the prebuilt instance, so the settings given in registerLayoutListener are
            // what the pager shows.
            return fragments.get(position);
        }
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_result;
    }
}
