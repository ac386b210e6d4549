/*
 * Reads one seeded topic as a user would, starting from the board list, in a single test whose
 * steps depend on each other. Opening the topic records it as read, which the later board check
 * needs, and the reader keeps whatever sort or filter the previous step chose. The topic comes
 * from TopicTestKit.topic with 24 replies and is edited in place to add a quote and an image.
 * Later steps reuse that image and the board screen, then open fresh readers for a missing topic
 * and for a 90-reply topic.
 */
package net.vallanex.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.vallanex.Jobs;
import net.vallanex.R;
import net.vallanex.activity.PhotoPreviewActivity;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.board.TopicListFragment;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.entity.ReadRecord;
import net.vallanex.view.bbs.AttachmentImageSpan;
import net.vallanex.view.thread.TopicOneImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.ForumState;

/**
 * Reading a topic from the board list: the first post and replies, pages (also by the page knob),
 * sort, author only, a quote, an image; the board list refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTopicTest {

    @Test
    public void readTopicPagesSortAuthorQuoteImage() {
        Activity main = Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        // The articles get ids 77101 to 77125. With carol as author, reply i goes to bob when i
        // mod 3 is 1 and to alice otherwise, since carol is skipped.
        ForumState.Topic topic = TopicTestKit.topic(77100, "翻页阅读测试", "carol", 24);
        // reply 3 quotes reply 1
        topic.articles.get(3).replyId = topic.articles.get(1).id;
        // Points reply 3 at reply 1's id 77102; the body carries the quote header the reader must
        // show.
        topic.articles.get(3).body = "同意楼上\n【 在 bob 的大作中提到: 】\n: 翻页阅读测试的第1条回复";
        ForumState.Attachment image = new ForumState.Attachment();
        image.id = "77199";
        image.name = "read.png";
        image.size = 1024;
        // The attachment is added to the first post, so its image span lands in topic_body.
        topic.articles.get(0).attachments.add(image);

        // the board list shows it unread; a tap opens it
        assertFalse(ReadRecord.isRead("Test", "77100"));
        BoardActivity.start(main, "102", "Test");
        AppHost.settle();
        Activity board = AppHost.follow(main);
        TextView row = TopicTestKit.withText(board.getWindow().getDecorView(), "翻页阅读测试", false);
        assertNotNull(AppHost.texts(board), row);
        // An unread row uses the main text colour; the same row switches to tipTextColor_1 once
        // read.
        assertEquals(board.getResources().getColor(R.color.mainTextColor), row.getCurrentTextColor());
        TopicTestKit.tapTarget(row).performClick();
        AppHost.settle();
        TopicActivity reader = (TopicActivity) AppHost.follow(board);
        String shown = AppHost.texts(reader);
        assertTrue(shown, shown.contains("翻页阅读测试的正文"));
        assertTrue(shown, shown.contains("翻页阅读测试的第1条回复"));
        // 24条 counts replies only; the 25 articles fill two pages, so reply 24 is not on page 1.
        assertTrue(shown, shown.contains("24条"));
        assertTrue(shown, shown.contains("1/2页"));
        assertTrue(shown, shown.contains("【 在 bob 的大作中提到: 】"));
        assertTrue(shown, shown.contains("2楼"));
        assertFalse(shown, shown.contains("的第24条回复"));
        View root = reader.getWindow().getDecorView();

        // next page and back
        AppHost.byId(root, "next_page").performClick();
        AppHost.settle();
        shown = AppHost.texts(reader);
        assertTrue(shown, shown.contains("翻页阅读测试的第24条回复"));
        assertFalse(shown, shown.contains("翻页阅读测试的第1条回复"));
        assertTrue(shown, shown.contains("2/2页"));
        AppHost.byId(root, "prev_page").performClick();
        AppHost.settle();
        shown = AppHost.texts(reader);
        assertTrue(shown, shown.contains("翻页阅读测试的第1条回复"));
        assertTrue(shown, shown.contains("1/2页"));

        // one replier's posts, from the reply's own button (bob wrote replies 1, 4, ..., 22)
        View bobRow = (View) TopicTestKit.withText(root, "翻页阅读测试的第1条回复", false).getParent();
        AppHost.byId(bobRow, "reply_opt_only_author").performClick();
        AppHost.settle();
        String sheet = AppHost.texts(TopicTestKit.dialog());
        // Bob's replies are 1, 4, … 22, giving (22 - 1) / 3 + 1 = 8, the count the sheet shows;
        // reply 2 is alice's and must be absent.
        assertTrue(sheet, sheet.contains("8条") && sheet.contains("翻页阅读测试的第4条回复"));
        assertFalse(sheet, sheet.contains("翻页阅读测试的第2条回复"));
        // Closes the sheet so the following taps and dialog lookups reach the reader.
        TopicTestKit.dialog().dismiss();
        AppHost.settle();

        // newest first, then only the author's posts
        TopicTestKit.withText(AppHost.byId(root, "select_button_1"), "看最新", false).performClick();
        AppHost.settle();
        shown = AppHost.texts(reader);
        // Newest first means reply 24 appears before reply 23 in the shown text.
        assertTrue(shown, shown.indexOf("的第24条回复") < shown.indexOf("的第23条回复"));
        TopicTestKit.withText(AppHost.byId(root, "select_button_1"), "看楼主", false).performClick();
        AppHost.settle();
        shown = AppHost.texts(reader);
        assertTrue(shown, shown.contains("翻页阅读测试的正文"));
        // With only the author's posts shown, carol's first post stays and bob's reply 1 is
        // hidden.
        assertFalse(shown, shown.contains("翻页阅读测试的第1条回复"));

        // the image opens the preview
        TextView body = (TextView) AppHost.byId(root, "topic_body");
        // The span comes from attachment 77199; clicking it starts the preview with a URL ending
        // in that id.
        AttachmentImageSpan[] spans = ((Spanned) body.getText()).getSpans(0, body.getText().length(), AttachmentImageSpan.class);
        spans[0].onClick(body);
        Intent preview = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayExtra("imageUrls")[0].endsWith("/77199"));
        // follow confirms that the preview activity was actually created.
        assertNotNull(AppHost.follow(reader));

        // the read is recorded and the board list greys it
        assertTrue(ReadRecord.isRead("Test", "77100"));
        BoardActivity.start(main, "102", "Test");
        AppHost.settle();
        board = AppHost.follow(main);
        row = TopicTestKit.withText(board.getWindow().getDecorView(), "翻页阅读测试", false);
        assertEquals(board.getResources().getColor(R.color.tipTextColor_1), row.getCurrentTextColor());

        // a picture-only topic posted since: after a pull to refresh, its row shows no other topic's text
        ForumState.Topic pictures = TopicTestKit.topic(77200, "只有图片", "bob", 0);
        // With an empty body and one image, the row is laid out as a TopicOneImageItem, which the
        // loop below climbs to.
        pictures.articles.get(0).body = "";
        pictures.articles.get(0).attachments.add(image);
        // Refreshes only the list fragment currently visible, as a pull would.
        for (Fragment f : ((FragmentActivity) board).getSupportFragmentManager().getFragments()) {
            if (f instanceof TopicListFragment && f.isMenuVisible()) {
                ((TopicListFragment) f).onRefresh();
            }
        }
        AppHost.settle();
        View picturesRow = TopicTestKit.withText(board.getWindow().getDecorView(), "只有图片", false);
        // Climbs from the subject text to its row item, so body_text is looked up within this row
        // alone.
        while (!(picturesRow instanceof TopicOneImageItem)) {
            picturesRow = (View) picturesRow.getParent();
        }
        // The picture-only row must show an empty body rather than text left over from another
        // topic.
        assertEquals("", ((TextView) AppHost.byId(picturesRow, "body_text")).getText().toString());

        // a topic that is gone
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        gone.putExtra(TopicActivity.EXTRA_TOPIC_ID, "77999");
        reader = AppHost.launch(TopicActivity.class, gone);
        // 77999 was never seeded, so the server has no such topic.
        assertEquals("贴子不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, AppHost.byId(reader.getWindow().getDecorView(), "article_deleted_container").getVisibility());

        // the page knob, on page 2 of 5, touched, moved by nothing and released: page 2 stays
        TopicTestKit.topic(77300, "拖动翻页测试", "carol", 90);
        Intent many = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        many.putExtra(TopicActivity.EXTRA_TOPIC_ID, "77300");
        reader = AppHost.launch(TopicActivity.class, many);
        root = reader.getWindow().getDecorView();
        AppHost.byId(root, "next_page").performClick();
        AppHost.settle();
        AppHost.byId(root, "page_status_view").performClick();
        AppHost.settle();
        View knob = AppHost.byId(root, "drag_btn_view");
        // All three events are at 0,0, so the knob is pressed and released without moving.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
        AppHost.settle();
        assertTrue(AppHost.texts(reader), AppHost.texts(reader).contains("2/5页"));
    }
}
