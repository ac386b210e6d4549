/*
 * Shows a QR-code bitmap in a width-filling dialog with a dimmed backdrop and a close button. The
 * builder runs setupView to inflate and wire the layout before setQrCode places the bitmap.
 * Closing dismisses the dialog unless a listener is set and returns false. show does nothing once
 * a BaseActivity host is finishing.
 */
package net.vallanex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;

public class QrCodeDialog extends Dialog {

    Context context;
    LayoutInflater inflater;

    private ImageView qrCodeView;
    private View closeButton;
    private Bitmap qrCode;

    private QrCodeClickListener clickListener;

    protected QrCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        // Passes cancel behaviour to Dialog but, like the public constructor, leaves all view
        // setup to setupView.
        super(context, cancelable, cancelListener);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    public QrCodeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public QrCodeDialog setupView() {
        View v = this.inflater.inflate(R.layout.custom_dialog_qrcode_view, null);
        qrCodeView = v.findViewById(R.id.qrcode_view);
        closeButton = v.findViewById(R.id.detail_close_btn);

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener or a true result dismisses, and false keeps the dialog on
                // screen. The listener is read at click time, so setClickListener can come after
                // setupView.
                if(QrCodeDialog.this.clickListener!=null && !QrCodeDialog.this.clickListener.onClick5(v, QrCodeDialog.this)) {
                    return;
                }
                QrCodeDialog.this.dismiss();
            }
        });

        Window w = this.getWindow();
        w.setContentView(v);
        // Fully transparent window background, so only the inflated layout is drawn.
        w.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        WindowManager.LayoutParams params = w.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // This is an assignment, not an OR, so FLAG_DIM_BEHIND becomes the only window flag;
        // dimAmount sets how dark the backdrop gets.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.horizontalMargin = (float)0.02;
        params.dimAmount = (float)0.6;
        w.setAttributes(params);


        return this;
    }

    @Override
    public void show (){
        if(context instanceof BaseActivity && ((BaseActivity)context).isFinishing()) {
            return;
        }
        super.show();
    }

    public void setQrCodeBitmap(Bitmap qrCode) {
        // Keeps the bitmap in a field and displays it; qrCodeView exists only after setupView.
        this.qrCode = qrCode;
        qrCodeView.setImageBitmap(this.qrCode);
    }

    public QrCodeClickListener getClickListener() {
        return this.clickListener;
    }

    public void setClickListener(QrCodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOutsideTouchCancelable(boolean cancelable) {
        this.setCanceledOnTouchOutside(cancelable);
    }

    public interface QrCodeClickListener{
        boolean onClick5(View v, QrCodeDialog dialog);
    }

    public static class QrCodeDialogBuilder {
        QrCodeDialog dialog;

        private QrCodeDialogBuilder(Context context) {
            // setupView runs here so setQrCode and the other chained setters find their views.
            this.dialog = new QrCodeDialog(context).setupView();
        }

        public static QrCodeDialogBuilder create(Context context) {
            return new QrCodeDialogBuilder(context);
        }

        public QrCodeDialogBuilder setQrCode(Bitmap bitmap) {
           this.dialog.setQrCodeBitmap(bitmap);
            return this;
        }

        public QrCodeDialogBuilder setClickListener(QrCodeClickListener l) {
            this.dialog.setClickListener(l);
            return this;
        }

        public QrCodeDialogBuilder setOutsideTouchCancelable(boolean cancelable) {
            this.dialog.setOutsideTouchCancelable(cancelable);
            return this;
        }

        public Dialog build() {
            // Returns the single dialog this builder made, typed as plain Dialog.
            return this.dialog;
        }


    }
}
