/*
 * Provides a confirm dialog built on the message_dialog layout, with a title, a content text and
 * cancel and OK buttons. Each constructor drops the window title, sets a transparent background
 * and the layout, then binds the views; setters afterwards change texts, colors and button
 * visibility. Both buttons share one click listener that notifies an optional
 * OnDialogFinishListener and then dismisses the dialog.
 */
package com.sdk.a4paradigm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.a4paradigm.R;

public class MessageDialog extends Dialog{

    private OnDialogFinishListener mListener;
    private Context mContext;
    private TextView titleTv;
    private TextView cancelTv;
    private TextView okTv;
    private TextView contentTv;
    private String finishStr;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public MessageDialog(Context context) {
        super(context);

        // requestWindowFeature must come before setContentView, which Android enforces by throwing
        // once content has been added. initControls in turn needs the layout to be set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.trans);
        setContentView(R.layout.message_dialog);
        mContext = context;
        initControls();
    }

    public MessageDialog(Context context, OnDialogFinishListener listener) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.trans);
        setContentView(R.layout.message_dialog);

        mContext = context;
        mListener = listener;
        initControls();
    }

    /**
     * dialog显示在屏幕底部
     */
    public MessageDialog(Context context, boolean bottomAlign) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only bottom alignment is offered here; otherwise the window keeps its default gravity.
        if (bottomAlign) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        getWindow().setBackgroundDrawableResource(R.color.trans);
        setContentView(R.layout.message_dialog);

        mContext = context;
        initControls();
    }

    public MessageDialog(Activity context, String editStr, OnDialogFinishListener listener) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.trans);
        setContentView(R.layout.message_dialog);

        mContext = context;
        mListener = listener;
        initControls();
    }

    /**
     * Shared by both buttons and told apart by view id. The listener is optional, and the dialog
     * is dismissed whether or not one is set.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancelTv) {
                if(null != mListener){
                    // Cancel reports the button's current text, so setCancelTv changes what
                    // onCancel receives.
                    mListener.onCancel(cancelTv.getText().toString());
                }
                dismiss();
            } else if (id == R.id.okTv) {
                if(null != mListener){
                    // OK reports finishStr, which is null until setFinishStr is called.
                    mListener.onFinish(finishStr);
                }
                dismiss();
            }
        }
    };

    private void initControls() {
        LinearLayout layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        titleTv = (TextView) findViewById(R.id.titleTv);
        cancelTv = (TextView) findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(mClickListener);
        okTv = (TextView) findViewById(R.id.okTv);
        okTv.setOnClickListener(mClickListener);
        contentTv = (TextView) findViewById(R.id.contentTv);
    }

    public TextView getContentTv() {
        return contentTv;
    }

    /**
     * Hides the line_view separator and the whole ll button row together.
     */
    public void goneButton() {
        findViewById(R.id.line_view).setVisibility(View.GONE);
        findViewById(R.id.ll).setVisibility(View.GONE);
    }

    /**
     * Same effect as hideCancelButton, but returns the dialog so calls can be chained.
     */
    public MessageDialog goneCancleButton(){
        findViewById(R.id.line_vertical).setVisibility(View.GONE);
        cancelTv.setVisibility(View.GONE);
        return this;
    }
    
    public void hideCancelButton(){
        cancelTv.setVisibility(View.GONE);
        findViewById(R.id.line_vertical).setVisibility(View.GONE);
    }

    public void setCancelTv(String cancelTips) {
        cancelTv.setText(cancelTips);
    }

    public void setCancelTvColor(int colorId) {
        // colorId is a color resource id, resolved through the context's resources.
        cancelTv.setTextColor(mContext.getResources().getColor(colorId));
    }

    public void setContent(CharSequence content) {
        contentTv.setText(content);
    }

    public void setContentColor(int colorId, float textSize) {
        // The size is in scale-independent pixels (sp).
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        contentTv.setTextColor(mContext.getResources().getColor(colorId));
    }

    public void setContentDetail(SpannableString strInfo) {
        contentTv.setText(strInfo);
    }

    /**
     * Text beyond maxLine lines is cut off with an ellipsis at the end.
     */
    public void setContentMaxLine(int maxLine) {
        contentTv.setMaxLines(maxLine);
        contentTv.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Only swaps the reference that the content setters write to; the given view is not added to
     * the dialog's layout.
     */
    public void setContentTv(TextView contentTv) {
        this.contentTv = contentTv;
    }

    /**
     * The value handed to onFinish when OK is tapped.
     */
    public void setFinishStr(String finishTips) {
        finishStr = finishTips;
    }

    public void setOkTv(String okTips) {
        okTv.setText(okTips);
    }

    public void setOkTvBackground(int resid) {
        okTv.setBackground(mContext.getResources().getDrawable(resid));
    }

    public void setOkTvColor(int colorId) {
        okTv.setTextColor(mContext.getResources().getColor(colorId));
    }

    public void setOnDialogFinishListener(OnDialogFinishListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view; any other text shows it.
        if(TextUtils.isEmpty(title)){
            titleTv.setVisibility(View.GONE);
        }else{
            titleTv.setVisibility(View.VISIBLE);
        }
        titleTv.setText(title);
    }

    public void setTitleColor(int colorId, float textSize) {
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        titleTv.setTextColor(mContext.getResources().getColor(colorId));
    }

    /**
     * onFinish receives finishStr and onCancel the cancel button's text. The dialog dismisses
     * itself after either call.
     */
    public interface OnDialogFinishListener{
        void onFinish(String info);
        void onCancel(String info);
    }
}
