/*
 * A full-screen loading indicator that plays a frame animation and cannot be closed by touching
 * outside it. The builder runs setupView, which inflates the layout, starts the animation and
 * turns off outside-touch cancel. show then refuses to open once a BaseActivity host is finishing.
 * The theme helpers turn a theme attribute into a drawable and are not used on that path.
 */
package net.vallanex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;

public class LoadingDialog extends Dialog {

    private Context context;
    private LayoutInflater inflater;

    private ImageView loadingView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.MyLoadingDialog);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private TypedValue resolveThemeAttribute(int attr) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = this.context.getTheme();
        try {
            // resolveRefs is true, so a chain of references ends at the final resource id. If
            // resolving throws, the trace is printed and the returned TypedValue keeps resourceId
            // 0.
            theme.resolveAttribute(attr, value, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public LoadingDialog setupView() {
        View v = this.inflater.inflate(R.layout.custom_dialog_loading_view, null);
        this.loadingView = v.findViewById(R.id.loading_view);
        // The resource from getLoadingIconResId must be an animation-list, because the cast on the
        // next line throws ClassCastException for any other drawable type. The animation starts
        // here, before the dialog is shown.
        this.loadingView.setImageResource(this.getLoadingIconResId());
        ((AnimationDrawable)this.loadingView.getDrawable()).start();
        WindowManager.LayoutParams wParam = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wParam.alpha = 0;// transparent background
        this.addContentView(v, wParam);

        this.setCanceledOnTouchOutside(false);
        return this;
    }

    @Override
    public void show (){
        // Skips showing when the host activity is finishing, so no window is attached to an
        // activity that is going away; any other context always shows.
        if(context instanceof BaseActivity && ((BaseActivity)context).isFinishing()) {
           return;
        }
        super.show();
    }

    public Drawable getThemeDrawable(int attr) {
        Drawable drawable = null;
        Resources resources = this.context.getResources();
        // A failed resolve leaves resourceId 0. Any exception from the drawable lookup is printed
        // and null is returned.
        TypedValue value = this.resolveThemeAttribute(attr);
        try {
            int resourceId = value.resourceId;
            drawable = ResourcesCompat.getDrawable(resources, resourceId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private int getLoadingIconResId() {
        int id = R.drawable.refresh_gif;
        return id;
    }

    public static class LoadingDialogBuilder {
        LoadingDialog dialog;

        private LoadingDialogBuilder(Context context) {
            this.dialog = new LoadingDialog(context).setupView();
        }

        public static LoadingDialogBuilder create(Context context) {
            return new LoadingDialogBuilder(context);
        }

        public Dialog build() {
            return this.dialog;
        }

    }
}
