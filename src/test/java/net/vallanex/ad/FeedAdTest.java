/*
 * Drives the app against the local server to check feed ads in a board's topic list: which ads
 * show, which row is dropped for no fill, and what each tap and close reports. Reports are counted
 * from the server's recorded records by kind "adAction", feed id and action code. In this test,
 * "2" is counted for ads that stay in the list, "3" after a tap and "4" after a close. All steps
 * reuse the one list view found at the start, so each opened screen is finished and settled before
 * the next tap on the board.
 */
package net.vallanex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import net.vallanex.Jobs;
import net.vallanex.activity.WebLoader;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.board.TopicListFragment;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.ad.view.SingleTextAdView;
import net.vallanex.ad.view.SmallImgAdView;
import net.vallanex.application.App;
import net.vallanex.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {

    /**
     * Depth-first search that returns the first shown view of the class. A matching view that is
     * not shown is passed over, but its children are still searched. Returns null when nothing
     * matches, so later lookups need the ad row to be on screen.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root) && root.isShown()) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts the server's ad reports for one feed id and action code; the count grows across the
     * test, which is why later checks compare with exact totals.
     */
    private static int reports(String feedId, String action) {
        int n = 0;
        for (Map<String, String> r : AppHost.server().state().records) {
            if ("adAction".equals(r.get("kind")) && feedId.equals(r.get("feedId")) && action.equals(r.get("action"))) {
                n++;
            }
        }
        return n;
    }

    /** The Chess board's topic list: a text ad, an image ad and a GDT ad that gets no fill. */
    @Test
    public void boardFeedAds() {
        Activity index = Jobs.start();
        assertNotNull(App.getInstance().getActionListener());
        BoardActivity.start(index, "211", "Chess");
        AppHost.settle();
        Activity board = AppHost.follow(index);
        assertTrue(board instanceof BoardActivity);
        // the first tab's list (新主题); the second tab lists the same board by reply time
        View list = null;
        // The board holds more than one TopicListFragment; the null check keeps the first one met
        // and stops later tabs from overwriting it.
        for (Fragment f : ((FragmentActivity) board).getSupportFragmentManager().getFragments()) {
            if (f instanceof TopicListFragment && list == null) {
                list = f.getView();
            }
        }
        String shown = AppHost.texts(list);
        assertTrue(shown, shown.contains("象棋残局每日一题") && shown.contains("棋友推荐"));
        assertTrue(shown, shown.contains("围棋入门课程") && shown.contains("周末下棋"));
        // the GDT ad answers no fill: its row goes, the list stays
        assertFalse(shown, shown.contains("广点通广告"));
        // "f5" is the ad with no fill: it must have no "2" report, while "f3" and "f4", which stay
        // in the list, must have at least one.
        assertEquals(0, reports("f5", "2"));
        assertTrue(reports("f3", "2") > 0 && reports("f4", "2") > 0);

        // openMode 1: the text ad opens its topic, reported as clicked
        AppHost.byId(find(list, SingleTextAdView.class), "header_text").performClick();
        AppHost.settle();
        Activity topic = AppHost.follow(board);
        assertTrue(topic instanceof TopicActivity);
        assertEquals("5005", topic.getIntent().getStringExtra("topicId"));
        assertEquals(1, reports("f3", "3"));
        // a guest's reports carry the device's anonymous id and the ad's board
        for (Map<String, String> r : AppHost.server().state().records) {
            if ("adAction".equals(r.get("kind")) && "f3".equals(r.get("feedId"))) {
                assertEquals(SharedPreferencesUtils.getString2(board, "anonymousId"), r.get("userId"));
                assertEquals("Chess", r.get("boardName"));
            }
        }
        // Finishing the topic and settling brings the board back to the front, so the same list
        // can be tapped again.
        topic.finish();
        AppHost.settle();

        // openMode 2: the image ad opens its web page
        SmallImgAdView imageAd = find(list, SmallImgAdView.class);
        AppHost.byId(imageAd, "header_text").performClick();
        AppHost.settle();
        Activity web = AppHost.follow(board);
        assertTrue(web instanceof WebLoader);
        assertEquals("https://www.board.example/go", web.getIntent().getStringExtra("url"));
        assertEquals(1, reports("f4", "3"));
        web.finish();
        AppHost.settle();

        // closing an ad removes its row and reports "4"
        AppHost.byId(imageAd, "ad_view_close_btn").performClick();
        AppHost.settle();
        // The list text is read again after the close; the other two ads must remain, so exactly
        // one row was removed.
        shown = AppHost.texts(list);
        assertFalse(shown, shown.contains("围棋入门课程"));
        assertTrue(shown, shown.contains("象棋残局每日一题") && shown.contains("周末下棋"));
        assertEquals(1, reports("f4", "4"));
    }
}
