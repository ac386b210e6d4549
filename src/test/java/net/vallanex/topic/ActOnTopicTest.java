/*
 * Drives the topic reader end to end under Robolectric. Each test logs in through Jobs, seeds its
 * own topic into the local server's ForumState with TopicTestKit.topic, opens TopicActivity on
 * that topic, and taps views found by id or by visible text. After every tap, AppHost.settle()
 * lets queued work finish before the test reads the latest toast or inspects ForumState directly.
 * ForumState outlives a single test, so the bans the manager test adds are removed in a finally
 * block.
 */
package net.vallanex.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import net.vallanex.Jobs;
import net.vallanex.activity.report.ReportArticleActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.DenyUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import host.AppHost;
import server.ForumState;

/** Acting on a topic: like and unlike, favourite, share, report, delete one's own posts, a manager's ban. */
@RunWith(RobolectricTestRunner.class)
public class ActOnTopicTest {

    /**
     * Starts the reader directly on a topic id, skipping the board list; the launched activity is
     * returned so its decor view can be searched.
     */
    private static TopicActivity open(String topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        intent.putExtra(TopicActivity.EXTRA_TOPIC_ID, topicId);
        return AppHost.launch(TopicActivity.class, intent);
    }

    /** Taps the button with this text on the dialog on top, then lets the app settle. */
    private static void tapInDialog(String text) {
        // Takes the topmost dialog that is still showing, so a loading dialog that has already
        // closed is skipped.
        Dialog dialog = TopicTestKit.dialog();
        assertNotNull("no dialog for " + text, dialog);
        // Matches exactly after trimming, so looking up 删除 does not hit a longer label that merely
        // contains it.
        TextView button = TopicTestKit.withText(dialog.getWindow().getDecorView(), text, false);
        // On a miss, the failure message is every text in the dialog, which shows what was offered
        // instead.
        assertNotNull(AppHost.texts(dialog), button);
        // tapTarget climbs to the nearest ancestor with a click listener, because a list row may
        // listen on the row rather than on its label.
        TopicTestKit.tapTarget(button).performClick();
        AppHost.settle();
    }

    /**
     * Works like tapInDialog but searches a given view tree, such as the header, instead of the
     * top dialog.
     */
    private static void tap(View root, String text) {
        TextView view = TopicTestKit.withText(root, text, false);
        assertNotNull(AppHost.texts(root), view);
        TopicTestKit.tapTarget(view).performClick();
        AppHost.settle();
    }

    @Test
    public void likeFavouriteShareReportDelete() {
        Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        ForumState state = AppHost.server().state();
        // Seeds topic 77200 by carol with one reply, so the first post gets id 77201 and the reply
        // 77202; the report check below relies on 77201.
        ForumState.Topic theirs = TopicTestKit.topic(77200, "操作测试贴", "carol", 1);
        TopicActivity reader = open("77200");
        View root = reader.getWindow().getDecorView();

        // like: an empty comment is refused, then a comment is sent and shown; then taken back
        AppHost.byId(root, "like_btn").performClick();
        AppHost.settle();
        // The like button opens a sheet as a dialog, so its body field and send button are looked
        // up in that dialog's decor view rather than the reader's.
        Dialog sheet = TopicTestKit.dialog();
        AppHost.byId(sheet.getWindow().getDecorView(), "reply_btn").performClick();
        AppHost.settle();
        // The empty send is refused with this toast, and the like count of exactly one below shows
        // it added nothing.
        assertEquals("请填写Like内容", ShadowToast.getTextOfLatestToast());
        ((EditText) AppHost.byId(sheet.getWindow().getDecorView(), "like_body_view")).setText("赞一个");
        AppHost.byId(sheet.getWindow().getDecorView(), "reply_btn").performClick();
        AppHost.settle();
        // The like attaches to the first post (index 0), not to the topic as a whole.
        assertEquals(1, theirs.articles.get(0).likes.size());
        assertEquals("赞一个", theirs.articles.get(0).likes.get(0).body);
        // carol's like notification carries the like's words
        assertEquals("赞一个", state.notifies.get(state.notifies.size() - 1).subject);
        String shown = AppHost.texts(reader);
        assertTrue(shown, shown.contains("alice：赞一个 删除"));
        TextView likeText = TopicTestKit.withText(root, "alice：赞一个", true);
        ((Spanned) likeText.getText()).getSpans(0, likeText.length(), ClickableSpan.class)[0].onClick(likeText);
        AppHost.settle();
        tapInDialog("确认");
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(theirs.articles.get(0).likes.isEmpty());
        assertFalse(AppHost.texts(reader).contains("alice：赞一个"));

        // favourite, then not
        AppHost.byId(root, "star_icon_view").performClick();
        AppHost.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // favourite reads the server's favourites directly, so this checks the request and not
        // just the icon.
        assertTrue(favourite(state, "alice", "77200"));
        AppHost.advance(1000);
        AppHost.byId(root, "star_icon_view").performClick();
        AppHost.settle();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(favourite(state, "alice", "77200"));

        // share: the link copied; WeChat through the (stand-in) share SDK earns share points
        AppHost.byId(root, "share_icon_view").performClick();
        AppHost.settle();
        tapInDialog("复制链接");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.bbs.example/article/77200", String.valueOf(clipboard.getText()));

        // Takes a baseline of alice's share-point trades before sharing, so the later check
        // requires exactly one new trade.
        int shares = trades(state, "分享文章");
        AppHost.advance(1000);
        AppHost.byId(root, "share_icon_view").performClick();
        AppHost.settle();
        tapInDialog("微信");
        // WeChat comes back with the share done
        UMShareAPI.get(reader).onActivityResult(0, Activity.RESULT_OK, null);
        AppHost.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(shares + 1, trades(state, "分享文章"));

        // report, once with no reason chosen, then with each reason
        String[] reasons = {"广告类", "人身攻击", "低俗色情", "涉枪涉毒等有害信息", "政治敏感", "其他"};
        // Round 0 also submits with no reason picked. Each round then picks reasons[i] and files
        // one report, so six reports result, in this order.
        for (int i = 0; i < reasons.length; i++) {
            AppHost.advance(1000);
            tap(AppHost.byId(root, "header_view"), "⋯");
            tapInDialog("举报");
            // follow returns the activity the reader just started, which here is the report form.
            ReportArticleActivity report = (ReportArticleActivity) AppHost.follow(reader);
            View form = report.getWindow().getDecorView();
            assertTrue(AppHost.texts(report).contains("操作测试贴"));
            if (i == 0) {
                AppHost.byId(form, "report_article_activity_submit_btn").performClick();
                AppHost.settle();
                assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
            }
            tap(form, reasons[i]);
            AppHost.byId(form, "report_article_activity_submit_btn").performClick();
            AppHost.settle();
            assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
            // A successful report closes the form, so the next round opens a fresh one.
            assertTrue(report.isFinishing());
        }
        int reported = 0;
        for (Map<String, String> record : state.records) {
            // Reports are filed against the first post's id 77201, not the topic id 77200, and
            // must appear in the order the reasons were tapped.
            if ("report".equals(record.get("kind")) && "77201".equals(record.get("articleId"))) {
                assertEquals(reasons[reported], record.get("type"));
                reported++;
            }
        }
        assertEquals(reasons.length, reported);

        // delete one's own reply, then one's own topic
        ForumState.Topic mine = TopicTestKit.topic(77300, "自己的贴子", "alice", 1);
        // With alice as author, topic() gives reply 1 to bob, so the reply is reassigned to alice
        // to make it her own and deletable.
        mine.articles.get(1).accountId = state.user("alice").id;
        reader = open("77300");
        root = reader.getWindow().getDecorView();
        // The reply text's parent is its row, which holds that row's own more button.
        View row = (View) TopicTestKit.withText(root, "自己的贴子的第1条回复", false).getParent();
        AppHost.byId(row, "reply_opt_more").performClick();
        AppHost.settle();
        tapInDialog("删除");
        tapInDialog("确认");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only the first post remains after the reply is deleted.
        assertEquals(1, mine.articles.size());
        assertFalse(AppHost.texts(reader).contains("自己的贴子的第1条回复"));
        AppHost.advance(1000);
        tap(AppHost.byId(root, "header_view"), "⋯");
        tapInDialog("删除");
        tapInDialog("确认");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting the first post removes the whole topic from the server and closes the reader.
        assertNull(state.topic("77300"));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void managerBansAuthor() {
        Jobs.start();
        assertTrue(Jobs.login("bob", "bob123"));
        ForumState state = AppHost.server().state();
        // No replies are needed; the ban targets the topic's author, carol.
        TopicTestKit.topic(77400, "封禁测试贴", "carol", 0);
        TopicActivity reader = open("77400");
        try {
            // In the first round the ban succeeds. In the second round the same ban is repeated
            // and must be refused.
            for (int round = 0; round < 2; round++) {
                AppHost.advance(1000);
                tap(AppHost.byId(reader.getWindow().getDecorView(), "header_view"), "⋯");
                tapInDialog("封禁");
                DenyUserActivity deny = (DenyUserActivity) AppHost.follow(reader);
                View form = deny.getWindow().getDecorView();
                assertTrue(AppHost.texts(deny), AppHost.texts(deny).contains("carol"));
                if (round == 0) {
                    // Round 0 first submits without days to check the refusal.
                    tap(AppHost.byId(form, "header_view"), "封禁");
                    assertEquals("请输入封禁天数", ShadowToast.getTextOfLatestToast());
                }
                ((EditText) AppHost.byId(form, "deny_user_activity_days")).setText("3");
                ((EditText) AppHost.byId(form, "deny_user_activity_reason")).setText("测试封禁");
                tap(AppHost.byId(form, "header_view"), "封禁");
                if (round == 0) {
                    assertEquals("封禁成功", ShadowToast.getTextOfLatestToast());
                    assertTrue(deny.isFinishing());
                } else {
                    assertEquals("用户已经被封禁", ShadowToast.getTextOfLatestToast());
                }
            }
            int bans = 0;
            for (ForumState.Deny d : state.denies) {
                // Counts carol's bans in board Test with this reason; a count of exactly one
                // proves the refused second round added none.
                bans += "carol".equals(d.account) && "Test".equals(d.board) && "测试封禁".equals(d.explain) ? 1 : 0;
            }
            assertEquals(1, bans);
        } finally {
            // others' tests post as carol in Test
            synchronized (state) {
                // Removes entries through the iterator while holding the state's lock, the same
                // monitor topic() and trades() hold, so the list is not changed under the loop.
                for (java.util.Iterator<ForumState.Deny> it = state.denies.iterator(); it.hasNext(); ) {
                    if ("测试封禁".equals(it.next().explain)) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Counts matching trades under the state lock, always for alice whatever the caller.
     */
    private static int trades(ForumState state, String intro) {
        int n = 0;
        synchronized (state) {
            for (ForumState.Trade t : state.trades) {
                n += intro.equals(t.intro) && state.user("alice").id.equals(t.userId) ? 1 : 0;
            }
        }
        return n;
    }

    private static boolean favourite(ForumState state, String user, String topicId) {
        // A user with no favourites entry has none, so null means false.
        ForumState.Favorites f = state.favorites.get(user);
        if (f != null) {
            for (ForumState.FavTopic t : f.topics) {
                if (t.topicId.equals(topicId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
