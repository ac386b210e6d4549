/*
 * An EditText that turns its right compound drawable into a clear button. The drawable set in the
 * layout is captured once and then shown only while the field has focus and contains text; the
 * view listens to its own focus and text changes to switch it. Releasing a tap over the visible
 * drawable empties the text, which hides the drawable again through onTextChanged.
 */
package net.vallanex.view.override.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.vallanex.R;

/**
 * 带清除按钮的输入框
 */
public class ClearEditText extends AppCompatEditText
    implements View.OnFocusChangeListener, TextWatcher {
    /**
     * The right drawable from the layout, index 2 in the order left, top, right, bottom. Null
     * means the field has no clear button.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearDrawable();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearDrawable();
    }

    private void initClearDrawable() {
        clearDrawable = getCompoundDrawables()[2];
        if (null != clearDrawable) {
            // The bounds are set here because setCompoundDrawables uses the drawable's own bounds.
            // It is sized to the px30dp dimension in both directions.
            clearDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.px30dp),
                getResources().getDimensionPixelSize(R.dimen.px30dp));
        }
        // The view registers itself, so setting another focus listener from outside stops the
        // button from following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        // Starts hidden, even when the layout supplies text, until focus arrives.
        setDrawableVisible(false);
    }

    protected void setDrawableVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
            getCompoundDrawables()[3]);
    }

    /**
     * Mirrors focus so that onTextChanged can leave the button alone while the field is unfocused.
     */
    private boolean focused;

    @Override public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            if (getText().length() > 0) {
                setDrawableVisible(true);
            } else {
                setDrawableVisible(false);
            }
        } else {
            setDrawableVisible(false);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changed from code while unfocused leaves the button hidden.
        if (focused) {
            setDrawableVisible(s.length() > 0);
        }
    }

    @Override public void afterTextChanged(Editable s) {

    }


    @Override public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is examined. The event still goes on to the EditText either way, so
        // cursor handling works as usual.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Checks the drawable currently set, so a hidden button (null) never clears the text.
            if (getCompoundDrawables()[2] == null)
                return super.onTouchEvent(event);
            // A tap counts when width - totalPaddingRight < x < width - paddingRight. Example:
            // width 500, total right padding 90 of which 20 is padding, so 410 < x < 480.
            boolean touchable = event.getX() > (getWidth()
                - getTotalPaddingRight())
                && (event.getX() < getWidth() - getPaddingRight());
            if (touchable) {
                // Emptying the text fires onTextChanged, which hides the button when the field is
                // focused.
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
