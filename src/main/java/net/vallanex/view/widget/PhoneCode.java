/*
 * Lays out six equal-width digit boxes, then places a cursorless EditText with transparent text
 * over the whole row, so that field takes the typing while the boxes show its contents. Each
 * change to the field goes through the watcher to showCode, which puts one character in each box
 * and tells the listener whether the code is complete. setTextColor and setBackgroundResource
 * style the boxes, not the frame itself.
 */
package net.vallanex.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vallanex.R;

/**
 * SMS code input: one box per digit, over a hidden field that takes the typing. The text colour
 * and background resource apply to every box.
 */
public class PhoneCode extends FrameLayout {

    private static final int CODE_LENGTH = 6;

    private TextView[] boxes;
    private EditText input;
    private OnInputListener onInputListener;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setOrientation(LinearLayout.HORIZONTAL);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        boxes = new TextView[CODE_LENGTH];
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Width 0 with weight 1 splits the row's width equally among the boxes, and the height
            // is fixed at 44 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(margin, 0, margin, 0);
            boxRow.addView(box, params);
            boxes[i] = box;
        }
        addView(boxRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setBackground(null);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts the field at six characters, so showCode never gets more
        // characters than there are boxes.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, deletions included, so the boxes and the listener
                // follow each change.
                showCode(s.toString());
            }
        });

        // Both calls loop over boxes, so they can only come after the array is filled above.
        setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
        setBackgroundResource(R.drawable.shape_phone_code_edittext_background);
    }

    /**
     * Fills the boxes, then reports a complete code or, for anything shorter, an incomplete one.
     */
    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Boxes past the end of the code are cleared, so deleting a digit empties its box. For
            // example, "123" fills boxes 0–2 and blanks boxes 3–5.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (onInputListener != null) {
            // Only exactly six characters count as complete. Every shorter edit, an empty field
            // included, calls onIncomplete.
            if (code.length() == CODE_LENGTH) {
                onInputListener.onComplete(code);
            } else {
                onInputListener.onIncomplete();
            }
        }
    }

    /**
     * The code lives in the hidden field; the boxes only mirror it.
     */
    public String getPhoneCode() {
        return input.getText().toString();
    }

    public void setTextColor(int color) {
        for (TextView box : boxes) {
            box.setTextColor(color);
        }
    }

    /**
     * This overrides the view's own background setter, so the frame gets no background from it and
     * each box gets the resource instead.
     */
    @Override
    public void setBackgroundResource(int resid) {
        for (TextView box : boxes) {
            box.setBackgroundResource(resid);
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }

    public interface OnInputListener {
        void onComplete(String code);

        void onIncomplete();
    }
}
