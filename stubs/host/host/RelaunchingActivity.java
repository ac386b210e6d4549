/*
 * Part of the host stand-in: Android relaunches an activity through its main thread, which merges repeated relaunch
 * requests for one activity and runs relaunches one after another: the old instance saves its state and is destroyed,
 * a new one is created from that state and brought back to the old one's stage. Robolectric's Activity shadow runs
 * each request on its own, nested in one another when a relaunch runs the looper, and waits for a window focus that
 * the host's paced frames don't give at once. This shadow queues the requests (one per activity) and relaunches each
 * in turn as a device does.
 */
package host;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

@Implements(Activity.class)
public class RelaunchingActivity extends ShadowActivity {

    private static final Set<RelaunchingActivity> pending = new LinkedHashSet<RelaunchingActivity>();

    private static boolean relaunching;

    @Implementation
    @Override
    protected void recreate() {
        if (pending.add(this)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    relaunchPending();
                }
            });
        }
    }

    private static void relaunchPending() {
        if (relaunching) {
            return;
        }
        relaunching = true;
        try {
            while (!pending.isEmpty()) {
                Iterator<RelaunchingActivity> first = pending.iterator();
                RelaunchingActivity next = first.next();
                first.remove();
                relaunch(ReflectionHelpers.<ActivityController<? extends Activity>>getField(next, "controller"));
            }
        } finally {
            relaunching = false;
        }
    }

    private static void relaunch(ActivityController<? extends Activity> old) {
        Activity activity = old.get();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
        if (stage == Stage.RESUMED) {
            old.pause();
        }
        if (stage == Stage.RESUMED || stage == Stage.PAUSED) {
            old.stop();
        }
        Bundle state = new Bundle();
        old.saveInstanceState(state).destroy();
        ActivityController<? extends Activity> renewed = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state);
        if (stage != Stage.RESUMED) {
            renewed.pause();
        }
        if (stage == Stage.STOPPED) {
            renewed.stop();
        }
    }

    /** A new process has no relaunch left from an earlier one. */
    static void reset() {
        pending.clear();
        relaunching = false;
    }
}
