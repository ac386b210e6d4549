/*
 * Checks that dragging in the tab editor reorders carol's home tabs. Her four tabs are put on the
 * fake server, she logs in, and the editor opens from the home tab's edit button. In edit mode a
 * synthetic press, hold and drag carries 测试 onto 图集. Saving must then store the new order on the
 * server and refresh the home tab list.
 */
package net.vallanex.home;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import net.vallanex.Jobs;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ForumState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tab editor: a tab held and dragged onto another changes places with it, and the order is saved. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabReorderTest {

    @Test
    public void draggedTabChangesPlaceAndTheOrderIsSaved() throws Exception {
        List<ForumState.Nav> tabs = new ArrayList<ForumState.Nav>();
        tabs.add(nav("global", "推荐", "global", "global"));
        tabs.add(nav("c1", "房产", "channel", "c1"));
        tabs.add(nav("album", "图集", "album", "album"));
        tabs.add(nav("102", "测试", "board", "Test"));
        AppHost.server().state().myNavigation.put("carol", tabs);
        Activity main = Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        View root = main.getWindow().getDecorView();
        AppHost.byId(AppHost.byId(root, "board_edit_btn"), "icon_view").performClick();
        AppHost.settle();
        Activity editor = AppHost.follow(main);
        View page = editor.getWindow().getDecorView();
        RecyclerView home = (RecyclerView) AppHost.byId(page, "home_title_rv");
        assertEquals("推荐\n十大\n房产\n图集\n测试\n", AppHost.texts(home));

        AppHost.byId(page, "tv_edit").performClick();
        AppHost.settle();
        // hold 测试 (the fifth tab), then drag it onto 图集
        View from = home.getChildAt(4);
        View to = home.getChildAt(3);
        // The drag starts at the centre of the held tab.
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(home, down, MotionEvent.ACTION_DOWN, x, y);
        // The pause between pressing and the first move lets the touch count as held before it
        // travels.
        Thread.sleep(600);
        touch(home, down, MotionEvent.ACTION_MOVE, x + 1, y + 1);
        // a little past the target's centre, as a finger carrying the tab over it
        float tx = to.getLeft() + to.getWidth() * 0.75f;
        float ty = to.getTop() + to.getHeight() * 0.25f;
        for (int step = 1; step <= 10; step++) {
            // This moves in ten equal steps. For example, with x at 100 and tx at 200, step 3
            // lands at 130 and step 10 at 200. Each step advances the clock by 50 ms, 500 ms in
            // all.
            touch(home, down, MotionEvent.ACTION_MOVE, x + (tx - x) * step / 10, y + (ty - y) * step / 10);
            AppHost.advance(50);
        }
        touch(home, down, MotionEvent.ACTION_UP, tx, ty);
        AppHost.settle();
        // The two tabs have changed places. Each tab after the three fixed ones carries the remove
        // sign while editing.
        assertEquals("推荐\n十大\n房产\n测试\n−\n图集\n−\n", AppHost.texts(home));

        AppHost.byId(page, "tv_edit").performClick();
        AppHost.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<String> saved = new ArrayList<String>();
        for (ForumState.Nav nav : AppHost.server().state().myNavigation.get("carol")) {
            saved.add(nav.name);
        }
        // The saved order leaves out 十大, matching the four entries the server was given.
        assertEquals("[推荐, 房产, 测试, 图集]", saved.toString());
        assertEquals("推荐\n十大\n房产\n测试\n图集\n", AppHost.texts(AppHost.byId(root, "home_frame_layout_content_tab_list")));
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Every event shares the one downTime, so they form a single gesture. Each event is
        // recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static ForumState.Nav nav(String typeId, String name, String type, String value) {
        ForumState.Nav nav = new ForumState.Nav();
        nav.typeId = typeId;
        nav.name = name;
        nav.type = type;
        nav.value = value;
        return nav;
    }
}
