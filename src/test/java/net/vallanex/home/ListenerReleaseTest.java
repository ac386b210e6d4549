package net.vallanex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;

import net.vallanex.Jobs;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.activity.setting.AccountActivity;
import net.vallanex.application.App;
import net.vallanex.color.ScrollListenerBus;
import net.vallanex.view.header.SearchViewHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import host.AppHost;

/** A main screen made anew (as a read-mode change does) and a closed account screen take their listeners with them. */
@RunWith(RobolectricTestRunner.class)
public class ListenerReleaseTest {

    @Test
    public void goneScreensLeaveNoListeners() {
        Activity index = Jobs.start();
        // a theme refresh registers the search box colours anew, in place of the old ones
        ((SearchViewHeader) AppHost.byId(index.getWindow().getDecorView(), "homeSearchViewHeader")).refreshTheme();
        assertEquals(1, onBus("SearchViewHeader$PlaceholderColorListener"));
        index.recreate();
        AppHost.settle();
        assertNotSame(index, Jobs.resumed(IndexActivity.class));
        // the footer's home tab and the search header of the first screen are off the bus
        assertEquals(1, onBus("IndexActivity$HeaderChangeTrigger"));
        assertEquals(1, onBus("SearchViewHeader$PlaceholderColorListener"));

        List<?> logins = ReflectionHelpers.getField(App.getInstance(), "loginListeners");
        int before = logins.size();
        Robolectric.buildActivity(AccountActivity.class).setup().pause().stop().destroy();
        assertEquals(before, logins.size());
    }

    /** How many "headerChange" listeners of the class are on the scroll bus. */
    private static int onBus(String className) {
        Map<String, List<?>> listeners = ReflectionHelpers.getStaticField(ScrollListenerBus.class, "listeners");
        int count = 0;
        for (Object listener : listeners.get("headerChange")) {
            count += listener.getClass().getName().endsWith(className) ? 1 : 0;
        }
        return count;
    }
}
