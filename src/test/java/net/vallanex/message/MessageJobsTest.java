/*
 * Runs the messages tab against the fake forum server's shared state. Each test adds its own
 * users, messages, blacklist entries or notifications, with nanoTime-based names so that repeated
 * runs don't clash, and does this before logging in so the screens fetch them. It then checks both
 * what the screens show and what changed on the server. The text-based helpers find and click
 * views by visible text, climbing to a clickable or deletable ancestor, and confirm taps the open
 * dialog's button.
 */
package net.vallanex.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.vallanex.Jobs;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.activity.manager.ManageBoardManagerApply;
import net.vallanex.activity.message.NotifyDetailActivity;
import net.vallanex.activity.message.NotifyFragment;
import net.vallanex.activity.message.NotifyFragment2;
import net.vallanex.activity.message.NotifyLikeDetailActivity;
import net.vallanex.activity.message.NotifyLikeFragment;
import net.vallanex.activity.message.UserMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.ForumState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The messages tab: conversations, a conversation, notifications and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * The seeded message embeds this URL. Tapping the message text in the chat is expected to open
     * ManageBoardManagerApply.
     */
    private static final String LINK = "https://portal.example/manage/approvables";

    /** Inbox: the badge, the list, opening marks read, sending (an empty body is refused), the approval link, delete. */
    @Test
    public void conversationIsListedReadAnsweredAndDeleted() {
        ForumState state = AppHost.server().state();
        String pal = "pal" + System.nanoTime() % 100000;
        ForumState.User u = addUser(state, pal);
        // The message goes to "1001", which is also the sender id asserted after alice sends, so
        // it lands in alice's inbox unread.
        addMessage(state, u.id, "1001", "一起来审批：" + LINK);

        Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        FragmentActivity index = AppHost.launch(IndexActivity.class);
        View tabs = AppHost.byId(index.getWindow().getDecorView(), "index_activity_footer_tab_host");
        // Tab index 2 is the messages tab, whose footer item carries the unread badge.
        View messageTab = ((FragmentTabHost) tabs).getTabWidget().getChildTabViewAt(2);
        assertEquals(View.VISIBLE, AppHost.byId(messageTab, "footer_item_new_message").getVisibility());

        messageTab.performClick();
        AppHost.settle();
        String shown = AppHost.texts(index);
        assertTrue(shown, shown.contains(pal) && shown.contains("一起来审批："));

        click(index.getWindow().getDecorView(), pal);
        Activity chat = AppHost.follow(index);
        assertTrue(chat instanceof UserMessageActivity);
        assertTrue(AppHost.texts(chat).contains(pal));
        // The seeded message is the last one added, and opening the conversation marks it read on
        // the server.
        assertTrue(state.messages.get(state.messages.size() - 1).read);

        // an empty body is refused: the button stays off and nothing is sent
        int count = state.messages.size();
        View send = AppHost.byId(chat.getWindow().getDecorView(), "user_message_send_btn");
        // With an empty body the send button is disabled, and a tap on it adds no message.
        assertFalse(send.isEnabled());
        send.performClick();
        AppHost.settle();
        assertEquals(count, state.messages.size());

        ((EditText) AppHost.byId(chat.getWindow().getDecorView(), "user_message_input_view")).setText("收到，马上看");
        pause();
        send.performClick();
        AppHost.settle();
        assertEquals(count + 1, state.messages.size());
        // The reply is appended right after the existing messages, so it sits at index count.
        ForumState.Message sent = state.messages.get(count);
        assertEquals("1001", sent.senderId);
        assertEquals(u.id, sent.recipientId);
        assertTrue(AppHost.texts(chat).contains("收到，马上看"));

        click(chat.getWindow().getDecorView(), "一起来审批：");
        assertTrue(AppHost.follow(chat) instanceof ManageBoardManagerApply);

        // delete the conversation from the list
        chat.finish();
        AppHost.settle();
        // The name's text view is nested inside the row, so the loop climbs parents until it
        // reaches the ancestor that holds the delete view.
        View row = find(index.getWindow().getDecorView(), pal, true);
        while (AppHost.byId(row, "item_delete_view") == null) {
            row = (View) row.getParent();
        }
        AppHost.byId(row, "item_delete_view").performClick();
        AppHost.settle();
        confirm();
        // Deleting hides the conversation rather than removing it: every message between alice and
        // the pal keeps existing, with "1001" added to hiddenFor.
        for (ForumState.Message m : state.messages) {
            if (m.senderId.equals(u.id) || m.recipientId.equals(u.id)) {
                assertTrue(m.hiddenFor.contains("1001"));
            }
        }
        assertFalse(AppHost.texts(index).contains(pal));
    }

    /** A user who blacklisted alice refuses her message; one she blacklisted shows as blocked. */
    @Test
    public void blockedConversationsRefuseSending() {
        ForumState state = AppHost.server().state();
        ForumState.User refuses = addUser(state, "deny" + System.nanoTime() % 100000);
        ForumState.User blocked = addUser(state, "shut" + System.nanoTime() % 100000);
        // refused is owned by the new user and lists alice ("1001"); blacked is owned by alice and
        // lists the other user.
        ForumState.Black refused = addBlack(state, refuses.id, "1001");
        ForumState.Black blacked = addBlack(state, "1001", blocked.id);
        Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));

        Activity chat = AppHost.launch(UserMessageActivity.class, chatIntent(refuses));
        int count = state.messages.size();
        ((EditText) AppHost.byId(chat.getWindow().getDecorView(), "user_message_input_view")).setText("在吗");
        AppHost.byId(chat.getWindow().getDecorView(), "user_message_send_btn").performClick();
        AppHost.settle();
        // Sending to someone who blacklisted alice fails on the server, and the screen shows the
        // refusal. The message count stays the same.
        assertTrue(AppHost.texts(chat).contains("对方权限限制，发送失败"));
        assertEquals(count, state.messages.size());

        chat = AppHost.launch(UserMessageActivity.class, chatIntent(blocked));
        ((EditText) AppHost.byId(chat.getWindow().getDecorView(), "user_message_input_view")).setText("在吗");
        TextView send = (TextView) AppHost.byId(chat.getWindow().getDecorView(), "user_message_send_btn");
        // When alice has blacklisted the other user, the send button shows the blocked label and
        // stays disabled even with text typed.
        assertEquals("已拉黑", send.getText().toString());
        assertFalse(send.isEnabled());
        // alice's blacklist is seed state other tests count
        state.blacks.remove(refused);
        state.blacks.remove(blacked);
    }

    /** As UserMessageActivity.start builds it. */
    private static Intent chatIntent(ForumState.User u) {
        return new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class)
                .putExtra("speakerId", u.id).putExtra("title", u.name);
    }

    private static ForumState.Black addBlack(ForumState state, String owner, String black) {
        ForumState.Black b = new ForumState.Black();
        // nanoTime keeps ids distinct between calls made in one run.
        b.id = "b" + System.nanoTime();
        b.accountId = owner;
        b.blackAccountId = black;
        b.createTime = System.currentTimeMillis();
        state.blacks.add(b);
        return b;
    }

    /** Replies, likes and mentions: listed, one opened (marked read), all marked read. */
    @Test
    public void notificationsAreListedOpenedAndMarkedRead() {
        ForumState state = AppHost.server().state();
        String tag = "n" + System.nanoTime();
        // The three notifications all start with status "1". The fragments they appear in are
        // checked below by class.
        ForumState.Notify reply = addNotify(state, tag + "r", 2, "9004");
        ForumState.Notify like = addNotify(state, tag + "l", 3, "8001");
        ForumState.Notify at = addNotify(state, tag + "a", 1, "9005");

        Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        FragmentActivity index = AppHost.launch(IndexActivity.class);
        View tabs = AppHost.byId(index.getWindow().getDecorView(), "index_activity_footer_tab_host");
        ((FragmentTabHost) tabs).getTabWidget().getChildTabViewAt(2).performClick();
        AppHost.settle();

        View replies = page(index, NotifyFragment.class);
        View likes = page(index, NotifyLikeFragment.class);
        View mentions = page(index, NotifyFragment2.class);
        assertTrue(AppHost.texts(replies).contains("测试回复一楼。"));
        assertTrue(AppHost.texts(mentions).contains("@alice 图片看到了"));

        click(mentions, "@alice 图片看到了");
        // Checked before follow: the tap has already set the mention's status to "2" on the
        // server.
        assertEquals("2", at.status);
        Activity detail = AppHost.follow(index);
        assertTrue(detail instanceof NotifyDetailActivity);
        detail.finish();
        AppHost.settle();

        AppHost.byId(likes, "top_read_notify_btn").performClick();
        AppHost.settle();
        confirm();
        // Mark-all on the likes page sets only the like to "2". The reply, which is on another
        // page, keeps "1".
        assertEquals("2", like.status);
        assertEquals("1", reply.status);
    }

    /** A like notification's row opens its detail: the liked post, who liked it, the like's score and words. */
    @Test
    public void likeRowOpensItsDetail() {
        ForumState.Notify like = addNotify(AppHost.server().state(), "n" + System.nanoTime() + "l", 3, "8001");
        // Replaces the default subject, so the detail must show the post title and the like's own
        // words separately.
        like.subject = "赞得好";
        // Jobs.start returns the main activity, which is the index screen used here.
        FragmentActivity index = (FragmentActivity) Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        View tabs = AppHost.byId(index.getWindow().getDecorView(), "index_activity_footer_tab_host");
        ((FragmentTabHost) tabs).getTabWidget().getChildTabViewAt(2).performClick();
        AppHost.settle();

        click(page(index, NotifyLikeFragment.class), "《测试发帖》");
        Activity detail = AppHost.follow(index);
        assertTrue(detail instanceof NotifyLikeDetailActivity);
        String shown = AppHost.texts(detail);
        assertTrue(shown, shown.contains("测试发帖") && shown.contains("bob") && shown.contains("【+1】赞得好"));
    }

    /**
     * Matches the fragment's exact class, so a subclass doesn't count. Returns the fragment's root
     * view, or fails with an AssertionError naming the class.
     */
    private static View page(FragmentActivity index, Class<? extends Fragment> cls) {
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == cls) {
                return f.getView();
            }
        }
        throw new AssertionError(cls);
    }

    private static ForumState.User addUser(ForumState state, String name) {
        ForumState.User u = new ForumState.User();
        // A numeric string from nanoTime: if nanoTime ends in 4321, the id is "24321".
        u.id = String.valueOf(20000 + System.nanoTime() % 10000);
        u.name = name;
        // Password and nickname both equal the name.
        u.password = name;
        u.nick = name;
        u.avatar = "";
        u.title = "";
        u.levelTitle = "新手";
        u.createTime = System.currentTimeMillis();
        state.users.add(u);
        return u;
    }

    private static ForumState.Message addMessage(ForumState state, String from, String to, String body) {
        ForumState.Message m = new ForumState.Message();
        m.id = "m" + System.nanoTime();
        m.senderId = from;
        m.recipientId = to;
        m.subject = "Re：test";
        m.body = body;
        m.sendTime = System.currentTimeMillis();
        state.messages.add(m);
        return m;
    }

    private static ForumState.Notify addNotify(ForumState state, String id, int type, String causeId) {
        ForumState.Notify n = new ForumState.Notify();
        n.id = id;
        // All test notifications belong to account 1003 and come from 1002. The tests read them
        // after logging in as carol.
        n.accountId = "1003";
        n.transactorId = "1002";
        n.type = type;
        n.causeId = causeId;
        n.targetId = "9003";
        n.subject = "测试发帖";
        n.status = "1";
        n.createTime = System.currentTimeMillis();
        state.notifies.add(n);
        return n;
    }

    /** Taps the open dialog's 确定 button. */
    private static void confirm() {
        // An exact match, so a button whose text only starts with the confirm label isn't tapped.
        View v = find(AppHost.dialog().getWindow().getDecorView(), "确定", true);
        v.performClick();
        AppHost.settle();
    }

    /** The send button takes one tap a second, as a person taps. */
    private static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the nearest clickable view holding a visible text that starts with `text`, then settles. */
    private static void click(View root, String text) {
        View v = find(root, text, false);
        assertNotNull(text, v);
        // Text views are often not clickable themselves, so the loop climbs to the first ancestor
        // that has a click listener and clicks that.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.settle();
    }

    /** The first visible text view whose text is `text` (exact) or starts with it. */
    private static View find(View view, String text, boolean exact) {
        // A view that isn't VISIBLE is skipped together with its whole subtree, so text inside a
        // hidden container never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        // Search is depth-first, children in index order, and the first match wins. A non-text
        // view matches nothing but is still searched into.
        if (shown != null && (exact ? shown.equals(text) : shown.startsWith(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
