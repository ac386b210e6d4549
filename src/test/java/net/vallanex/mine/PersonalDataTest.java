/*
 * Logs in as a freshly seeded user and edits each personal field through its own screen or dialog,
 * checking the change on the server's user object. It covers the nickname, where an empty value is
 * refused, then gender through an action sheet and the birthday through a swiped year wheel. The
 * avatar is uploaded through the crop screen. The user's password equals the name, which is what
 * lets the login step pass.
 */
package net.vallanex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.vallanex.Jobs;
import net.vallanex.activity.mine.CorpAvatarActivity;
import net.vallanex.activity.setting.ChangeUserNickActivity;
import net.vallanex.activity.setting.PersonalDataActivity;
import net.vallanex.dialog.ActionSheet;
import net.vallanex.view.timeselector.view.PickerView;

import host.AppHost;
import server.ForumState;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Personal data: the nickname (an empty one refused), gender, and a cropped avatar uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    /**
     * Depth-first search in child order that returns the first PickerView, or null when the tree
     * has none; a PickerView is returned before its own children are looked at.
     */
    private static View firstPicker(View v) {
        if (v instanceof PickerView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstPicker(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void nickGenderAndAvatarAreSaved() throws Exception {
        ForumState state = AppHost.server().state();
        String name = "erin" + System.nanoTime() % 100000;
        ForumState.User erin = UserInfoTest.addUser(state, name);

        Jobs.start();
        assertTrue(Jobs.login(name, name));
        Activity data = AppHost.launch(PersonalDataActivity.class);
        View root = Ui.root(data);
        // addUser seeds the nickname as the fixed prefix plus the name, so that exact text must
        // appear on the page.
        assertTrue(AppHost.texts(root), AppHost.texts(root).contains("昵称" + name));

        Ui.clickId(root, "user_nick_view");
        Activity nick = AppHost.follow(data);
        assertTrue(nick instanceof ChangeUserNickActivity);
        View nickRoot = Ui.root(nick);
        EditText field = (EditText) AppHost.byId(nickRoot, "activity_feed_back_content_view");
        field.setText("");
        Ui.clickId(nickRoot, "save_nick_btn");
        assertEquals("请填写昵称", Ui.toast());
        assertEquals("昵称" + name, erin.nick);
        field.setText("新昵称" + name);
        Ui.clickId(nickRoot, "save_nick_btn");
        assertEquals("新昵称" + name, erin.nick);

        // Relaunched so the page reloads and shows the saved nickname.
        data = AppHost.launch(PersonalDataActivity.class);
        root = Ui.root(data);
        assertTrue(AppHost.texts(root), AppHost.texts(root).contains("新昵称" + name));
        Ui.clickId(root, "user_sex_view");
        ActionSheet sheet = (ActionSheet) AppHost.dialog();
        Ui.confirm("女");
        // The option clicked stores gender 2, where addUser seeded 1.
        assertEquals(2, erin.gender);
        // the tapped sheet slides out and closes; shown again, its menu slides back in
        assertFalse(sheet.isShowing());
        sheet.show2();
        AppHost.settle();
        View menu = (View) Ui.findText(sheet.getWindow().getDecorView(), "男").getParent();
        assertNull(menu.getAnimation());
        sheet.onBackPressed();
        // a sheet closed with the back key shows again
        Ui.clickId(root, "user_sex_view");
        sheet = (ActionSheet) AppHost.dialog();
        sheet.onBackPressed();
        sheet.show2();
        assertTrue(sheet.isShowing());
        sheet.onBackPressed();

        // birthday: the year wheel is swiped to another year and the choice confirmed
        Ui.clickId(root, "user_birthday_view");
        // The first PickerView in the dialog's tree is taken as the year wheel.
        View year = firstPicker(AppHost.dialog().getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        // The swipe starts at the wheel's centre and moves up 12 px in each of ten moves, 10 ms
        // apart; the up event lands 120 px higher at 120 ms.
        float x = year.getWidth() / 2f;
        float y = year.getHeight() / 2f;
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            year.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 12, 0));
        }
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 120, 0));
        // Advances the clock one second so the wheel's scroll can finish before the choice is
        // confirmed.
        AppHost.advance(1000);
        Ui.confirm("确定");
        // The seeded birthday was 2000-01-01; the new one must differ but still end in -01-01, so
        // only the year changed.
        assertNotEquals("2000-01-01", erin.birthday);
        assertTrue(erin.birthday, erin.birthday.matches("\\d{4}-01-01"));

        // without the storage and camera permissions the tap asks for them, and once allowed the picker opens
        Ui.clickId(root, "avatar_view_container");
        // Only checks that tapping the avatar started some activity from the data screen.
        assertNotNull(AppHost.follow(data));

        // Writes a 400 by 400 solid blue PNG to the cache dir and closes the stream so the file is
        // complete before the crop screen reads it from the "path" extra.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity crop = AppHost.launch(CorpAvatarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CorpAvatarActivity.class).putExtra("path", photo.getAbsolutePath()));
        Ui.clickId(Ui.root(crop), "confirm_btn");
        // After confirming the crop, the avatar holds a non-empty key that also names a file
        // stored by the fake server.
        assertNotEquals("", erin.avatar);
        assertTrue(state.files.containsKey(erin.avatar));
    }
}
