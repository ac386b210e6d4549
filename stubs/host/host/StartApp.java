/*
 * The start command's host (see README): starts the local forum server, then, under Robolectric, creates the
 * manifest's Application and launches StartActivity as Android would, agrees to the first-run privacy dialog,
 * follows the app to the screen it settles on, and prints what each screen shows.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import net.vallanex.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        run(System.out);
    }

    /** Runs the start flow, printing each screen; returns the screen the app settles on. */
    public static Activity run(java.io.PrintStream out) {
        AppHost.server();
        AppHost.newProcess();
        return follow(out, AppHost.launch(StartActivity.class));
    }

    /** Follows the app from the given screen (agreeing to the privacy dialog) until it settles; prints each screen. */
    public static Activity follow(java.io.PrintStream out, Activity activity) {
        int quiet = 0;
        while (quiet < 4) {
            quiet++;
            Dialog dialog = AppHost.dialog();
            View agree = dialog == null ? null : AppHost.byId(dialog.getWindow().getDecorView(), "agree_btn");
            if (agree != null) {
                out.println("== dialog ==");
                out.print(AppHost.texts(dialog));
                agree.performClick();
                AppHost.settle();
                quiet = 0;
            }
            Activity next = AppHost.follow(activity);
            if (next == null) {
                AppHost.advance(1000);
                next = AppHost.follow(activity);
            }
            if (next != null) {
                print(out, activity);
                activity = next;
                quiet = 0;
            }
        }
        print(out, activity);
        return activity;
    }

    private static void print(java.io.PrintStream out, Activity activity) {
        out.println("== " + activity.getClass().getSimpleName() + " ==");
        out.print(AppHost.texts(activity));
    }
}
