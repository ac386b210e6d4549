/*
 * Part of the host stand-in: Robolectric's built-in TabHost shadow keeps tabs in a list of its own and never adds
 * their indicators to the TabWidget, unlike a device. These empty shadows replace it and its TabSpec shadow, so the real TabHost code runs.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for a tab's spec: its indicator and content are made by the real code. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
