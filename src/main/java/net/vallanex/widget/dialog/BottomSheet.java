/*
 * Gathers options through chained setters and builds everything in show. The content is a white
 * vertical column holding the adapter's header, a RecyclerView of its rows, and an optional
 * divider and cancel button, set into a BottomSheetDialog. Once the content is in place, show
 * looks up the design library's sheet view to open it expanded or to hold it against drags. show
 * uses the adapter directly, so setAdapter must be called before it.
 */
package net.vallanex.widget.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vallanex.R;

/**
 * Draggable sheet from the bottom of the screen (design library BottomSheetDialog): the adapter's
 * header view, its rows, and a cancel button when a cancel text is set. The setters chain, so the
 * sheet wraps its dialog instead of being one.
 */
public class BottomSheet {

    private final Activity activity;
    /**
     * The dialog exists from construction, so setCanceledOnTouchOutside applies at once, while the
     * other settings wait for show.
     */
    private final BottomSheetDialog dialog;
    private SheetAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private String cancelText;
    private boolean expanded;
    /**
     * Sheets are draggable by default; expanded and scrollable start off.
     */
    private boolean draggable = true;
    private boolean scrollable;

    public BottomSheet(Activity activity) {
        this.activity = activity;
        this.dialog = new BottomSheetDialog(activity);
    }

    public BottomSheet setAdapter(SheetAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public BottomSheet setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public BottomSheet setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public BottomSheet setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Opens the sheet at its full height rather than at the peek height.
     */
    public BottomSheet setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    /**
     * A sheet that is not draggable can't be pulled down or up by hand.
     */
    public BottomSheet setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /**
     * Lets the rows scroll inside the sheet; otherwise a drag on them moves the sheet.
     */
    public BottomSheet setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        return this;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        // The adapter gets its sheet before the list is attached, so a dismiss from any row closes
        // this sheet.
        adapter.sheet = this;
        // root is passed only as the parent for inflation; the header is added here, and only when
        // it is non-null.
        View header = adapter.onCreateHeaderView(root);
        if (header != null) {
            root.addView(header);
        }
        RecyclerView listView = new RecyclerView(activity);
        // Without a set layout manager, the rows use a vertical LinearLayoutManager.
        listView.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(activity));
        listView.setNestedScrollingEnabled(scrollable);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (cancelText != null) {
            View line = new View(activity);
            line.setBackgroundColor(ContextCompat.getColor(activity, R.color.borderColor));
            // A 1 px divider sits between the rows and the cancel button.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            TextView cancelButton = new TextView(activity);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cancelButton.setTextColor(ContextCompat.getColor(activity, R.color.mainTextColor));
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the whole sheet, just as the adapter's dismiss does.
                    dismiss();
                }
            });
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    activity.getResources().getDisplayMetrics());
            root.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        // The sheet view only exists once the content is set, so the lookup comes after this call.
        // If the view is not found, the expanded and draggable settings have no effect.
        dialog.setContentView(root);
        View sheetView = dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheetView != null) {
            final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheetView);
            if (expanded) {
                // Skipping the collapsed state sends a drag down from full height straight to
                // hidden instead of stopping at the peek height.
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            if (!draggable) {
                // Every drag that starts is answered by setting the state back to where the sheet
                // rests, expanded or collapsed to match setExpanded, which ends the drag.
                final int restingState = expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED;
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            behavior.setState(restingState);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            }
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Rows of the sheet, with the header view above them (none when onCreateHeaderView returns
     * null).
     */
    public abstract static class SheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * show sets this field, so calling dismiss before show does nothing.
         */
        private BottomSheet sheet;

        public abstract View onCreateHeaderView(ViewGroup parent);

        /**
         * Closes the sheet this adapter is shown in.
         */
        public void dismiss() {
            if (sheet != null) {
                sheet.dismiss();
            }
        }
    }
}
