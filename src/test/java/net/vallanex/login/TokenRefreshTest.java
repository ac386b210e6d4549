package net.vallanex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import net.vallanex.Jobs;
import net.vallanex.application.App;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.url.ApiRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.ForumState;

/**
 * An expired token is refreshed once with the stored password and the request retried; when the refresh is refused
 * the app logs out and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Test
    public void expiredTokenIsRefreshedOnceThenLogsOut() {
        Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        ForumState state = AppHost.server().state();
        String oldToken = App.getInstance().getLoginUser().getExtToken();

        state.expireTokens();
        assertEquals("carol", profileName());
        String newToken = App.getInstance().getLoginUser().getExtToken();
        assertNotEquals(oldToken, newToken);
        assertEquals("carol", state.tokens.get(newToken));

        // the password was changed elsewhere: the refresh is refused
        state.expireTokens();
        state.user("carol").password = "changed-elsewhere";
        try {
            profileName();
        } finally {
            state.user("carol").password = "carol123";
        }
        assertFalse(App.getInstance().isLoggedIn());
        assertEquals("登录失效，需要重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The W API's /profile as the app requests it; the account's name, or null. */
    private static String profileName() {
        final String[] name = new String[1];
        ApiExecutor.post2(ApiRequests.normalizeUrl("/profile"), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult res) {
                name[0] = res.getData("account.name", String.class);
            }

            @Override
            public void fail(String msg) {
            }
        });
        AppHost.settle();
        return name[0];
    }
}
