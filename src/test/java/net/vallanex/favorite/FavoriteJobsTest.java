/*
 * Exercises the favourites tab and the read history against the fake forum server. Setup writes
 * favourites directly into ForumState for a fresh user, logs that user in through Jobs, opens the
 * main screen's favourites tab and locates the fragment page. Rows are then found by their visible
 * text and driven through edit, delete, cancel and save. The results are checked both on screen
 * and in the server state or the stored read records.
 */
package net.vallanex.favorite;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.vallanex.Jobs;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.favorite.FavoriteBoardFragment;
import net.vallanex.activity.favorite.FavoriteBoardListActivity;
import net.vallanex.activity.favorite.FavoriteListFragment;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.activity.mine.MineReadHistoryActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.entity.ReadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import server.ForumState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The favourites tab (boards with folders, topics) and the read history. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {

    /** Boards and a folder listed; the folder and a board open; a removal cancelled, then one saved and kept on a later cancel. */
    @Test
    public void favoriteBoardsOpenEditAndSave() {
        // ForumState is shared with the app through AppHost.server, so entries added here are what
        // the app reads back.
        ForumState state = AppHost.server().state();
        String name = newUser(state);
        ForumState.Favorites fav = state.favoritesOf(name);
        ForumState.Folder folder = new ForumState.Folder();
        folder.id = 1;
        folder.name = "常去的";
        fav.folders.add(folder);
        fav.boards.add(favBoard("102", 0));
        fav.boards.add(favBoard("201", 0));
        fav.boards.add(favBoard("301", 1));

        FragmentActivity index = mainScreen(name);
        View page = page(index, FavoriteBoardFragment.class);
        String shown = AppHost.texts(page);
        assertTrue(shown, shown.contains("常去的") && shown.contains("测试") && shown.contains("贴图") && shown.contains("共3个"));
        assertFalse(shown, shown.contains("Java编程"));

        click(page, "常去的");
        Activity folderScreen = AppHost.follow(index);
        assertTrue(folderScreen instanceof FavoriteBoardListActivity);
        assertTrue(AppHost.texts(folderScreen), AppHost.texts(folderScreen).contains("Java编程"));
        folderScreen.finish();
        // the top level (id 0) lists its folder next to its boards
        Intent top = new Intent(RuntimeEnvironment.getApplication(), FavoriteBoardListActivity.class);
        // PARENT_ID 0 asks for the top level, which should list the folder by name.
        Activity topScreen = AppHost.launch(FavoriteBoardListActivity.class, top.putExtra(FavoriteBoardListActivity.PARENT_ID, 0));
        assertTrue(AppHost.texts(topScreen), AppHost.texts(topScreen).contains("常去的"));
        topScreen.finish();

        click(page, "测试");
        assertTrue(AppHost.follow(index) instanceof BoardActivity);

        // a removal that is cancelled changes nothing
        AppHost.byId(page, "edit_btn").performClick();
        AppHost.settle();
        rowOf(page, "贴图", "del_icon_view").performClick();
        AppHost.settle();
        // The row leaves the screen as soon as it is deleted, but nothing reaches the server until
        // save. The cancel below restores the row, and the count stays at 3.
        assertFalse(AppHost.texts(page).contains("贴图"));
        AppHost.byId(page, "cancel_btn").performClick();
        AppHost.settle();
        assertTrue(AppHost.texts(page).contains("贴图"));
        assertEquals(3, fav.boards.size());

        AppHost.byId(page, "edit_btn").performClick();
        AppHost.settle();
        rowOf(page, "贴图", "del_icon_view").performClick();
        AppHost.byId(page, "save_btn").performClick();
        AppHost.settle();
        fav = state.favoritesOf(name);
        assertEquals(2, fav.boards.size());
        for (ForumState.FavBoard fb : fav.boards) {
            assertFalse("201".equals(fb.boardId));
        }
        assertEquals("常去的", fav.folders.get(0).name);
        assertTrue(AppHost.texts(page).contains("共2个"));

        // editing again and cancelling does not bring the saved removal back
        AppHost.byId(page, "edit_btn").performClick();
        AppHost.settle();
        AppHost.byId(page, "cancel_btn").performClick();
        AppHost.settle();
        shown = AppHost.texts(page);
        assertFalse(shown, shown.contains("贴图"));
        assertTrue(shown, shown.contains("测试") && shown.contains("共2个"));
        // The saved count must survive a later cancel, so cancel restores only the last saved list
        // and not the original three boards.
        assertEquals(2, state.favoritesOf(name).boards.size());
    }

    /** Favourite topics: listed, one opened, one removed. */
    @Test
    public void favoriteTopicsOpenAndRemove() {
        ForumState state = AppHost.server().state();
        String name = newUser(state);
        ForumState.Favorites fav = state.favoritesOf(name);
        fav.topics.add(favTopic("5001", 1));
        fav.topics.add(favTopic("5003", 2));
        fav.topics.add(favTopic("5004", 3));

        FragmentActivity index = mainScreen(name);
        View page = page(index, FavoriteListFragment.class);
        String shown = AppHost.texts(page);
        assertTrue(shown, shown.contains("欢迎来到示例论坛") && shown.contains("今日风景") && shown.contains("共3个"));

        click(page, "今日风景");
        assertTrue(AppHost.follow(index) instanceof TopicActivity);

        AppHost.byId(page, "edit_btn").performClick();
        AppHost.settle();
        // In the topic and history lists the delete control in a row is opt_icon, whereas the
        // board list uses del_icon_view.
        rowOf(page, "欢迎来到示例论坛", "opt_icon").performClick();
        AppHost.byId(page, "save_btn").performClick();
        AppHost.settle();
        List<String> left = new ArrayList<>();
        for (ForumState.FavTopic ft : state.favoritesOf(name).topics) {
            left.add(ft.topicId);
        }
        assertEquals("[5003, 5004]", left.toString());
        assertFalse(AppHost.texts(page).contains("欢迎来到示例论坛"));
    }

    /** Topics read are listed in the read history; one deleted, then all cleared. */
    @Test
    public void readHistoryListsDeletesAndClears() {
        // Jobs.start with no login is enough here. Opening each TopicActivity is what adds the
        // topic to the read history.
        Jobs.start();
        AppHost.launch(TopicActivity.class, topic("5002"));
        AppHost.launch(TopicActivity.class, topic("5005"));

        Activity history = AppHost.launch(MineReadHistoryActivity.class);
        String shown = AppHost.texts(history);
        assertTrue(shown, shown.contains("测试发帖") && shown.contains("周末下棋"));

        // The history is an activity rather than a fragment, so its rows are searched from the
        // window's decor view.
        View root = history.getWindow().getDecorView();
        AppHost.byId(root, "edit_btn").performClick();
        AppHost.settle();
        rowOf(root, "测试发帖", "opt_icon").performClick();
        AppHost.byId(root, "save_btn").performClick();
        AppHost.settle();
        List<String> left = new ArrayList<>();
        for (ReadRecord r : ReadRecord.readList(0, 50)) {
            left.add(r.getExpId());
        }
        assertFalse(left.contains("5002"));
        assertTrue(left.contains("5005"));
        assertFalse(AppHost.texts(history).contains("测试发帖"));

        AppHost.byId(root, "edit_btn").performClick();
        AppHost.settle();
        AppHost.byId(root, "clear_all_history").performClick();
        AppHost.byId(root, "save_btn").performClick();
        AppHost.settle();
        assertEquals(0, ReadRecord.readList(0, 50).size());
    }

    /**
     * EXTRA_FROM_NAME is set to "test" alongside the topic id for every launch.
     */
    private static Intent topic(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class)
                .putExtra(TopicActivity.EXTRA_TOPIC_ID, id).putExtra(TopicActivity.EXTRA_FROM_NAME, "test");
    }

    /**
     * This logs in with the user name as the password, which newUser makes equal. It then opens
     * the footer tab at index 1, whose nested fragments page() searches.
     */
    private static FragmentActivity mainScreen(String name) {
        Jobs.start();
        assertTrue(Jobs.login(name, name));
        FragmentActivity index = AppHost.launch(IndexActivity.class);
        View tabs = AppHost.byId(index.getWindow().getDecorView(), "index_activity_footer_tab_host");
        ((FragmentTabHost) tabs).getTabWidget().getChildTabViewAt(1).performClick();
        AppHost.settle();
        return index;
    }

    private static String newUser(ForumState state) {
        ForumState.User u = new ForumState.User();
        // Derived from System.nanoTime. For example, a reading ending in 123456 gives id 33456
        // (30000 + 3456) and name fav23456.
        u.id = String.valueOf(30000 + System.nanoTime() % 10000);
        u.name = "fav" + System.nanoTime() % 100000;
        u.password = u.name;
        u.nick = u.name;
        u.avatar = "";
        u.title = "";
        u.mobile = "";
        u.birthday = "2000-01-01";
        u.levelTitle = "新手";
        u.createTime = System.currentTimeMillis();
        state.users.add(u);
        return u.name;
    }

    private static ForumState.FavBoard favBoard(String boardId, int folderId) {
        ForumState.FavBoard fb = new ForumState.FavBoard();
        fb.boardId = boardId;
        fb.folderId = folderId;
        // addTime is in seconds: milliseconds divided by 1000.
        fb.addTime = System.currentTimeMillis() / 1000;
        return fb;
    }

    private static ForumState.FavTopic favTopic(String topicId, long createTime) {
        ForumState.FavTopic ft = new ForumState.FavTopic();
        ft.topicId = topicId;
        ft.createTime = createTime;
        return ft;
    }

    /**
     * The favourite pages are nested one level down, inside each tab fragment's child manager.
     * Only an exact class match counts. If no page matches, an AssertionError naming the class is
     * thrown.
     */
    private static View page(FragmentActivity index, Class<? extends Fragment> cls) {
        for (Fragment tab : index.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f.getClass() == cls) {
                    return f.getView();
                }
            }
        }
        throw new AssertionError(cls);
    }

    /** The view named `id` in the list row that shows `text`. */
    private static View rowOf(View root, String text, String id) {
        View v = find(root, text);
        assertNotNull(text, v);
        // Climbs from the text toward the root until an ancestor holds a view with the given id,
        // which is taken to be the row's control.
        while (AppHost.byId(v, id) == null) {
            v = (View) v.getParent();
        }
        return AppHost.byId(v, id);
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        // The text view itself often has no listener, so the click goes to the nearest ancestor
        // that has one, followed by a settle.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.settle();
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text in gone or invisible rows
        // never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact after trimming, and the search is depth-first in child order, so the
        // first match is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
