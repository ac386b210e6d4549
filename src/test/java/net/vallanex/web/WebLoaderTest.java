/*
 * Checks the web screen and its JavaScript bridge under Robolectric. One test loads a page,
 * follows a tel link to a call intent, then hands a permission answer to a newly made screen. The
 * other parses bridge URLs into method calls on a JsBridge subclass.
 */
package net.vallanex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import net.vallanex.activity.WebLoader;
import net.vallanex.common.PermissionActivity;
import net.vallanex.bridge.JsBridge;
import net.vallanex.support.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebLoaderTest {

    /**
     * Records what share receives, so the test can read the parsed parameters afterwards.
     */
    public static class Page extends JsBridge {
        Parameter shared;

        public void share(Parameter parameter) {
            shared = parameter;
        }
    }

    @Test
    public void pageLoadsAndTelLinkCallsAfterPermission() {
        AppHost.server();
        String url = "https://wap.forum.example/help";
        WebLoader loader = AppHost.launch(WebLoader.class,
                new Intent(RuntimeEnvironment.getApplication(), WebLoader.class).putExtra("url", url));
        WebView web = (WebView) AppHost.byId(loader.getWindow().getDecorView(), "web_loader_activity_content");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Calls the WebView's client directly, as a tap on a link in the page would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        AppHost.settle();
        Intent call = shadowOf(loader).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // a screen made again while the permission dialog was open gets the answer without a callback
        WebLoader again = AppHost.launch(WebLoader.class,
                new Intent(RuntimeEnvironment.getApplication(), WebLoader.class).putExtra("url", url));
        // The answer reaches an instance with no request of its own pending; that instance must
        // not finish.
        again.onRequestPermissionsResult(PermissionActivity.REQUEST_PERMISSION,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(again.isFinishing());
    }

    @Test
    public void bridgeUrlCallsTheNamedMethodWithItsParameters() {
        Page page = new Page();
        // The part after the scheme prefix names the method, share, and the query becomes its
        // Parameter: title=hello, id=7.
        JsBridge.process("bridgescheme_share?title=hello&id=7", page);
        assertEquals("hello", page.shared.get("title"));
        assertEquals("7", page.shared.get("id"));

        Page other = new Page();
        // No method named unknown exists, so nothing is called and shared stays null.
        JsBridge.process("bridgescheme_unknown?title=x", other);
        assertNull(other.shared);
    }
}
