/*
 * Seeds a user with one topic, logs in as another account, and opens the seeded user's profile by
 * name. From there it follows and unfollows through the profile button and the friends list, and
 * opens messages, friends, fans and articles. It then blocks the user and works the blacklist,
 * where a block younger than a day cannot be removed until its createTime is backdated. Each step
 * is checked against the fake server's follow and blacklist collections.
 */
package net.vallanex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.vallanex.Jobs;
import net.vallanex.activity.message.UserMessageActivity;
import net.vallanex.activity.mine.BlackListActivity;
import net.vallanex.activity.user.FansActivity;
import net.vallanex.activity.user.FriendsActivity;
import net.vallanex.activity.user.UserArticlesActivity;
import net.vallanex.activity.user.UserInfoActivity;

import host.AppHost;
import server.ForumState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's profile: details, follow and unfollow, message, friends and fans, articles, blocking and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Adds a user whose password equals the name and whose id falls in 60000 to 69999, e.g.
     * remainder 4321 gives "64321". It is public so other tests can seed users that log in with
     * login(name, name).
     */
    public static ForumState.User addUser(ForumState state, String name) {
        ForumState.User u = new ForumState.User();
        u.id = String.valueOf(60000 + System.nanoTime() % 10000);
        u.name = name;
        u.password = name;
        u.nick = "昵称" + name;
        u.avatar = "";
        u.birthday = "2000-01-01";
        u.mobile = "";
        u.title = "";
        u.levelTitle = "新手";
        u.gender = 1;
        u.createTime = System.currentTimeMillis();
        state.users.add(u);
        return u;
    }

    /**
     * Linear scan for a follow in one direction only; a follow from `to` to `from` does not count.
     */
    private static boolean follows(ForumState state, String from, String to) {
        for (ForumState.Follow f : state.follows) {
            if (f.accountId.equals(from) && f.friendId.equals(to)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void profileIsFollowedMessagedAndBlocked() {
        ForumState state = AppHost.server().state();
        String name = "dave" + System.nanoTime() % 100000;
        ForumState.User dave = addUser(state, name);
        String subject = "戴夫的主题" + System.nanoTime() % 100000;
        MyArticlesTest.addTopic(state, "102", dave.id, subject);

        Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        // The "userId" extra carries the user's name, not the generated numeric id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", name);
        Activity info = AppHost.launch(UserInfoActivity.class, intent);
        AppHost.settle();
        View root = Ui.root(info);
        String shown = AppHost.texts(root);
        assertTrue(shown, shown.contains("昵称" + name));
        assertTrue(shown, shown.contains(subject));

        // The same button toggles: the first tap adds the follow for account 1001 and the second
        // removes it, and the label changes to match each time.
        Ui.clickId(root, "activity_user_info_add_user_btn");
        assertTrue(follows(state, "1001", dave.id));
        assertTrue(AppHost.texts(root), AppHost.texts(root).contains("取消关注"));
        Ui.clickId(root, "activity_user_info_add_user_btn");
        assertFalse(follows(state, "1001", dave.id));
        assertTrue(AppHost.texts(root), AppHost.texts(root).contains("+ 关注"));

        // followed again, then unfollowed from my friends list
        Ui.clickId(root, "activity_user_info_add_user_btn");
        assertTrue(follows(state, "1001", dave.id));
        // Opened with from "mine" and this user name, the friends list lists this account's
        // follows, so the cancel view in the row removes the follow.
        Activity mine = AppHost.launch(FriendsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class)
                .putExtra("from", "mine").putExtra("userName", "alice"));
        assertTrue(AppHost.texts(mine), AppHost.texts(mine).contains(name));
        Ui.inRow(Ui.root(mine), name, "cancel_btn").performClick();
        AppHost.settle();
        assertFalse(follows(state, "1001", dave.id));
        // Launched again so the list is fetched anew and the removed follow is gone.
        mine = AppHost.launch(FriendsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class)
                .putExtra("from", "mine").putExtra("userName", "alice"));
        assertFalse(AppHost.texts(mine).contains(name));

        // These clicks still go to the profile's views, so follow(info) reports the screen each
        // button started.
        Ui.clickId(root, "activity_user_info_send_message_btn");
        assertTrue(AppHost.follow(info) instanceof UserMessageActivity);

        Ui.clickId(root, "user_follow_number_view");
        assertTrue(AppHost.follow(info) instanceof FriendsActivity);
        Ui.clickId(root, "user_fans_number_view");
        assertTrue(AppHost.follow(info) instanceof FansActivity);

        Activity articles = AppHost.launch(UserArticlesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserArticlesActivity.class).putExtra("userId", name));
        assertTrue(AppHost.texts(articles), AppHost.texts(articles).contains(subject));

        // Blocking needs two dialogs, the action menu and then the confirmation; the new entry is
        // the last in state.blacks, and blacks saves the list size to locate it.
        Ui.clickId(root, "activity_user_info_more_btn");
        Ui.confirm("拉黑Ta");
        Ui.confirm("确认");
        int blacks = state.blacks.size();
        assertEquals(dave.id, state.blacks.get(blacks - 1).blackAccountId);

        // the blacklist: the memo is saved; a block younger than a day can't be removed yet
        Activity list = AppHost.launch(BlackListActivity.class);
        View listRoot = Ui.root(list);
        assertTrue(AppHost.texts(listRoot), AppHost.texts(listRoot).contains(name));
        ((EditText) Ui.inRow(listRoot, name, "item_black_mome")).setText("刷屏");
        Ui.inRow(listRoot, name, "save_memo_view").performClick();
        AppHost.settle();
        assertEquals("刷屏", state.blacks.get(blacks - 1).memo);
        // Removal of the fresh block is refused with a dialog, and confirming it leaves the count
        // at blacks.
        Ui.inRow(listRoot, name, "item_delete_view").performClick();
        AppHost.settle();
        assertTrue(AppHost.texts(AppHost.dialog()).contains("24小时后才能移除"));
        Ui.confirm("确认");
        assertEquals(blacks, state.blacks.size());

        // Moves createTime back 2 × 24 × 3600 × 1000 = 172,800,000 ms, two days, so the block is
        // older than a day.
        state.blacks.get(blacks - 1).createTime -= 2 * 24 * 3600 * 1000L;
        // The list is relaunched so it reloads with the backdated entry before removal is tried
        // again.
        list = AppHost.launch(BlackListActivity.class);
        listRoot = Ui.root(list);
        Ui.inRow(listRoot, name, "item_delete_view").performClick();
        AppHost.settle();
        assertEquals(blacks - 1, state.blacks.size());
        assertFalse(AppHost.texts(listRoot).contains(name));
    }
}
