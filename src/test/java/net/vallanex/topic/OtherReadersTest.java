package net.vallanex.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import net.vallanex.Jobs;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.message.NotifyDetailActivity;
import net.vallanex.activity.message.NotifyLikeDetailActivity;
import net.vallanex.activity.thread.EssenceTopicActivity;
import net.vallanex.activity.thread.TopThreadActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.entity.ReadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.AppHost;

/** The other readers: an essence topic, a notification's article, a like notification, a pinned topic. */
@RunWith(RobolectricTestRunner.class)
public class OtherReadersTest {

    @Test
    public void essenceNotificationsAndPinnedTopic() throws Exception {
        Activity main = Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));

        // an essence topic, recorded as read; its header icon opens the full reader
        EssenceTopicActivity.start(main, "5004", "essence");
        AppHost.settle();
        Activity essence = AppHost.follow(main);
        String shown = AppHost.texts(essence);
        assertTrue(shown, shown.contains("Java 8 的 Lambda 怎么用"));
        assertTrue(shown, shown.contains("注意 this 的指向不同。"));
        assertTrue(ReadRecord.isRead("Java", "5004"));

        // a reply notification (as the notification list opens it), then the topic from it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyDetailActivity.class);
        intent.putExtra("articleId", "9004");
        intent.putExtra("topicId", "5002");
        intent.putExtra("bodyStr", "测试回复一楼。");
        Activity notify = AppHost.launch(NotifyDetailActivity.class, intent);
        shown = AppHost.texts(notify);
        assertTrue(shown, shown.contains("bob") && shown.contains("测试回复一楼。"));
        TopicTestKit.tapTarget(TopicTestKit.withText(notify.getWindow().getDecorView(), "看原贴", false)).performClick();
        AppHost.settle();
        Activity topic = AppHost.follow(notify);
        assertTrue(topic instanceof TopicActivity);
        assertTrue(AppHost.texts(topic).contains("这是一篇测试贴，带一张图。"));

        // a like notification (the extras NotifyLikeDetailActivity.launch packs)
        intent = new Intent(RuntimeEnvironment.getApplication(), NotifyLikeDetailActivity.class);
        intent.putExtra("topicId", "5002");
        intent.putExtra("articleId", "9003");
        intent.putExtra("boardId", "102");
        intent.putExtra("boardName", "Test");
        intent.putExtra("boardTitle", "测试");
        intent.putExtra("subject", "测试发帖");
        intent.putExtra("authorName", "bob");
        intent.putExtra("bodyStr", "【+1】写得好");
        intent.putExtra("timeStr", "2024-06-11");
        Activity like = AppHost.launch(NotifyLikeDetailActivity.class, intent);
        shown = AppHost.texts(like);
        assertTrue(shown, shown.contains("【+1】写得好") && shown.contains("测试发帖"));

        // the pinned topic of Announce (as a push link opens it): its web page, and its board from the menu
        intent = new Intent(RuntimeEnvironment.getApplication(), TopThreadActivity.class);
        intent.putExtra("index", 0);
        intent.putExtra("boardId", "101");
        intent.putExtra("fromName", "push");
        Activity pinned = AppHost.launch(TopThreadActivity.class, intent);
        View root = pinned.getWindow().getDecorView();
        String url = Shadows.shadowOf((WebView) AppHost.byId(root, "thread_activity_content")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://exp.app-forum.example/app/index.html?r="));
        assertTrue(url, url.contains("#/article/detail/exp/top?") && url.contains("index=0") && url.contains("boardId=101"));
        // the web app's page reads the route from the fragment and shows the pinned topic the server's endpoint answers
        String app = Jobs.browse(url, "");
        assertTrue(app, app.contains("location.hash") && app.contains("'wap.forum.example/wap/apiv2/board/top'"));
        assertTrue(Jobs.browse("https://wap.forum.example/wap/apiv2/board/top", "index=0&boardId=101").contains("欢迎来到示例论坛"));
        AppHost.byId(root, "right_menu_group_1").performClick();
        AppHost.settle();
        Intent board = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("101", board.getStringExtra(BoardActivity.EXTRA_BOARD_ID));
        // closed, the screen no longer reloads its page on the app's events
        assertEquals(1, Jobs.receivers(TopThreadActivity.class));
        Jobs.close(pinned);
        assertEquals(0, Jobs.receivers(TopThreadActivity.class));
    }
}
