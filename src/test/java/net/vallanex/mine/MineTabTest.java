/*
 * Drives the main screen's fourth footer tab under Robolectric as a logged-in user. It checks the
 * profile texts in the header, clicks each entry, and asks AppHost.follow which activity was
 * started from the main screen. It then flips night mode and follows the main screen through its
 * relaunch and back. Both tests call Jobs.start and log in before the tab is opened.
 */
package net.vallanex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.TabHost;

import net.vallanex.Jobs;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.activity.manager.BoardManagerApply;
import net.vallanex.activity.mine.BlackListActivity;
import net.vallanex.activity.mine.MineDraftActivity;
import net.vallanex.activity.mine.MineReadHistoryActivity;
import net.vallanex.activity.mine.MineTopicReplyActivity;
import net.vallanex.activity.setting.AboutUsActivity;
import net.vallanex.activity.setting.SettingActivity;
import net.vallanex.activity.user.FansActivity;
import net.vallanex.activity.user.FriendsActivity;
import net.vallanex.util.SharedPreferencesUtils;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mine tab: the logged-in user's header and counts, the night-mode toggle and the entries it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Clicks the tab at index 3, the fourth footer tab, and returns the whole decor view, so
     * callers search the full window and not only the tab's page.
     */
    static View mineTab(Activity index) {
        TabHost host = (TabHost) AppHost.byId(index.getWindow().getDecorView(), "index_activity_footer_tab_host");
        host.getTabWidget().getChildAt(3).performClick();
        // Lets the tab switch and the fragment it shows run on the main looper before anything
        // reads the views.
        AppHost.settle();
        return index.getWindow().getDecorView();
    }

    @Test
    public void mineTabShowsProfileAndOpensEntries() {
        // Jobs.start returns the main screen, and every later click is traced back to it through
        // AppHost.follow.
        Activity index = Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        View root = mineTab(index);
        // The collected texts are also passed as the assertion message, so a failure prints
        // everything that was shown.
        String shown = AppHost.texts(root);
        assertTrue(shown, shown.contains("alice"));
        assertTrue(shown, shown.contains("昵称：爱丽丝"));
        assertTrue(shown, shown.contains("学童"));

        // root stays the main screen's window, so each entry below is clicked from the same tab
        // and follow reports the newest activity started from it.
        AppHost.byId(root, "fragment_mine_other_info_follow").performClick();
        Activity friends = AppHost.follow(index);
        assertTrue(friends instanceof FriendsActivity);
        assertTrue(AppHost.texts(friends), AppHost.texts(friends).contains("bob"));
        AppHost.byId(root, "fragment_mine_other_info_follower").performClick();
        Activity fans = AppHost.follow(index);
        assertTrue(fans instanceof FansActivity);
        assertTrue(AppHost.texts(fans), AppHost.texts(fans).contains("carol"));
        AppHost.byId(root, "fragment_mine_setting_item").performClick();
        assertTrue(AppHost.follow(index) instanceof SettingActivity);
        AppHost.byId(root, "fragment_mine_about_item").performClick();
        assertTrue(AppHost.follow(index) instanceof AboutUsActivity);
        AppHost.byId(root, "fragment_mine_other_info_black").performClick();
        assertTrue(AppHost.follow(index) instanceof BlackListActivity);
        AppHost.byId(root, "fragment_mine_read_history_item").performClick();
        assertTrue(AppHost.follow(index) instanceof MineReadHistoryActivity);
        AppHost.byId(root, "fragment_mine_mine_draft_item").performClick();
        assertTrue(AppHost.follow(index) instanceof MineDraftActivity);
        Ui.clickId(root, "fragment_mine_feedback_item");
        Activity advice = AppHost.follow(index);
        assertTrue(advice instanceof BoardActivity);
        assertEquals("Advice", advice.getIntent().getStringExtra("boardName"));
        AppHost.byId(root, "fragment_mine_other_info_article").performClick();
        assertTrue(AppHost.follow(index) instanceof MineTopicReplyActivity);

        // night mode: the switch is stored, the app-wide mode follows, and the main screen comes back in it on the
        // mine tab; switched back again from there
        boolean light = SharedPreferencesUtils.getBoolean2(index, "readTip", true);
        AppHost.byId(root, "fiv_mine_light_mode").performClick();
        AppHost.settle();
        assertEquals(!light, SharedPreferencesUtils.getBoolean2(index, "readTip", true));
        // Worked case: if light was true, the click stores false and the app-wide default must
        // become MODE_NIGHT_YES; if it was false, the default must become MODE_NIGHT_NO.
        assertEquals(light ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO,
                AppCompatDelegate.getDefaultNightMode());
        // The mode change recreates the main screen, so the resumed IndexActivity must be a new
        // instance; Jobs.night on it equals the old light flag.
        IndexActivity relaunched = Jobs.resumed(IndexActivity.class);
        assertNotSame(index, relaunched);
        assertEquals(light, Jobs.night(relaunched));
        // The toggle being shown on the new instance proves it came back on the mine tab and not
        // on the first tab.
        View toggle = AppHost.byId(relaunched.getWindow().getDecorView(), "fiv_mine_light_mode");
        assertTrue(toggle.isShown());
        toggle.performClick();
        AppHost.settle();
        // After the second click the flag is back to its starting value and a fresh resumed main
        // screen is in the opposite night state.
        assertEquals(light, SharedPreferencesUtils.getBoolean2(index, "readTip", true));
        assertEquals(!light, Jobs.night(Jobs.resumed(IndexActivity.class)));
    }

    @Test
    public void applyManagerEntryOpensTheApplication() {
        Activity index = Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        // The entry is found by its visible label, and Ui.click climbs to the nearest parent that
        // has a click listener.
        Ui.click(mineTab(index), "申请版主");
        Activity apply = AppHost.follow(index);
        assertTrue(apply instanceof BoardManagerApply);
        assertTrue(AppHost.texts(apply), AppHost.texts(apply).contains("已绑定手机号"));
    }
}
