package net.vallanex.post;

import static net.vallanex.post.PublishArticleTest.click;
import static net.vallanex.post.PublishArticleTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import net.vallanex.Jobs;
import net.vallanex.activity.mine.MineDraftActivity;
import net.vallanex.activity.thread.EditArticleActivity;
import net.vallanex.activity.thread.ReplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.ForumState;

/**
 * A reply to a reply, kept as a draft and reopened from the draft box, sent with the replied article's quote and the
 * app's signature tail (a blank body refused); then its author edits it, in
 * EditArticleActivity (as the topic screen opens it) and in ReplyActivity's edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyTest {

    @Test
    public void repliesToAReplyThenEditsIt() {
        Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        ForumState.Article replied = topicWithQuotingReply();

        // as the topic screen opens the reply screen for a reply
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class)
                .putExtra("replyId", replied.id).putExtra("boardName", "测试").putExtra("replyTopic", false);
        ReplyActivity reply = AppHost.launch(ReplyActivity.class, open);
        String shown = AppHost.texts(reply);
        assertTrue(shown, shown.contains("【 在 bob 的大作中提到: 】"));
        assertTrue(shown, shown.contains("同意楼主"));

        // kept as a draft first, then reopened from the draft box
        String text = "回复的回复" + System.nanoTime();
        ((EditText) view(view(reply, "publish_activity_rich_editor"), "content_view")).setText(text);
        click(reply, "save_draft_rl");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ForumState.Draft draft = DraftTest.draftWithBody("carol", text);
        assertEquals(replied.id, draft.replyId);
        MineDraftActivity box = AppHost.launch(MineDraftActivity.class);
        DraftTest.row(box, text).findViewById(net.vallanex.R.id.draft_container).performClick();
        AppHost.settle();
        ReplyActivity fromDraft = (ReplyActivity) AppHost.follow(box);
        EditText editor = (EditText) view(view(fromDraft, "publish_activity_rich_editor"), "content_view");
        assertEquals(text, editor.getText().toString());
        assertTrue(AppHost.texts(fromDraft).contains("【 在 bob 的大作中提到: 】"));

        editor.setText("   ");
        click(fromDraft, "reply_btn");
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        editor.setText(text);
        AppHost.advance(1000); // a second tap is taken a moment after the first
        click(fromDraft, "reply_btn");
        assertTrue(fromDraft.isFinishing());
        assertNull(DraftTest.draftWithBody("carol", text));
        ForumState.Article mine = articleStartingWith(text);
        assertEquals(replied.id, mine.replyId);
        // each line of the replied two-line body quoted on its own ':' line
        assertTrue(mine.body, mine.body.startsWith(text + "\n\n【 在 bob 的大作中提到: 】\n:同意楼主\n:理由见下\n"));
        assertTrue(mine.body, mine.body.contains("\n- 来自 示例论坛APP v"));

        // edited as the topic screen opens the editor for one's own reply
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditArticleActivity.class)
                .putExtra("articleId", mine.id).putExtra("reply", true);
        EditArticleActivity editScreen = AppHost.launch(EditArticleActivity.class, edit);
        EditText body = (EditText) view(view(editScreen, "publish_activity_rich_editor"), "content_view");
        assertEquals(text, body.getText().toString());
        EditText subject = (EditText) view(editScreen, "subject_view");
        subject.setText("");
        click(editScreen, "publish_btn");
        assertEquals("请填写主题", ShadowToast.getTextOfLatestToast());
        subject.setText("Re: 测试回复");
        body.setText(text + " 改过");
        AppHost.advance(1000);
        click(editScreen, "publish_btn");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editScreen.isFinishing());
        assertTrue(mine.body, mine.body.startsWith(text + " 改过\n- 来自 示例论坛APP v"));

        // and in the reply screen's edit mode
        Intent update = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class)
                .putExtra("replyId", mine.id).putExtra("boardName", "测试").putExtra("isUpdate", true);
        ReplyActivity updateScreen = AppHost.launch(ReplyActivity.class, update);
        EditText updateBody = (EditText) view(view(updateScreen, "publish_activity_rich_editor"), "content_view");
        assertEquals(text + " 改过", updateBody.getText().toString());
        updateBody.setText(text + " 再改");
        click(updateScreen, "reply_btn");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mine.body, mine.body.startsWith(text + " 再改\n- 来自 示例论坛APP v"));
    }

    /** A topic of its own in the Test board: alice's post and bob's two-line reply quoting it. */
    static ForumState.Article topicWithQuotingReply() {
        ForumState state = AppHost.server().state();
        long base = 800000000L + System.nanoTime() % 100000000L;
        ForumState.Topic topic = new ForumState.Topic();
        topic.id = String.valueOf(base);
        topic.boardId = "102";
        topic.subject = "回复测试" + base;
        ForumState.Article main = new ForumState.Article();
        main.id = String.valueOf(base + 1);
        main.accountId = state.user("alice").id;
        main.body = "主帖正文";
        main.postTime = System.currentTimeMillis();
        ForumState.Article replied = new ForumState.Article();
        replied.id = String.valueOf(base + 2);
        replied.accountId = state.user("bob").id;
        replied.replyId = main.id;
        replied.body = "同意楼主\n理由见下\n【 在 alice 的大作中提到: 】\n: 主帖正文";
        replied.postTime = System.currentTimeMillis();
        topic.articles.add(main);
        topic.articles.add(replied);
        synchronized (state) {
            state.topics.add(topic);
        }
        return replied;
    }

    static ForumState.Article articleStartingWith(String text) {
        for (ForumState.Topic t : AppHost.server().state().topics) {
            for (ForumState.Article a : t.articles) {
                if (a.body != null && a.body.startsWith(text)) {
                    return a;
                }
            }
        }
        assertNotNull(text, null);
        return null;
    }
}
