package net.vallanex;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.EditText;

import net.vallanex.activity.setting.AddAccountActivity;
import net.vallanex.application.App;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import host.AppHost;
import host.StartApp;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** What several job tests share: the local server and a login through the app's own login form. */
public final class Jobs {

    private Jobs() {
    }

    /** Starts the app from its launcher against the local server, as a new user would; returns the main screen. */
    public static Activity start() {
        return StartApp.run(new PrintStream(new ByteArrayOutputStream()));
    }

    /** After start(): logs in through the login form as a person would; true when the app now holds that user. */
    public static boolean login(String name, String password) {
        AddAccountActivity form = AppHost.launch(AddAccountActivity.class);
        ((EditText) AppHost.byId(form.getWindow().getDecorView(), "username_input_view")).setText(name);
        ((EditText) AppHost.byId(form.getWindow().getDecorView(), "password_input_view")).setText(password);
        AppHost.byId(form.getWindow().getDecorView(), "login_button").performClick();
        AppHost.settle();
        return App.getInstance().isLoggedIn();
    }

    /** The resumed activity of the class: after a relaunch (a read-mode change) it is a new instance. */
    public static <T extends Activity> T resumed(Class<T> cls) {
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (cls.isInstance(activity)) {
                return cls.cast(activity);
            }
        }
        return null;
    }

    /**
     * What a browser on this device does with a web page's request: the URL goes to the local server (as the app's
     * own requests do), with the fields, if any, posted as a form; returns the answer.
     */
    public static String browse(String url, String fields) throws IOException {
        URI uri = URI.create(url);
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "/" + uri.getHost()
                + uri.getRawPath()).openConnection();
        if (!fields.isEmpty()) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(fields.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** How many of the app's event receivers the class (through its inner classes) has registered. */
    public static int receivers(Class<?> owner) {
        int count = 0;
        for (Object receiver : ReflectionHelpers.<List<?>>getField(App.getInstance(), "eventReceivers")) {
            count += receiver.getClass().getName().startsWith(owner.getName() + "$") ? 1 : 0;
        }
        return count;
    }

    /** Closes the screen: it is paused, stopped and destroyed. */
    public static void close(Activity activity) {
        ActivityController<?> controller = ReflectionHelpers.getField(Shadows.shadowOf(activity), "controller");
        controller.pause().stop().destroy();
        AppHost.settle();
    }

    /** The activity shows the night (black) read mode. */
    public static boolean night(Activity activity) {
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
