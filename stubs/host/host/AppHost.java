/*
 * Stand-in for the Android device that hosts the app: under Robolectric it starts the local forum server, launches
 * activities as Android would, runs their main looper and background work until the screen settles, follows the
 * activities they start, and reads what a screen shows (the visible texts of its view tree). It does the host's part
 * only; everything the app shows comes from its own code.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import net.vallanex.application.ActivityStack;
import net.vallanex.common.BaseActivity;
import net.vallanex.util.ApiExecutor;

import server.ForumServer;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    private static ForumServer server;

    /** The activity on top. */
    private static Activity current;

    private static final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    /** The application whose image requests the host routes to the local server. */
    private static Application imagesOf;

    /** The application whose manifest services the host has made ready for binding. */
    private static Application servicesOf;

    /** Starts the local forum server once and points the app at it (the `vallanex.server` setting). */
    public static ForumServer server() {
        if (server == null) {
            server = ForumServer.start(0);
            System.setProperty("vallanex.server", server.baseUrl());
        }
        return server;
    }

    /**
     * As when Android starts the app's process anew: no activity of an earlier run is left (the app's static activity
     * stack outlives a Robolectric test otherwise), the support library's night mode is back at its initial default, the
     * application's configuration is the device's, and the application's onCreate runs.
     */
    public static void newProcess() {
        if (ActivityStack.hasInstance(BaseActivity.class)) {
            ActivityStack.finishAll();
        }
        RelaunchingActivity.reset();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Application app = RuntimeEnvironment.getApplication();
        app.getResources().updateConfiguration(Resources.getSystem().getConfiguration(), app.getResources().getDisplayMetrics());
        app.onCreate();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // frames come at a device's pace (a layout listener that lays out again each frame waits for the clock)
        bindServices();
        routeImages();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        settle();
        return controller.get();
    }

    /**
     * The device's network: the app's image library fetches over its own connections, which the app's `vallanex.server`
     * setting doesn't reach, so the host routes its requests for the forum's hosts to the local server the same way.
     */
    private static void routeImages() {
        final Application app = RuntimeEnvironment.getApplication();
        if (imagesOf == app || server == null) {
            return;
        }
        imagesOf = app;
        Glide.get(app).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                        Uri uri = Uri.parse(model.toStringUrl());
                        if (uri.getHost() == null || !uri.getHost().endsWith(".example")) {
                            return new HttpUrlFetcher(model);
                        }
                        LazyHeaders.Builder headers = new LazyHeaders.Builder();
                        for (Map.Entry<String, String> header : model.getHeaders().entrySet()) {
                            headers.addHeader(header.getKey(), header.getValue());
                        }
                        String routed = server.baseUrl() + "/" + uri.getHost() + uri.getEncodedPath()
                                + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
                        return new HttpUrlFetcher(new GlideUrl(routed, headers.build()));
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    /** As Android does, a bindService call to one of the manifest's services gets the binder its onBind returns. */
    private static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesOf == app) {
            return;
        }
        servicesOf = app;
        try {
            ServiceInfo[] services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services) {
                Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
                ComponentName name = new ComponentName(app, cls);
                Intent intent = new Intent().setComponent(name);
                IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper and lets background requests finish until nothing is left to do for a while: the main
     * looper idle and the server quiet.
     */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 15000;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() | answerPermissions() | requestsRunning();
            // the clock moves a frame at a time, so drawing (and what waits behind it) goes on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            long now = System.currentTimeMillis();
            if (busy || (server != null && now - server.lastRequestAt < 300)) {
                quietSince = now;
            } else if (now - quietSince > 600) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The app's request threads are still building, sending or reading a request (the server may not see it yet). */
    private static boolean requestsRunning() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ApiExecutor.EXECUTOR;
        return requests.getActiveCount() > 0 || !requests.getQueue().isEmpty();
    }

    private static boolean answerPermissions() {
        // the request comes from whichever screen is in front, also one the test returned to
        for (Activity asking : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return true;
            }
        }
        return false;
    }

    /** Lets time pass on the main looper (timers, count-downs), then settles. */
    public static void advance(long millis) {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            settle();
        }
    }

    /**
     * Launches, oldest first, the activities the app has started since the last look, as Android stacks them (a
     * singleTask activity that runs comes back to the front instead); returns the one on top (started last), or null.
     */
    public static Activity follow(Activity from) {
        List<Intent> pending = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            pending.add(0, next);
        }
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            pending.add(0, next);
        }
        Activity top = null;
        for (Intent intent : pending) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                top = toFront(cls, intent);
                if (top == null) {
                    top = launch(cls, intent);
                }
            } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return top;
    }

    /**
     * As Android starts an activity whose manifest launch mode is singleTask while an instance of it runs: the app's
     * activities above that instance are finished, and the instance is paused, gets the intent through onNewIntent and
     * is resumed. Returns the instance, or null when the activity is not singleTask or none of it runs.
     */
    private static Activity toFront(Class<? extends Activity> cls, Intent intent) throws PackageManager.NameNotFoundException {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        List<BaseActivity> stack = ReflectionHelpers.getStaticField(ActivityStack.class, "activities");
        if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK || stack == null) {
            return null;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            BaseActivity running = stack.get(i);
            if (running.getClass() == cls && !running.isFinishing() && !running.isDestroyed()) {
                for (BaseActivity above : new ArrayList<BaseActivity>(stack.subList(i + 1, stack.size()))) {
                    above.finish();
                }
                ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(running), "controller");
                if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(running) == Stage.RESUMED) {
                    controller.pause();
                }
                controller.newIntent(intent).resume();
                current = running;
                settle();
                return running;
            }
        }
        return null;
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static View byId(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts a person sees on the view tree, one per line, in layout order. */
    public static String texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        StringBuilder sb = new StringBuilder();
        for (String s : out) {
            sb.append(s).append('\n');
        }
        return sb.toString();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
