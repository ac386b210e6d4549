/*
 * Checks the splash screen's ads against the local server. A server-served ad shows a count-down,
 * is reported when shown and tapped, opens its topic, and otherwise gives way to the main screen
 * when time runs out. Third-party ad types that get no fill skip straight to the main screen.
 * Jobs.start runs first, so each later StartActivity launch is a returning user's start.
 */
package net.vallanex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.vallanex.Jobs;
import net.vallanex.activity.StartActivity;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.util.SerializeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /**
     * Counts ad reports with this action code whose boardName is "启动页", so reports from feed ads
     * elsewhere are not counted.
     */
    private static int reports(String action) {
        int count = 0;
        for (Map<String, String> record : AppHost.server().state().records) {
            if ("adAction".equals(record.get("kind")) && action.equals(record.get("action"))
                    && "启动页".equals(record.get("boardName"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void splashAdCountsDownIsReportedAndOpensItsTopic() {
        Jobs.start();
        // the app again, as a returning user: the splash shows the server's open-screen ad
        StartActivity splash = AppHost.launch(StartActivity.class);
        // The count-down text is "跳过", then digits, then "s"; "(?s)" lets ".*" span the line
        // breaks in the joined screen text.
        assertTrue(AppHost.texts(splash), AppHost.texts(splash).matches("(?s).*跳过\\d+s.*"));
        assertEquals(1, reports("2"));

        AppHost.byId(splash.getWindow().getDecorView(), "splash_ad_img").performClick();
        AppHost.settle();
        assertEquals(1, reports("3"));
        Activity opened = AppHost.follow(splash);
        assertEquals(TopicActivity.class, opened.getClass());
        assertEquals("5001", opened.getIntent().getStringExtra("topicId"));

        // the count-down ends on the main screen
        StartActivity again = AppHost.launch(StartActivity.class);
        // Advancing the clock 6000 ms must run past the count-down with no tap.
        AppHost.advance(6000);
        assertEquals(IndexActivity.class, AppHost.follow(again).getClass());
    }

    @Test
    public void thirdPartySplashAdsWithNoFillGoStraightToTheMainScreen() {
        Jobs.start();
        // This is the server's live list, so it is changed in place and restored from the copy in
        // finally, leaving the seed intact for other tests.
        List<Map<String, Object>> ads = AppHost.server().state().openScreenAds;
        List<Map<String, Object>> seeded = new ArrayList<>(ads);
        try {
            // Each of the types 4, 7 and 8 gets a single ad with placement id "p1"; each is
            // expected to get no fill.
            for (String type : new String[]{"4", "7", "8"}) {
                ads.clear();
                ads.add(SerializeUtil.<Map<String, Object>>fromJson("{\"feedId\":\"sdk" + type
                        + "\",\"position\":1,\"material\":{\"type\":\"" + type + "\",\"tsaPlacementId\":\"p1\"}}", Map.class));
                StartActivity splash = AppHost.launch(StartActivity.class);
                // After 3000 ms no count-down text may be shown, and the splash must already have
                // opened IndexActivity.
                AppHost.advance(3000);
                assertFalse(type, AppHost.texts(splash).contains("跳过"));
                assertEquals(type, IndexActivity.class, AppHost.follow(splash).getClass());
            }
        } finally {
            ads.clear();
            ads.addAll(seeded);
        }
    }
}
