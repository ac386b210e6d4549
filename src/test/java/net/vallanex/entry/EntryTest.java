/*
 * Drives three ways into the app under Robolectric (a view link, a push message, and shared-link
 * parameters), and each one should end on TopicActivity showing the right topic. The cold-start
 * cases call AppHost.server and then AppHost.newProcess before launching, while the cases that
 * need a running app call Jobs.start first. Each test then follows the started activities to the
 * last one and checks its class, its extras and the text it shows.
 */
package net.vallanex.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.microquation.linkedme.android.util.LinkProperties;

import net.vallanex.Jobs;
import net.vallanex.activity.StartActivity;
import net.vallanex.activity.awaken.MiddleActivity;
import net.vallanex.activity.awaken.WapMiddleActivity;
import net.vallanex.activity.push.MiAndHuaWeiPushActivity;
import net.vallanex.activity.thread.TopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.AppHost;
import host.StartApp;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * StartApp.follow writes to an in-memory buffer that nothing ever reads, so its output is
     * dropped. The result is the activity where the chain of starts ends.
     */
    private static Activity followFrom(Activity first) {
        return StartApp.follow(new PrintStream(new ByteArrayOutputStream()), first);
    }

    @Test
    public void articleLinkStartsTheAppThenOpensTheTopic() {
        AppHost.server();
        AppHost.newProcess();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vallanex://article?topicId=5003"));
        Activity end = followFrom(AppHost.launch(WapMiddleActivity.class, link));
        assertEquals(TopicActivity.class, end.getClass());
        assertEquals("5003", end.getIntent().getStringExtra("topicId"));
        // The first argument is the failure message, so a failed check prints everything the
        // screen shows.
        assertTrue(AppHost.texts(end), AppHost.texts(end).contains("今日风景"));
    }

    @Test
    public void pushOpensItsActivityWhenRunningElseTheStartScreen() {
        // The body names the activity to open and carries topicId 5001 in its extras. The same
        // string is later compared with the umengRaw extra, so it is built once and reused.
        String body = "{\"fields\":{\"after_open\":\"go_activity\",\"activity\":\"" + TopicActivity.class.getName()
                + "\"},\"extras\":{\"topicId\":\"5001\"}}";
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MiAndHuaWeiPushActivity.class).putExtra("body", body);
        AppHost.server();
        // No Jobs.start runs before this launch, so the push is expected to start StartActivity
        // and hand it the raw body.
        AppHost.newProcess();
        AppHost.launch(MiAndHuaWeiPushActivity.class, push);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(body, started.getStringExtra("umengRaw"));

        // Once the app is running, the same push intent is expected to lead straight to
        // TopicActivity.
        Jobs.start();
        Activity topic = AppHost.follow(AppHost.launch(MiAndHuaWeiPushActivity.class, push));
        assertEquals(TopicActivity.class, topic.getClass());
        assertEquals("5001", topic.getIntent().getStringExtra("topicId"));
    }

    @Test
    public void sharedLinkParametersOpenTheTopic() {
        Jobs.start();
        LinkProperties properties = new LinkProperties();
        // The topicId control parameter travels inside the lmLinkProperties extra. The test
        // expects MiddleActivity to open that topic with from set to "share".
        properties.addControlParameter("topicId", "5002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiddleActivity.class)
                .putExtra("lmLinkProperties", properties);
        Activity topic = AppHost.follow(AppHost.launch(MiddleActivity.class, intent));
        assertEquals(TopicActivity.class, topic.getClass());
        assertEquals("share", topic.getIntent().getStringExtra("from"));
        assertTrue(AppHost.texts(topic).contains("测试发帖"));
    }
}
