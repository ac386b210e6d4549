/*
 * Checks the home publish button against each board's access score. Carol's saved tabs are put on
 * the fake server, she logs in, and the app is started again. Publishing from the Java编程 tab then
 * shows a refusal toast and starts nothing, while the 测试 tab opens PublishArticleActivity for that
 * board.
 */
package net.vallanex.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.vallanex.Jobs;
import net.vallanex.activity.thread.PublishArticleActivity;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ForumState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's publish button: the board's access score against the user's, then the new-topic screen. */
@RunWith(RobolectricTestRunner.class)
public class HomePublishTest {

    @Test
    public void publishChecksTheBoardScoreThenOpensTheNewTopicScreen() {
        // carol (score 50) keeps the Java board (access score 100) and the Test board (0) on her home tabs
        List<ForumState.Nav> tabs = new ArrayList<ForumState.Nav>();
        tabs.add(nav("global", "推荐", "global", "global"));
        tabs.add(nav("301", "Java编程", "board", "Java"));
        tabs.add(nav("102", "测试", "board", "Test"));
        // These tabs are stored under carol before she logs in, so the restarted app reads them as
        // her navigation.
        AppHost.server().state().myNavigation.put("carol", tabs);
        Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        // the app started again, now as carol
        Activity main = Jobs.start();
        View root = main.getWindow().getDecorView();
        ViewPager pager = (ViewPager) AppHost.byId(root, "home_frame_layout_content_view_pager");
        View publish = AppHost.byId(root, "publish_icon");

        HomeFeedTest.tab(root, pager, "Java编程");
        publish.performClick();
        AppHost.settle();
        assertEquals("当前积分不足，无法在该版面发贴", ShadowToast.getTextOfLatestToast());
        // A null here shows that the refused publish queued no activity start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        HomeFeedTest.tab(root, pager, "测试");
        publish.performClick();
        AppHost.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublishArticleActivity.class.getName(), started.getComponent().getClassName());
        // boardName carries the nav value Test, not the tab title 测试.
        assertEquals("Test", started.getStringExtra("boardName"));
    }

    /**
     * Fills in a navigation entry: typeId identifies the entry, name is the tab title, and type
     * together with value say what it shows, for example board with Test.
     */
    private static ForumState.Nav nav(String typeId, String name, String type, String value) {
        ForumState.Nav nav = new ForumState.Nav();
        nav.typeId = typeId;
        nav.name = name;
        nav.type = type;
        nav.value = value;
        return nav;
    }
}
