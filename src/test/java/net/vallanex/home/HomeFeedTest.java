package net.vallanex.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.vallanex.Jobs;
import net.vallanex.activity.home.HomeFragment3;
import net.vallanex.activity.thread.TopicActivity;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tabs: the tabs, each kind of page, and a topic tapped from the feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void homeTabsShowEachPageAndATopicOpens() {
        Activity main = Jobs.start();
        View root = main.getWindow().getDecorView();
        ViewPager pager = (ViewPager) AppHost.byId(root, "home_frame_layout_content_view_pager");

        // 推荐 (/hot/global): most replied first
        String hot = AppHost.texts(page(pager));
        assertTrue(hot, hot.indexOf("测试发帖") >= 0 && hot.indexOf("测试发帖") < hot.indexOf("Java 8 的 Lambda 怎么用"));
        // the private board's topic is not listed for a guest
        assertFalse(hot, hot.contains("内部讨论：版规修订"));
        // each list's feed ad from the server shows in its place
        assertTrue(hot, hot.contains("新手必读：发帖指南"));

        // 十大: ranked topics
        String topTen = tab(root, pager, "十大");
        assertTrue(topTen, topTen.contains("测试发帖") && topTen.contains("1") && topTen.contains("十大热帖周报"));
        // 房产 (channel c1): only the channel's topics
        String channel = tab(root, pager, "房产");
        assertTrue(channel, channel.contains("今日风景") && channel.contains("周末下棋"));
        assertFalse(channel, channel.contains("Java 8 的 Lambda 怎么用"));
        // the property channel's head carries the carousel banner; its ad opens the topic it names
        View image = clickable(AppHost.byId(page(pager), "banner"));
        assertNotNull(image);
        image.performClick();
        AppHost.settle();
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("5003", ad.getStringExtra("topicId"));
        // 图集 (album): articles with images
        String album = tab(root, pager, "图集");
        assertTrue(album, album.contains("今日风景") && album.contains("测试发帖") && album.contains("摄影大赛开始报名"));
        assertFalse(album, album.contains("周末下棋"));
        // 测试 (board Test): that board's recent topics
        String board = tab(root, pager, "测试");
        assertTrue(board, board.contains("测试发帖"));
        assertFalse(board, board.contains("今日风景"));

        // a topic tapped in the feed opens TopicActivity on that topic
        tab(root, pager, "推荐");
        // 十大's page, made again next to it, listens for the app's events once
        assertEquals(1, Jobs.receivers(HomeFragment3.class));
        clickText(page(pager), "测试发帖");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(started);
        assertEquals(TopicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5002", started.getStringExtra("topicId"));
        Activity topic = AppHost.follow(main);
        assertTrue(AppHost.texts(topic), AppHost.texts(topic).contains("测试发帖"));
    }

    /** Taps the home tab titled `title` (as a person does) and returns what its page shows. */
    static String tab(View root, ViewPager pager, String title) {
        View tabs = AppHost.byId(root, "home_frame_layout_content_tab_list");
        clickText(tabs, title);
        AppHost.settle();
        return AppHost.texts(page(pager));
    }

    /** The page the pager shows now. */
    static View page(ViewPager pager) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    /** Clicks the first view showing `text`, through its nearest ancestor that takes clicks. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.settle();
    }

    static View clickable(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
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
