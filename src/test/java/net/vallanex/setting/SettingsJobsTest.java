/*
 * Drives the settings screen and its neighbours as a user would, starting from the main screen's
 * footer tabs. Each change is checked in the stored preferences, the app singleton or the shared
 * forum state. openSettings and changePassword wrap taps that several tests repeat, while click
 * and icon read dialogs and the password rule marks. Tests that change shared server data put it
 * back afterwards: the password is changed back, and the version map is restored in a finally
 * block, so other tests on the same server see the seed values.
 */
package net.vallanex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import net.vallanex.Jobs;
import net.vallanex.R;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.activity.push.MiAndHuaWeiPushActivity;
import net.vallanex.activity.setting.AboutUsActivity;
import net.vallanex.activity.setting.BindPhoneActivity;
import net.vallanex.activity.setting.FeedBackActivity;
import net.vallanex.activity.setting.ChangePasswordActivity;
import net.vallanex.activity.setting.SettingActivity;
import net.vallanex.activity.setting.TextSizeChangeActivity;
import net.vallanex.activity.user.UserProtocolActivity;
import net.vallanex.application.App;
import net.vallanex.dialog.VersionUpgradeDialog;
import net.vallanex.util.SharedPreferencesUtils;

import host.AppHost;
import server.ForumState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen from the mine tab: password, text size, cache, push, layout, read mode, tail, Wi-Fi, phone, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Tab 3 of the footer opens the mine page, whose settings item starts the settings screen.
     * Settling between the two taps lets the tab's content be created before its item is looked
     * up.
     */
    static SettingActivity openSettings(Activity index) {
        TabHost host = (TabHost) AppHost.byId(index.getWindow().getDecorView(), "index_activity_footer_tab_host");
        host.getTabWidget().getChildAt(3).performClick();
        AppHost.settle();
        AppHost.byId(index.getWindow().getDecorView(), "fragment_mine_setting_item").performClick();
        // Casts whatever activity the tap started, so the test fails at once if a different screen
        // opened.
        return (SettingActivity) AppHost.follow(index);
    }

    static void changePassword(ChangePasswordActivity form, String old, String neu) {
        View root = form.getWindow().getDecorView();
        ((EditText) AppHost.byId(root, "activity_change_pwd_text_password")).setText(old);
        ((EditText) AppHost.byId(root, "activity_change_pwd_text_new_password")).setText(neu);
        // Settling after confirm lets the server reply and its toast arrive before the caller
        // checks them.
        AppHost.byId(root, "confirm_btn").performClick();
        AppHost.settle();
    }

    /** Clicks the visible text view under root that shows the text. */
    static boolean click(View root, String text) {
        // Finds, depth-first, the first visible text view showing exactly this text. Parents'
        // visibility is not checked, and false means nothing matched.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.getVisibility() == View.VISIBLE) {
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

    /**
     * Returns the text of a rule mark, a check or a cross, so rule states can be compared as
     * strings.
     */
    static String icon(View root, String id) {
        return ((TextView) AppHost.byId(root, id)).getText().toString();
    }

    @Test
    public void changePasswordWithItsRules() {
        Activity index = Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        SettingActivity settings = openSettings(index);
        View root = settings.getWindow().getDecorView();
        ForumState.User carol = AppHost.server().state().user("carol");

        AppHost.byId(root, "setting_activity_safe_btn").performClick();
        ChangePasswordActivity form = (ChangePasswordActivity) AppHost.follow(settings);
        View formRoot = form.getWindow().getDecorView();
        // The form shows the logged-in account name.
        assertTrue(AppHost.texts(form), AppHost.texts(form).contains("carol"));

        // the rule list follows the new password as it is typed
        ((EditText) AppHost.byId(formRoot, "activity_change_pwd_text_new_password")).setText("abc1");
        // The marks update as soon as the text is set, without a submit; "abc1" meets only the
        // second and third rule.
        assertEquals("✕", icon(formRoot, "condition1_icon"));
        assertEquals("✓", icon(formRoot, "condition2_icon"));
        assertEquals("✓", icon(formRoot, "condition3_icon"));
        assertEquals("✕", icon(formRoot, "condition4_icon"));

        // too short: refused here; a wrong old password: refused by the server
        changePassword(form, "carol123", "abc1");
        // Four characters fail the length rule on the form itself.
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        changePassword(form, "wrong-old", "carol-new-1");
        // A long enough new password reaches the server, which refuses the wrong old one, and the
        // stored password stays as seeded.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("carol123", carol.password);

        changePassword(form, "carol123", "carol-new-1");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("carol-new-1", carol.password);
        // Success closes the form.
        assertTrue(form.isFinishing());

        // and back, for the other tests of this server
        AppHost.byId(root, "setting_activity_safe_btn").performClick();
        // The settings screen that started the first form is still there, so its button opens a
        // new form. Changing the password back keeps the seeded one for later logins.
        changePassword((ChangePasswordActivity) AppHost.follow(settings), "carol-new-1", "carol123");
        assertEquals("carol123", carol.password);
    }

    static SwitchButton switchOf(View root, String item) {
        // The switch is looked up inside the given row, because every row's switch is found by the
        // same id.
        return (SwitchButton) AppHost.byId(AppHost.byId(root, item), "menu_switch_btn");
    }

    @Test
    public void settingsTextSizeSwitchesCacheAndLogout() {
        Activity index = Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        SettingActivity settings = openSettings(index);
        View root = settings.getWindow().getDecorView();
        ForumState.User alice = AppHost.server().state().user("alice");

        // text size: the preview list follows at once, the settings row shows the choice
        AppHost.byId(root, "setting_activity_text_size_btn").performClick();
        TextSizeChangeActivity sizes = (TextSizeChangeActivity) AppHost.follow(settings);
        TextView subject = (TextView) AppHost.byId(sizes.getWindow().getDecorView(), "header_text");
        // The header size before the change is kept, to show that the preview grows at once.
        float before = subject.getTextSize();
        AppHost.byId(sizes.getWindow().getDecorView(), "font_size_big").performClick();
        AppHost.settle();
        // The big size is stored as the string "19".
        assertEquals("19", SharedPreferencesUtils.getString2(settings, "topicSubjectTextSize"));
        assertTrue(subject.getTextSize() > before);
        sizes.finish();
        settings.finish();
        AppHost.settle();
        // A freshly launched settings screen reads the stored size, so its row must show the big
        // label.
        settings = AppHost.launch(SettingActivity.class);
        root = settings.getWindow().getDecorView();
        assertTrue(AppHost.texts(AppHost.byId(root, "setting_activity_text_size_btn")).contains("大"));

        // push off and on again, kept by the server
        switchOf(root, "setting_activity_message_btn").toggle();
        AppHost.settle();
        // Turning push off stores "0" locally and clears the server's flag; toggling again sets
        // the flag back.
        assertEquals("0", SharedPreferencesUtils.getString2(settings, "messageTip"));
        assertFalse(alice.push);
        switchOf(root, "setting_activity_message_btn").toggle();
        AppHost.settle();
        assertTrue(alice.push);

        // layout
        AppHost.byId(root, "setting_activity_page_layout_streamline").performClick();
        // The streamline layout is stored as "0" on the click itself, before any settle.
        assertEquals("0", SharedPreferencesUtils.getString2(settings, "layoutTip"));

        // the signature tail off: posts go without it
        assertTrue(App.getInstance().getSignature().length() > 0);
        // The seeded signature is not empty; turning the tail off empties it in the app singleton.
        switchOf(root, "setting_activity_tail_btn").toggle();
        AppHost.settle();
        assertEquals("", App.getInstance().getSignature());

        // Wi-Fi auto-download (asks for the storage permission, which is given)
        switchOf(root, "setting_activity_wifi_download_btn").toggle();
        AppHost.settle();
        // Auto-download on is stored as "1".
        assertEquals("1", SharedPreferencesUtils.getString2(settings, "wifiAutoDownload"));

        // clear the cache after confirming
        AppHost.byId(root, "setting_activity_cache_btn").performClick();
        AppHost.settle();
        click(AppHost.dialog().getWindow().getDecorView(), "确定");
        // Cache clearing finishes after a delay, so the clock is moved 3.5 s forward before the
        // done toast is checked.
        AppHost.advance(3500);
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

        // the phone binding entry: alice has no phone yet
        assertTrue(AppHost.texts(AppHost.byId(root, "setting_phone_btn")).contains("绑定手机号"));
        AppHost.byId(root, "setting_phone_btn").performClick();
        assertTrue(AppHost.follow(settings) instanceof BindPhoneActivity);

        // log out
        AppHost.byId(root, "setting_activity_exit_btn").performClick();
        AppHost.settle();
        // Logging out clears the login in the app singleton and closes the settings screen.
        assertFalse(App.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void readModeRelaunchesTheScreensInNightModeAndBack() {
        Activity index = Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        SettingActivity settings = openSettings(index);
        // The settings screen starts in day mode.
        assertFalse(Jobs.night(settings));

        AppHost.byId(settings.getWindow().getDecorView(), "setting_read_mode_black").performClick();
        AppHost.settle();
        // Choosing black recreates the screen, so the resumed settings activity is a new instance
        // in night mode.
        SettingActivity dark = Jobs.resumed(SettingActivity.class);
        assertNotSame(settings, dark);
        assertTrue(Jobs.night(dark));
        // Night resources are in effect, so the main text color resolves to 0xFFDDDDDD.
        assertEquals(0xFFDDDDDD, dark.getResources().getColor(R.color.mainTextColor));
        // readTip holds false for night. It is read with true as the default, so a missing key
        // would fail.
        assertFalse(SharedPreferencesUtils.getBoolean2(dark, "readTip", true));
        View root = dark.getWindow().getDecorView();
        // Each mode row has a more_view mark that is visible only on the chosen mode.
        assertEquals(View.VISIBLE, AppHost.byId(AppHost.byId(root, "setting_read_mode_black"), "more_view").getVisibility());
        assertEquals(View.GONE, AppHost.byId(AppHost.byId(root, "setting_read_mode_light"), "more_view").getVisibility());
        // the main screen behind follows
        assertNotSame(index, Jobs.resumed(IndexActivity.class));

        // black again changes nothing
        AppHost.byId(root, "setting_read_mode_black").performClick();
        AppHost.settle();
        // Choosing the mode already in use recreates nothing, and the same instance stays resumed.
        assertSame(dark, Jobs.resumed(SettingActivity.class));

        // a new start comes up at night, with night marked in the settings
        Activity nightIndex = Jobs.start();
        // The mode survives a restart.
        assertTrue(Jobs.night(nightIndex));
        dark = openSettings(nightIndex);
        assertTrue(Jobs.night(dark));
        root = dark.getWindow().getDecorView();
        assertEquals(View.VISIBLE, AppHost.byId(AppHost.byId(root, "setting_read_mode_black"), "more_view").getVisibility());

        // light brings the day back, and the next start is light
        AppHost.byId(root, "setting_read_mode_light").performClick();
        AppHost.settle();
        SettingActivity light = Jobs.resumed(SettingActivity.class);
        assertNotSame(dark, light);
        assertFalse(Jobs.night(light));
        // Light stores true, read with false as the default, so only a stored value passes.
        assertTrue(SharedPreferencesUtils.getBoolean2(light, "readTip", false));
        assertFalse(Jobs.night(Jobs.start()));
    }

    @Test
    public void versionUpgradeOncePerVersionAboutAndDownload() {
        ForumState state = AppHost.server().state();
        // A copy of the seed version map is put back in the finally block, so a failing step still
        // leaves the seed for other tests.
        java.util.Map<String, Object> seedVersion = new java.util.LinkedHashMap<String, Object>(state.version);
        try {
            // the server now offers a newer version than the app's 1.0.0
            state.version.put("version", "9.9.9");
            state.version.put("updateContent", "修复若干问题");
            state.version.put("downloadUrl", "https://file.board.example/app/vallanex-9.9.9.apk");

            // the main screen offers it once, with its download and install stages
            Activity index = Jobs.start();
            // Starting the main screen offers the newer version as soon as it opens.
            Dialog upgrade = AppHost.dialog();
            assertTrue(String.valueOf(upgrade), upgrade instanceof VersionUpgradeDialog);
            String shown = AppHost.texts(upgrade);
            assertTrue(shown, shown.contains("9.9.9") && shown.contains("修复若干问题"));
            AppHost.byId(upgrade.getWindow().getDecorView(), "confirm_btn_view").performClick();
            // Confirming starts the download, and once settled the dialog shows the install stage.
            AppHost.settle();
            assertTrue(AppHost.texts(upgrade), AppHost.texts(upgrade).contains("即将安装最新版"));
            upgrade.dismiss();
            // A second start with the same offered version shows no upgrade dialog, so the offer
            // is made once per version.
            index = Jobs.start();
            assertFalse(AppHost.dialog() instanceof VersionUpgradeDialog);

            // About: the version, a check through the OPEN host, the download, the agreement
            assertTrue(Jobs.login("alice", "alice123"));
            TabHost host = (TabHost) AppHost.byId(index.getWindow().getDecorView(), "index_activity_footer_tab_host");
            host.getTabWidget().getChildAt(3).performClick();
            AppHost.settle();
            AppHost.byId(index.getWindow().getDecorView(), "fragment_mine_about_item").performClick();
            AboutUsActivity about = (AboutUsActivity) AppHost.follow(index);
            View root = about.getWindow().getDecorView();
            // The app's own version, 1.0.0, is shown below the offered 9.9.9.
            assertTrue(AppHost.texts(about), AppHost.texts(about).contains("版本号 1.0.0"));
            AppHost.byId(root, "activity_about_us_check_update").performClick();
            AppHost.settle();
            Dialog found = AppHost.dialog();
            assertTrue(AppHost.texts(found), AppHost.texts(found).contains("发现新版本") && AppHost.texts(found).contains("修复若干问题"));
            ((android.app.AlertDialog) found).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button of the new-version dialog starts the download; settling brings
            // up the dialog asking whether to install.
            AppHost.settle();
            Dialog done = AppHost.dialog();
            assertTrue(AppHost.texts(done), AppHost.texts(done).contains("是否安装"));
            done.dismiss();
            // The agreement button opens the user protocol.
            AppHost.byId(root, "activity_about_us_role_sm_btn").performClick();
            assertTrue(AppHost.follow(about) instanceof UserProtocolActivity);
        } finally {
            // clear followed by putAll restores the seed entries in the same map instance that the
            // server reads.
            state.version.clear();
            state.version.putAll(seedVersion);
        }
    }

    @Test
    public void feedbackSentThroughOpenHost() {
        Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        // no screen of the app opens the form; a push naming it does
        String body = "{\"fields\":{\"after_open\":\"go_activity\",\"activity\":\"" + FeedBackActivity.class.getName() + "\"}}";
        // The push body's fields name the form's class for go_activity, and the push screen starts
        // that activity, which the test follows.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MiAndHuaWeiPushActivity.class).putExtra("body", body);
        FeedBackActivity form = (FeedBackActivity) AppHost.follow(AppHost.launch(MiAndHuaWeiPushActivity.class, push));
        View root = form.getWindow().getDecorView();
        // The list is held by reference, so records the server adds later appear in it.
        java.util.List<java.util.Map<String, String>> records = AppHost.server().state().records;
        int before = records.size();

        // empty: refused with a word; over 1000 characters: marked and not sent
        AppHost.byId(root, "activity_feed_back_confirm").performClick();
        AppHost.settle();
        assertEquals("请填写您的意见或建议", ShadowToast.getTextOfLatestToast());
        StringBuilder tooLong = new StringBuilder();
        // 1001 characters, one over the limit.
        for (int i = 0; i < 1001; i++) {
            tooLong.append('长');
        }
        ((EditText) AppHost.byId(root, "activity_feed_back_content_view")).setText(tooLong);
        // The error mark and the 1001/1000 counter show as soon as the text is set, and the submit
        // then sends nothing.
        assertEquals(View.VISIBLE, AppHost.byId(root, "error_view").getVisibility());
        assertTrue(AppHost.texts(form), AppHost.texts(form).contains("1001/1000"));
        AppHost.byId(root, "activity_feed_back_confirm").performClick();
        AppHost.settle();
        assertEquals(before, records.size());

        // The nanosecond suffix makes this opinion unique, so the loop below finds this run's
        // record; if several match, the last one wins.
        String opinion = "希望搜索能按作者筛选 " + System.nanoTime();
        ((EditText) AppHost.byId(root, "activity_feed_back_content_view")).setText(opinion);
        AppHost.byId(root, "activity_feed_back_confirm").performClick();
        AppHost.settle();
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast());
        java.util.Map<String, String> sent = null;
        for (java.util.Map<String, String> record : records) {
            if (opinion.equals(record.get("opinion"))) {
                sent = record;
            }
        }
        assertTrue(String.valueOf(records), sent != null);
        // The stored record names the request kind, the logged-in account and the OS.
        assertEquals("addUserOpinion", sent.get("kind"));
        assertEquals("alice", sent.get("user"));
        assertEquals("android", sent.get("mobileOs"));
        // Sending closes the form.
        assertTrue(form.isFinishing());
    }
}
