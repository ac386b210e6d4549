/*
 * Exercises searching through the real activities. The search helper switches the tab, types a
 * keyword and follows to the page the button started. filter, click, list and row dig into view
 * trees to drive drop-downs, dialogs and result rows. favourite and follows scan the shared forum
 * state, so a tap in the UI can be checked against what the server stored. The first test removes
 * its account's collected board and follow before starting, because both are left in the state for
 * later runs.
 */
package net.vallanex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.vallanex.Jobs;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.search.SearchActivity;
import net.vallanex.activity.search.SearchResultActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.view.form.FormSearchInput;

import host.AppHost;
import server.ForumState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the home header: articles with filters, boards, users, history; a board-scoped search. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /** Types the keyword on the search page, on the given tab, and opens the result page. */
    static Activity search(SearchActivity page, int tab, String keyword) {
        View root = page.getWindow().getDecorView();
        ((ViewPager) AppHost.byId(root, "activity_search_view_pager")).setCurrentItem(tab);
        // Settling lets the pager finish switching, so the keyword goes to the page of the chosen
        // tab.
        AppHost.settle();
        ((FormSearchInput) AppHost.byId(root, "search_content_activity_input_view")).setText(keyword);
        AppHost.byId(root, "search_content_activity_search_btn").performClick();
        AppHost.settle();
        // Returns the activity the search button started, which is the result page when the
        // keyword is accepted.
        return AppHost.follow(page);
    }

    /** Picks an option of a filter drop-down under root, as a person taps the menu and then the option. */
    static void filter(View root, String menu, String option) {
        // Every touchable is scanned, and the last drop-down whose menu label matches wins. The
        // menu must exist, since a null tab fails at the click below.
        View tab = null;
        for (View v : root.getTouchables()) {
            if (v instanceof net.vallanex.view.widget.DropDownMenu && menu.equals(((net.vallanex.view.widget.DropDownMenu) v).getMenu())) {
                tab = v;
            }
        }
        tab.performClick();
        AppHost.settle();
        // Options carry a tag of menu and option joined by a semicolon, e.g. "近30天;全部时间". They are
        // looked up only after the menu has opened and settled.
        root.findViewWithTag(menu + ";" + option).performClick();
        AppHost.settle();
    }

    /** Clicks the visible text view under root that shows the text. */
    static boolean click(View root, String text) {
        // The search is depth-first, and the first matching text view is clicked. Only the view's
        // own visibility is checked, not its parents'. False means nothing matched, so a missing
        // label is not an error here.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())
                && root.getVisibility() == View.VISIBLE) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The result list of a tab, known by its adapter (or its own class). */
    static RecyclerView list(View root, String adapter) {
        // A recycler matches by the simple name of its own class or of its adapter, so a list
        // subclass can be found by its class name. The first match in depth-first order is
        // returned, or null if nothing matches.
        if (root instanceof RecyclerView && (root.getClass().getSimpleName().equals(adapter)
                || ((RecyclerView) root).getAdapter() != null && ((RecyclerView) root).getAdapter().getClass().getSimpleName().equals(adapter))) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = list(group.getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // This works only for positions already laid out; for any other position the view holder
        // is null.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean favourite(ForumState state, String user, String boardId) {
        // A user without a favourites entry has no collected boards.
        ForumState.Favorites favorites = state.favorites.get(user);
        if (favorites != null) {
            for (ForumState.FavBoard board : favorites.boards) {
                if (board.boardId.equals(boardId)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean follows(ForumState state, String accountId, String friendId) {
        for (ForumState.Follow follow : state.follows) {
            if (follow.accountId.equals(accountId) && follow.friendId.equals(friendId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void searchArticlesBoardsAndUsers() {
        // carol neither has the board among her favourites nor follows bob yet, whatever ran before
        ForumState state = AppHost.server().state();
        // The state's monitor is held while entries are removed, and removal goes through the
        // iterators so neither list is changed under its own loop.
        synchronized (state) {
            if (state.favorites.get("carol") != null) {
                for (java.util.Iterator<ForumState.FavBoard> it = state.favorites.get("carol").boards.iterator(); it.hasNext(); ) {
                    if (it.next().boardId.equals("211")) {
                        it.remove();
                    }
                }
            }
            for (java.util.Iterator<ForumState.Follow> it = state.follows.iterator(); it.hasNext(); ) {
                ForumState.Follow follow = it.next();
                if (follow.accountId.equals("1003") && follow.friendId.equals("1002")) {
                    it.remove();
                }
            }
        }
        Activity index = Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        AppHost.byId(index.getWindow().getDecorView(), "search_container").performClick();
        SearchActivity page = (SearchActivity) AppHost.follow(index);
        View root = page.getWindow().getDecorView();

        // an empty keyword is refused on the spot
        AppHost.byId(root, "search_content_activity_search_btn").performClick();
        AppHost.settle();
        // An empty keyword fails the two-character minimum before any request is made, and no
        // result page starts.
        assertEquals("关键字长度至少为2位", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.follow(page));

        // articles of all time (the seed's posts are older than 30 days), main posts only
        filter(root, "近30天", "全部时间");
        Activity result = search(page, 0, "测试");
        assertTrue(result instanceof SearchResultActivity);
        String shown = AppHost.texts(result);
        assertTrue(shown, shown.contains("测试发帖"));
        View resultRoot = result.getWindow().getDecorView();
        // the hit (with an image) opens its topic from the image area
        AppHost.byId(row(list(resultRoot, "LoadMoreRecyclerView"), 0), "item_image_show_area").performClick();
        AppHost.settle();
        // Row 0 is the first hit; tapping its image area opened the topic page.
        assertTrue(AppHost.follow(result) instanceof TopicActivity);

        // boards: add one to the favourites, open it
        assertFalse(favourite(state, "carol", "211"));
        result = search(page, 1, "棋牌");
        resultRoot = result.getWindow().getDecorView();
        shown = AppHost.texts(result);
        assertTrue(shown, shown.contains("棋牌"));
        // The collect button of the board row at position 1 is tapped, then the forum state is
        // checked for the board id.
        View boardRow = row(list(resultRoot, "BoardAdapter"), 1);
        AppHost.byId(boardRow, "item_btn_text").performClick();
        AppHost.settle();
        assertTrue(favourite(state, "carol", "211"));
        assertTrue(AppHost.texts(boardRow), AppHost.texts(boardRow).contains("已收藏"));
        // the row, bound again (as when scrolled away and back), still shows it collected
        RecyclerView boards = list(resultRoot, "BoardAdapter");
        // Rebinding position 1 checks that the collected label comes from the data, not only from
        // the view the click changed.
        boards.getAdapter().notifyItemChanged(1);
        AppHost.settle();
        boardRow = row(boards, 1);
        assertTrue(AppHost.texts(boardRow), AppHost.texts(boardRow).contains("已收藏"));
        boardRow.performClick();
        AppHost.settle();
        assertTrue(AppHost.follow(result) instanceof BoardActivity);

        // users: follow one, open the profile
        result = search(page, 2, "bob");
        resultRoot = result.getWindow().getDecorView();
        View userRow = row(list(resultRoot, "UserAdapter"), 1);
        assertTrue(AppHost.texts(userRow), AppHost.texts(userRow).contains("+ 关注"));
        AppHost.byId(userRow, "item_friend_name_btn_text").performClick();
        AppHost.settle();
        // The follow is stored by account ids, with the follower first.
        assertTrue(follows(state, "1003", "1002"));
        assertTrue(AppHost.texts(userRow), AppHost.texts(userRow).contains("已关注"));
        userRow.performClick();
        AppHost.settle();
        assertTrue(AppHost.follow(result) instanceof UserInfoActivity);

        // the keywords are kept in the history, newest first, and cleared on request
        page.finish();
        // Relaunching makes the page read the stored history again.
        page = AppHost.launch(SearchActivity.class);
        shown = AppHost.texts(page);
        // The last keyword searched comes first: the user keyword, then the board keyword, then
        // the article keyword.
        assertTrue(shown, shown.indexOf("bob") < shown.indexOf("棋牌") && shown.indexOf("棋牌") < shown.indexOf("测试"));
        View clear = AppHost.byId(page.getWindow().getDecorView(), "clear_history_btn");
        clear.performClick();
        AppHost.settle();
        // The clear button asks first, and its confirm button is found by its text inside the
        // dialog.
        click(AppHost.dialog().getWindow().getDecorView(), "确定");
        AppHost.settle();
        assertTrue(SharedPreferencesUtils.getStringList(page, "searchHistory").isEmpty());
        // The history list is looked up under the clear button's grandparent, which holds both
        // views.
        View history = AppHost.byId((View) clear.getParent().getParent(), "search_history_list");
        assertEquals(0, ((android.view.ViewGroup) history).getChildCount());
    }

    @Test
    public void boardScopedSearchWithEssenceFilter() {
        Jobs.start();
        // The board id and name extras give the board page its scope. Its search icon then opens a
        // search page that still offers the site-wide board and user tabs.
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), BoardActivity.class);
        intent.putExtra(BoardActivity.EXTRA_BOARD_ID, "102");
        intent.putExtra(BoardActivity.EXTRA_BOARD_NAME, "Test");
        BoardActivity board = AppHost.launch(BoardActivity.class, intent);
        AppHost.byId(board.getWindow().getDecorView(), "iconfont_search_view").performClick();
        SearchActivity page = (SearchActivity) AppHost.follow(board);
        View root = page.getWindow().getDecorView();
        String shown = AppHost.texts(page);
        assertTrue(shown, shown.contains("全站版面") && shown.contains("全站用户"));

        // only this board's essence topics, of all time: the board's topic is no essence
        filter(root, "只搜本版的主题", "只搜本版的精华主题");
        filter(root, "近30天", "全部时间");
        Activity result = search(page, 0, "测试");
        View resultRoot = result.getWindow().getDecorView();
        // The board has no essence topic, so the list is hidden and the empty message shows.
        assertEquals(View.GONE, list(resultRoot, "LoadMoreRecyclerView").getVisibility());
        assertTrue(AppHost.texts(result), AppHost.texts(result).contains("没有找到相关内容"));

        // all this board's topics: found
        filter(resultRoot, "只搜本版的主题", "只搜本版的主题");
        // Changing the filter on the result page reloads the list in place, without a new search.
        shown = AppHost.texts(list(resultRoot, "LoadMoreRecyclerView"));
        assertTrue(shown, shown.contains("测试发帖"));
    }
}
