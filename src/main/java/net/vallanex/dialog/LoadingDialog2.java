/*
 * Shows a loading dialog with an animated GIF from a drawable resource and a text message under
 * it. The Builder creates the dialog, runs initView once to inflate and attach the layout, then
 * forwards setMessage. initView must run before setMessage because it is the step that assigns the
 * text view. build only hands back the prepared instance, so the caller still shows it.
 */
package net.vallanex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.vallanex.R;
import net.vallanex.application.App;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class LoadingDialog2 extends Dialog {

    private Context context;
    private LayoutInflater inflater;

    private ImageView imageView;

    private TextView textView;

    public LoadingDialog2(@NonNull Context context) {
        // The dialog's look comes from the MyLoadingDialog style resource given to the Dialog
        // constructor, not from code here.
        super(context, R.style.MyLoadingDialog);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates the layout, binds both views, starts the GIF and attaches the content. It returns
     * this so it can be chained from the constructor call; calling it a second time adds another
     * copy of the layout.
     */
    public LoadingDialog2 initView() {
        View view = inflater.inflate(R.layout.custom_dialog_loading_2_view, null);

        imageView = view.findViewById(R.id.loading_2_view);
        textView = view.findViewById(R.id.loading_2_text);

        // The image request is chained with Glide's asGif and DiskCacheStrategy.SOURCE, so the
        // resource plays as an animation instead of a still frame.
        App.getInstance().getNavigator().load(R.drawable.pic_upload_loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);

        WindowManager.LayoutParams contentParam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        contentParam.alpha = 0f;

        addContentView(view, contentParam);

        // Touches outside the window do not dismiss it, but the back key can still cancel it
        // because cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        return this;
    }

    public void setMessage(String message) {
        textView.setText(message);
    }

    public static class Builder {
        LoadingDialog2 dialog;

        /**
         * Each Builder owns exactly one dialog, already initialized, so later setter calls can
         * touch its views.
         */
        private Builder(Context context) {
            dialog = new LoadingDialog2(context).initView();
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Dialog build() {
            return dialog;
        }

    }
}
