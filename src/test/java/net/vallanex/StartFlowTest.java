package net.vallanex;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import net.vallanex.activity.index.IndexActivity;

import host.AppHost;
import host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start command's flow, from the launcher to the main screen, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void startShowsPrivacyThenMainScreenWithHomeFeed() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Activity main = StartApp.run(new PrintStream(printed, true, "UTF-8"));
        String out = printed.toString("UTF-8");

        // the privacy text from /agreement/view, shown before the main screen
        int privacy = out.indexOf("我们只收集提供论坛服务所需的信息");
        int index = out.indexOf("== IndexActivity ==");
        assertTrue(out, privacy >= 0 && index > privacy);

        // the main screen: four footer tabs, the home tabs from /profile/navigation with 十大 at index 1
        assertTrue(main instanceof IndexActivity);
        FragmentTabHost tabs = (FragmentTabHost) AppHost.byId(main.getWindow().getDecorView(), "index_activity_footer_tab_host");
        assertEquals(4, tabs.getTabWidget().getTabCount());
        String screen = out.substring(index);
        for (String text : new String[]{"收藏", "消息", "我的", "推荐", "十大", "房产", "图集"}) {
            assertTrue(text + " in " + screen, screen.contains(text));
        }
        assertTrue(screen, screen.indexOf("推荐") < screen.indexOf("十大") && screen.indexOf("十大") < screen.indexOf("房产"));

        // the home feed's first topics from the seed (/hot/global: most replied first), on screen
        assertTrue(screen, screen.contains("测试发帖") && screen.indexOf("测试发帖") < screen.indexOf("Java 8 的 Lambda 怎么用"));
        View list = AppHost.byId(main.getWindow().getDecorView(), "fragment_home_list_view");
        assertTrue("feed list height " + list.getHeight(), list.getHeight() > 300);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        View header = AppHost.byId(main.getWindow().getDecorView(), "homeSearchViewHeader");
        assertTrue("feed below the header", at[1] >= header.getBottom());
    }
}
