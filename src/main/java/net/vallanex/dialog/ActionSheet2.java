/*
 * Builds a bottom-anchored sheet from scratch on every show(). The chained setters only record
 * options, and show() reads them to stack a header, a RecyclerView and an optional cancel row in
 * one vertical layout. show() also hands the sheet to the adapter, so row code can close the sheet
 * through the adapter's dismiss(). Cancelable and touch-outside settings go straight to the
 * wrapped Dialog. The other settings apply only at the next show().
 */
package net.vallanex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vallanex.R;

/**
 * Sheet at the bottom of the screen: an optional header from the adapter, the adapter's rows and
 * an optional cancel button. The setters chain, so the sheet wraps its Dialog instead of being one.
 */
public class ActionSheet2 {

    private final Activity activity;
    private final Dialog dialog;
    private ActionSheetAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Text of the cancel row. Left as it is unless setCancelText replaces it.
     */
    private String cancelText = "取消";
    private boolean showCancelButton = true;
    private boolean showHeader = true;
    /**
     * Defaults to false, so the list wraps its rows and the window wraps the whole sheet.
     */
    private boolean fullHeight;

    public ActionSheet2(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        // Android requires window features to be requested before content is set, and show() sets
        // the content later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public ActionSheet2 setAdapter(ActionSheetAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public ActionSheet2 setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public ActionSheet2 setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheet2 setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Alias that forwards to setCanceledOnTouchOutside.
     */
    public ActionSheet2 setCancelOnTouchOutside(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    public ActionSheet2 setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ActionSheet2 setShowCancelButton(boolean show) {
        this.showCancelButton = show;
        return this;
    }

    public ActionSheet2 setShowHeader(boolean show) {
        this.showHeader = show;
        return this;
    }

    /**
     * The sheet fills the screen height instead of wrapping its content.
     */
    public ActionSheet2 setFullHeight(boolean fullHeight) {
        this.fullHeight = fullHeight;
        return this;
    }

    /**
     * Each call builds a new view tree and replaces the dialog's content. A second call re-reads
     * every option set since the first call.
     */
    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        // Set before the adapter creates any view, so a dismiss() from the header or the rows can
        // reach this sheet.
        adapter.sheet = this;
        if (showHeader) {
            View header = adapter.createHeaderView(root);
            if (header != null) {
                root.addView(header);
            }
        }
        RecyclerView listView = new RecyclerView(activity);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // With fullHeight, the list gets height 0 and weight 1, so it takes whatever the header
        // and the cancel row leave. For example, in a 2000px window with a 150px header and a
        // 165px cancel block, the list gets 1685px. Otherwise it wraps its content with weight 0.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                fullHeight ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, fullHeight ? 1 : 0));

        if (showCancelButton) {
            View line = new View(activity);
            line.setBackgroundColor(ContextCompat.getColor(activity, R.color.borderColor));
            // A 6dp band of border colour separates the rows from the cancel button.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(6)));
            TextView cancelButton = new TextView(activity);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cancelButton.setTextColor(ContextCompat.getColor(activity, R.color.mainTextColor));
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the sheet only; no listener of the sheet is told.
                    dismiss();
                }
            });
            root.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the dialog's default window frame, so the sheet's white background reaches
            // the screen edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // The window height is MATCH_PARENT only with fullHeight. That gives the weighted list
            // room to grow; with WRAP_CONTENT, the weight has no extra space to fill.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private int dp(float value) {
        // Converts dp to pixels for this activity's density and truncates the result. For example,
        // 6dp at density 2.75 is 16.5, which becomes 16px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * Rows of the sheet, with the header view above them.
     */
    public abstract static class ActionSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ActionSheet2 sheet;

        public abstract View createHeaderView(ViewGroup parent);

        /**
         * Closes the sheet this adapter is shown in.
         */
        public void dismiss() {
            // Stays null until a sheet has shown this adapter, so an earlier call does nothing.
            if (sheet != null) {
                sheet.dismiss();
            }
        }
    }

    /**
     * An adapter whose sheet shows only its header.
     */
    public abstract static class HeaderAdapter extends ActionSheetAdapter {
    }
}
