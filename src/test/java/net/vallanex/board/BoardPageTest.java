/*
 * Walks a logged-in user through board pages against the local server, checking what a board
 * shows, what it refuses, and that its actions reach the server's state. The helpers cover the
 * common moves: openBoard starts a board and returns the screen it opened, view finds a view by
 * resource name, tab switches the board's pager, and favorite reads the server's favourite boards
 * for a user. The steps share open screens, so each step settles before the next tap.
 */
package net.vallanex.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import net.vallanex.Jobs;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.board.EssenceBoardFragment;
import net.vallanex.activity.search.SearchActivity;
import net.vallanex.activity.thread.EssenceTopicActivity;
import net.vallanex.activity.thread.PublishArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.ForumState;

@RunWith(RobolectricTestRunner.class)
public class BoardPageTest {

    /**
     * BoardActivity.start only launches the board; settle runs the launch, and follow then returns
     * the screen opened from `from`, failing unless it is a BoardActivity.
     */
    private static Activity openBoard(Activity from, String id, String name) {
        BoardActivity.start(from, id, name);
        AppHost.settle();
        Activity board = AppHost.follow(from);
        assertTrue(board instanceof BoardActivity);
        return board;
    }

    private static View view(Activity activity, String id) {
        return AppHost.byId(activity.getWindow().getDecorView(), id);
    }

    /**
     * Index 2 is used below as the essence tab and index 3 as the pinned tab.
     */
    private static void tab(Activity board, int index) {
        ((ViewPager) view(board, "board_thread_list_fragments")).setCurrentItem(index);
        AppHost.settle();
    }

    /**
     * A user with no favourites entry counts as having no favourite boards; otherwise the boards
     * are matched by id.
     */
    private static boolean favorite(String user, String boardId) {
        ForumState.Favorites favorites = AppHost.server().state().favorites.get(user);
        if (favorites == null) {
            return false;
        }
        for (ForumState.FavBoard f : favorites.boards) {
            if (f.boardId.equals(boardId)) {
                return true;
            }
        }
        return false;
    }

    /** carol (score 50) on the Java board (access score 100) and on the pinned-topic board. */
    @Test
    public void boardPage() {
        Activity index = Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        Activity board = openBoard(index, "301", "Java");
        String shown = AppHost.texts(board);
        assertTrue(shown, shown.contains("Java编程") && shown.contains("新主题") && shown.contains("置顶"));
        assertTrue(shown, shown.contains("Java 8 的 Lambda 怎么用") && shown.contains("1回复"));

        // managers sheet
        view(board, "manager_container").performClick();
        AppHost.settle();
        assertTrue(AppHost.texts(AppHost.dialog()), AppHost.texts(AppHost.dialog()).contains("鲍勃"));
        AppHost.dialog().dismiss();

        // publishing is refused: carol's score is below the board's access score
        view(board, "publish_icon").performClick();
        AppHost.settle();
        assertEquals("水木积分≥100可在本版发表文章", ShadowToast.getTextOfLatestToast());
        // follow returns null here: the refused publish opened no screen.
        assertNull(AppHost.follow(board));

        // favourite star on, then off: the server's favourites follow
        assertFalse(favorite("carol", "301"));
        view(board, "favorite_board_btn").performClick();
        AppHost.settle();
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(board).contains("已收藏"));
        assertTrue(favorite("carol", "301"));
        view(board, "favorite_board_btn").performClick();
        AppHost.settle();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(favorite("carol", "301"));

        // essence tab, then its topic
        tab(board, 2);
        // Takes the pager's child at index 2 as the essence page and finds its list by resource
        // name through getIdentifier; this holds only while the pager's child order matches the
        // tab order.
        RecyclerView essence = (RecyclerView) ((ViewPager) view(board, "board_thread_list_fragments")).getChildAt(2).findViewById(
                board.getResources().getIdentifier("recycler_view", "id", board.getPackageName()));
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the tab
        // switch must have settled first.
        AppHost.byId(essence.findViewHolderForAdapterPosition(0).itemView, "header_text").performClick();
        AppHost.settle();
        Activity topic = AppHost.follow(board);
        assertTrue(topic instanceof EssenceTopicActivity);
        assertTrue(AppHost.texts(topic), AppHost.texts(topic).contains("想把匿名类改成 Lambda，有什么要注意的？") && AppHost.texts(topic).contains("注意 this 的指向不同。"));

        // board-scoped search
        view(board, "iconfont_search_view").performClick();
        AppHost.settle();
        Activity search = AppHost.follow(board);
        assertTrue(search instanceof SearchActivity);
        assertEquals("Java", search.getIntent().getStringExtra("boardName"));
        // the closed board screen leaves no event receiver of its essence tab behind
        assertEquals(1, Jobs.receivers(EssenceBoardFragment.class));
        Jobs.close(board);
        assertEquals(0, Jobs.receivers(EssenceBoardFragment.class));

        // a board open to everyone: pinned tab, and the editor opens
        Activity announce = openBoard(index, "101", "Announce");
        tab(announce, 3);
        assertTrue(AppHost.texts(announce), AppHost.texts(announce).contains("欢迎来到示例论坛"));
        view(announce, "publish_icon").performClick();
        AppHost.settle();
        Activity editor = AppHost.follow(announce);
        assertTrue(editor instanceof PublishArticleActivity);
        assertNotNull(editor);
    }

    /** The home icon starts the main screen (singleTask) again: the running one comes back on the home tab. */
    @Test
    public void homeIconReturnsToTheRunningMainScreen() {
        Activity index = Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        ((TabHost) view(index, "index_activity_footer_tab_host")).getTabWidget().getChildAt(3).performClick();
        AppHost.settle();
        assertTrue(AppHost.texts(index), AppHost.texts(index).contains("昵称：卡萝尔"));
        Activity board = openBoard(index, "301", "Java");
        view(board, "iconfont_home_view").performClick();
        AppHost.settle();
        // assertSame requires the running IndexActivity instance itself, not a new one, and the
        // board must be finishing.
        assertSame(index, AppHost.follow(board));
        assertTrue(board.isFinishing());
        // The nickname is no longer shown, which proves the main screen left tab 3 for the home
        // tab.
        assertFalse(AppHost.texts(index), AppHost.texts(index).contains("昵称：卡萝尔"));
    }
}
