/*
 * A titled text field. The menuTitle attribute goes to a tip TextView, the hint is shown at a
 * fixed px30sp size, and passwordMode chooses masked or plain display. The constructor binds the
 * views first, then reads attributes and calls updateView. setText writes straight into the
 * EditText and then re-runs updateView, which never touches the text itself.
 */
package net.vallanex.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.vallanex.R;

public class FormInputText extends RelativeLayout {

	private String text;
	private String title;
	private String hint;
	private boolean passwordMode;
	// view
	private TextView tipView;
	private EditText input;

	public FormInputText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.form_input_text_view, this);
		initViews();
		// readAttributes ends with updateView, so the views must already be bound.
		readAttributes(context, attrs);
	}

	private void initViews() {
		tipView = (TextView) findViewById(R.id.form_tip_text);
		input = (EditText) findViewById(R.id.form_edit_input);
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
	}

	private void updateView() {
		if (title != null)
			tipView.setText(title);
		if (hint != null) {
			SpannableString spannableHint = new SpannableString(hint);
		    // getDimensionPixelOffset turns the dimension into whole pixels, and dip=false makes
		    // the span read that number as pixels rather than dips.
		    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(this.getResources().getDimensionPixelOffset(R.dimen.px30sp), false);
		    spannableHint.setSpan(ass, 0, spannableHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The span covers the whole hint, from 0 to its length, and the hint is set as an
			// immutable SpannedString copy of the sized text.
			input.setHint(new SpannedString(spannableHint));
		}
		// This runs on every updateView, so the mode is applied again after each setText.
		if (passwordMode) {
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}

	////////////////////////////////// attributes begin /////////////////////////////////////
	public String getText() {
		// Caches the current field text before returning it.
		this.text = this.input.getText().toString();
		return this.text;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		input.setOnFocusChangeListener(l);
	}

	public void setText(String text) {
		this.text = text;
		input.setText(text);
		updateView();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.property);
		this.title = attr.getString(R.styleable.property_menuTitle);
		this.hint = attr.getString(R.styleable.property_hintText);
		this.passwordMode = attr.getBoolean(R.styleable.property_passwordMode, false);
		attr.recycle();
		updateView();
	}

}
