/*
 * A rounded search box: an EllipseLinearLayout that holds an EditText and a clear button. The
 * background color and corner radius come from EllipseView attributes, and the hint, text, sizes
 * and colors come from FormSearchInput attributes; each reader ends with updateView. Two internal
 * listeners keep the clear button in step with the content: a text change shows it when text is
 * present, and a focus change shows it only if the field is focused and has text. Clicking clear
 * empties the field, hides the button and refocuses the input.
 */
package net.vallanex.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import net.vallanex.R;
import net.vallanex.callback.text.SimpleTextWatcher;
import net.vallanex.view.override.group.EllipseLinearLayout;

public class FormSearchInput extends FrameLayout implements View.OnClickListener {

	private String text;
	private String hint;
	private float textSize;
	private int hintSize;
	private int textColor;
	private int hintColor;
	private int bgColor;
	private float borderRadius;
	// view
	private EllipseLinearLayout rootView;
	private EditText input;
	private View clearButton;

	public FormSearchInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.form_search_input_view, this);
		// Views are bound first because both readers end in updateView. The first pass, after the
		// ellipse attributes, still sees the text size and colors at 0; the second pass, after
		// readAttributes, applies the real values.
		initViews();
		readEllipseAttributes(context, attrs);
		readAttributes(context, attrs);
	}

	private void initViews() {
		rootView = (EllipseLinearLayout) findViewById(R.id.root_view);
		clearButton = findViewById(R.id.clear_btn);
		clearButton.setOnClickListener(this);
		input = (EditText) findViewById(R.id.input_view);
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		// 监听内容改变并且控制删除按钮显示
		input.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start,
					int startOffset, int lengthAfter) {
				// This fires on every edit, including setText(""), so emptying the field also
				// hides the button.
				if (!TextUtils.isEmpty(text)) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		// The EditText holds a single focus listener, so the setOnFocusChangeListener override
		// below replaces this one, and focus then stops toggling the button.
		input.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && input.getText().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
	}

	private void updateView() {
		rootView.setBgColor(bgColor);
		rootView.setBorderRadius(borderRadius);
		if (hint != null) {
			SpannableString spannableHint = new SpannableString(hint);
		    // hintSize is in pixels (dip=false), and the span covers the whole hint.
		    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(hintSize, false);
		    spannableHint.setSpan(ass, 0, spannableHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			input.setHint(spannableHint);
		}
		// A null text leaves the current content alone, so setText(null) does not clear the field;
		// setText("") does.
		if (text != null)
			input.setText(text);
		// textSize already holds pixels from getDimension, so COMPLEX_UNIT_PX applies it without
		// scaling it a second time.
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize);
		input.setTextColor(textColor);
		input.setHintTextColor(hintColor);
	}

	////////////////////////////////// attributes begin /////////////////////////////////////
	public String getText() {
		this.text = this.input.getText().toString();
		return this.text;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear_btn) {
			// setText("") already hides the button through the watcher; hiding it here does the
			// same thing directly.
			input.setText("");
			clearButton.setVisibility(View.GONE);
			input.requestFocus();
		}
	}

	public void setFilters(InputFilter[] filters) {
		input.setFilters(filters);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		input.setOnFocusChangeListener(l);
	}

	@Override
	public void setOnKeyListener(OnKeyListener l) {
		input.setOnKeyListener(l);
	}

	public void setSelection(int index) {
		input.setSelection(index);
	}

	public void setText(String text) {
		this.text = text;
		updateView();
	}

	public void setTextChangeListener(TextWatcher w) {
		input.addTextChangedListener(w);
	}

	public void removeTextWatcher(TextWatcher w) {
		input.removeTextChangedListener(w);
	}

	public boolean focusInput() {
		// Makes the field focusable again before asking for focus, and returns requestFocus's
		// result, which is false if focus was not taken.
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		return input.requestFocus();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.FormSearchInput);
		this.hint = attr.getString(R.styleable.FormSearchInput_searchHint);
		this.text = attr.getString(R.styleable.FormSearchInput_searchText);
		// Without the attribute the text size is 28 pixels. The hint size then falls back to that
		// value cut to an int (28.0 gives 28). The text color falls back to mainTextColor, and the
		// hint color to the text color.
		this.textSize  = attr.getDimension(R.styleable.FormSearchInput_searchTextSize, 28.0F);
		this.hintSize  = attr.getDimensionPixelSize(R.styleable.FormSearchInput_searchHintSize, (int)this.textSize);
		this.textColor = attr.getColor(R.styleable.FormSearchInput_searchTextColor, this.getResources().getColor(R.color.mainTextColor));
		this.hintColor = attr.getColor(R.styleable.FormSearchInput_searchTextHintColor, this.textColor);
		attr.recycle();
		updateView();
	}

	private void readEllipseAttributes(Context context, AttributeSet attrs) {
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.EllipseView);
		// The defaults are a white background and a 0 radius.
		bgColor = attr.getColor(R.styleable.EllipseView_ellipseBgColor, this.getResources().getColor(R.color.white));
		borderRadius = attr.getDimension(R.styleable.EllipseView_ellipseBorderRadius, 0f);
		attr.recycle();
		updateView();
	}
}
