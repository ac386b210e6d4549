package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Umeng push's message, read from its raw JSON: "body" holds text, custom and
 * activity (the class opened by an after_open=go_activity message), "extra" holds string extras.
 */
public class UMessage {

    public String text;
    public String custom;
    public String activity;
    public Map<String, String> extra;

    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        JSONObject body = raw.optJSONObject("body");
        if (body != null) {
            text = body.optString("text", null);
            custom = body.optString("custom", null);
            activity = body.optString("activity", null);
        }
        JSONObject extraJson = raw.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<String, String>();
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
