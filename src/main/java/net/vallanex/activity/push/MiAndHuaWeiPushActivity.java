/*
 * Handles a click on a push notification that arrives through the vendor channel. onMessage reads
 * the raw JSON "body" extra and parses it into a PushPayload. It acts only when fields.after_open
 * is "go_activity": it then opens the class named in fields.activity. If ActivityStack holds an
 * IndexActivity, the target is started directly with the payload extras attached. Otherwise the
 * raw body goes to StartActivity in a new task. In both launch paths this activity finishes
 * itself.
 */
package net.vallanex.activity.push;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;

import java.util.Map;

import net.vallanex.activity.StartActivity;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.application.ActivityStack;
import net.vallanex.util.SerializeUtil;

public class MiAndHuaWeiPushActivity extends UmengNotifyClickActivity {

    private static String className = MiAndHuaWeiPushActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // 自己的业务处理
        String body = intent.getStringExtra("body");
        // The body is expected to hold a JSON object whose "fields" and "extras" objects map onto
        // PushPayload.
        PushPayload pushPayload = SerializeUtil.fromJson(body, PushPayload.class);
        Map<String, String> fields = pushPayload.getFields();
        String afterOpen = fields.get("after_open");
        String activity = fields.get("activity");
        Map<String, String> extras = pushPayload.getExtras();
        if ("go_activity".equals(afterOpen)) {
            // The direct launch needs IndexActivity to be present in ActivityStack. Without it,
            // StartActivity receives the unparsed body under "umengRaw".
            if (ActivityStack.hasInstance(IndexActivity.class)) {
                try {
                    // The name must be fully qualified. An unknown name throws
                    // ClassNotFoundException, which is caught below; the push is then dropped and
                    // this activity finishes.
                    Class cls = Class.forName(activity);
                    Intent indeIntent = new Intent(this, cls);
                    // Every extra is copied as a String, so the target reads it with
                    // getStringExtra. For example, extras {"id":"42"} becomes the extra "id" =
                    // "42".
                    if (extras != null && !extras.isEmpty()) {
                        for (Map.Entry<String, String> entry : extras.entrySet()) {
                            indeIntent.putExtra(entry.getKey(), entry.getValue());
                        }
                    }
                    startActivity(indeIntent);
                    finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    finish();
                }
            } else {
                finish();
                Intent startIntent = new Intent(this, StartActivity.class);
                startIntent.putExtra("umengRaw", body);
                // The flag is set because StartActivity is launched right after this activity has
                // called finish.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startIntent);
            }
        }
    }

    /**
     * Holds the parsed notification body. onMessage reads the routing keys after_open and activity
     * from fields, and forwards the key/value pairs in extras to the target. message is not read
     * there.
     */
    public class PushPayload {
        private Map<String, String> fields;

        private String message;

        private Map<String, String> extras;


        public PushPayload() {
        }

        public Map<String, String> getFields() {
            return fields;
        }

        public String getMessage() {
            return message;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public void setFields(Map<String, String> fields) {
            this.fields = fields;
        }

        public void setExtras(Map<String, String> extras) {
            this.extras = extras;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
