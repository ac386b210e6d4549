package net.vallanex.home;

import android.app.Activity;
import android.view.View;

import net.vallanex.Jobs;
import net.vallanex.activity.index.HomeBoardEdit2Activity;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ForumState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab editor: from the home tab's edit button, remove and add tabs, save; the home tabs follow. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabEditTest {

    @Test
    public void editorRemovesAddsAndSavesTabs() {
        Activity main = Jobs.start();
        assertTrue(Jobs.login("bob", "bob123"));
        View root = main.getWindow().getDecorView();
        View tabs = AppHost.byId(root, "home_frame_layout_content_tab_list");
        // bob has no own navigation yet: the default tabs
        assertTrue(AppHost.texts(tabs), AppHost.texts(tabs).contains("测试"));

        AppHost.byId(AppHost.byId(root, "board_edit_btn"), "icon_view").performClick();
        AppHost.settle();
        Activity editor = AppHost.follow(main);
        assertTrue(String.valueOf(editor), editor instanceof HomeBoardEdit2Activity);
        View page = editor.getWindow().getDecorView();
        View home = AppHost.byId(page, "home_title_rv");
        View favorites = AppHost.byId(page, "home_collect_rv");
        assertEquals("推荐\n十大\n房产\n图集\n测试\n", AppHost.texts(home));
        // bob's favourite board not yet on the home tabs
        assertEquals("站务公告\n", AppHost.texts(favorites));

        AppHost.byId(page, "tv_edit").performClick();
        AppHost.settle();
        HomeFeedTest.clickText(home, "测试");
        HomeFeedTest.clickText(home, "图集");
        assertEquals("推荐\n十大\n房产\n", AppHost.texts(home));
        // saving with only the three fixed tabs is refused, and editing goes on
        AppHost.byId(page, "tv_edit").performClick();
        AppHost.settle();
        assertEquals("请至少选择1个版添加到首页频道", ShadowToast.getTextOfLatestToast());
        assertEquals("保存", ((android.widget.TextView) AppHost.byId(page, "tv_edit")).getText().toString());

        HomeFeedTest.clickText(favorites, "站务公告");
        // in edit mode the tabs after the three fixed ones carry the remove icon
        assertEquals("推荐\n十大\n房产\n站务公告\n−\n", AppHost.texts(home));
        AppHost.byId(page, "tv_edit").performClick();
        AppHost.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        // the server holds bob's tabs (十大 is the app's own), and the home tabs follow
        List<String> saved = new ArrayList<String>();
        for (ForumState.Nav nav : AppHost.server().state().myNavigation.get("bob")) {
            saved.add(nav.name);
        }
        assertEquals("[推荐, 房产, 站务公告]", saved.toString());
        String shown = AppHost.texts(tabs);
        assertEquals("推荐\n十大\n房产\n站务公告\n", shown);
    }
}
