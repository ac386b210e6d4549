package net.vallanex.mine;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import host.AppHost;

import org.robolectric.shadows.ShadowToast;

/** Finding and clicking what a person sees, for the mine and score tests. */
public final class Ui {

    private Ui() {
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the nearest clickable view around the visible text, then settles. */
    public static void click(View root, String text) {
        View v = findText(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.settle();
    }

    public static void clickId(View root, String id) {
        View v = AppHost.byId(root, id);
        assertNotNull(id, v);
        v.performClick();
        AppHost.settle();
    }

    /** The visible text view showing the text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the given id in the same list row as the text. */
    public static View inRow(View root, String text, String id) {
        View v = findText(root, text);
        assertNotNull(text, v);
        while (v.getParent() instanceof View) {
            View found = AppHost.byId(v, id);
            if (found != null) {
                return found;
            }
            v = (View) v.getParent();
        }
        return null;
    }

    /** Clicks the confirming button of the dialog on top. */
    public static void confirm(String text) {
        assertNotNull("no dialog", AppHost.dialog());
        click(AppHost.dialog().getWindow().getDecorView(), text);
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
