/*
 * Handles an intent whose data uri has host "article" and opens the topic named by its topicId
 * query parameter. If an IndexActivity is already held in ActivityStack, TopicActivity is launched
 * directly; otherwise the topic request is wrapped in a WapMessage, serialized to JSON and passed
 * to StartActivity under EXTRA_WAP_RAW. In both cases this activity finishes, so it only relays
 * the link.
 */
package net.vallanex.activity.awaken;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import net.vallanex.activity.StartActivity;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.activity.thread.TopThreadActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.application.ActivityStack;
import net.vallanex.support.Parameter;
import net.vallanex.support.wap.WapMessage;
import net.vallanex.util.SerializeUtil;

public class WapMiddleActivity extends AppCompatActivity {

    /**
     * Extra key under which StartActivity receives the JSON form of the WapMessage.
     */
    public static final String EXTRA_WAP_RAW = "WAP_RAW";
    private static final String TAG = "WapMiddleActivity";
    private static final String TOPIC_ID_KEY = "topicId";
    private static final String ARTICLE_HOST = "article";

    private void openTopic(Bundle bundle) {
        TopicActivity.launchWithExtras(this, bundle);
        finish();
    }

    private void openTopThread(Bundle bundle) {
        Intent intent = new Intent(this, TopThreadActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Intent intent = getIntent();
            Uri data = intent.getData();
            if (data != null) {
                if (ARTICLE_HOST.equals(data.getHost())) {
                    // A live IndexActivity is taken to mean the app is already running, so the
                    // topic can open without going through StartActivity.
                    boolean hasApp = ActivityStack.hasInstance(IndexActivity.class);

                    if (hasApp) {
                        // For a uri with host article and query topicId=42 this puts "42" under
                        // topicId; a missing parameter puts null.
                        String paramString = data.getQueryParameter(TOPIC_ID_KEY);
                        Bundle bundle = new Bundle();
                        bundle.putString(TOPIC_ID_KEY, paramString);
                        openTopic(bundle);
                    } else {
                        // 没有app, 跳转起启动flash
                        finish();
                        // finish only marks this activity to close; the code below still runs and
                        // launches StartActivity.
                        String topicId = data.getQueryParameter(TOPIC_ID_KEY);
                        Parameter parameter = new Parameter().add("topicId", topicId);
                        WapMessage wapMessage = new WapMessage();
                        wapMessage.setParameter(parameter);
                        // The message names TopicActivity by class name and carries topicId as its
                        // parameter.
                        wapMessage.setActivity(TopicActivity.class.getName());
                        Intent startIntent = new Intent(this, StartActivity.class);
                        startIntent.putExtra(EXTRA_WAP_RAW, SerializeUtil.toJson(wapMessage));
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startIntent);
                    }
                }
            }
        }
    }
}
