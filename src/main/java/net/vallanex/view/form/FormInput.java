/*
 * A text field with a left icon, an optional hint and an optional show/hide toggle for passwords.
 * The constructor inflates the layout and binds the views, then reads attributes and calls
 * updateView, which applies the icon, the hint, the input mode and any stored text. A mode of
 * "password" masks the field and shows the eye button, and "number" switches to numeric input. Any
 * other mode, or none, leaves the input type from the layout. The eye button flips passwordVisible
 * and swaps the transformation method.
 */
package net.vallanex.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.vallanex.R;

public class FormInput extends RelativeLayout implements View.OnClickListener {

	private final static String PASSWORD_TYPE = "password";
	private final static String NUMBER_TYPE = "number";

	private String text;
	private String hint;
	private int iconRes;
	private String type;
	// view
	private ImageView icon;
	private View eyeButton;
	private EditText input;
	private boolean passwordVisible = false;

	public FormInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.form_input_view, this);
		initViews();
		// Must run after initViews, since readAttributes ends with updateView, which writes into
		// the bound views.
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.property);
		// Falls back to icon_people when the attribute is absent.
		iconRes = attr.getResourceId(R.styleable.property_iconRes, R.drawable.icon_people);
		type = attr.getString(R.styleable.property_mode);
		hint = attr.getString(R.styleable.property_hintText);
		attr.recycle();
		updateView();
	}

	private void initViews() {
		eyeButton = findViewById(R.id.form_input_eye);
		eyeButton.setOnClickListener(this);
		input = (EditText) findViewById(R.id.form_input_input);
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		icon = (ImageView) findViewById(R.id.form_input_icon);
	}

	private void updateView() {
		icon.setBackgroundResource(iconRes);
		if (hint != null)
			input.setHint(hint);
		// equalsIgnoreCase returns false for a null type, so a missing mode skips both branches.
		if (PASSWORD_TYPE.equalsIgnoreCase(type)) {
			input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			eyeButton.setVisibility(View.VISIBLE);
		}
		if (NUMBER_TYPE.equalsIgnoreCase(type)) {
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// A null text leaves the field's current content alone, so setText(null) does not clear
		// it.
		if (text != null)
			input.setText(text);
	}

	////////////////////////////////// attributes begin /////////////////////////////////////

	public int getIcon() {
		return iconRes;
	}

	public String getText() {
		// Reads the live field content and caches it in text, so a later updateView writes the
		// typed value back rather than an older one.
		this.text = this.input.getText().toString();
		return this.text;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.form_input_eye: {
			// The field starts hidden, with passwordVisible false, so the first click reveals the
			// text. After each swap the selection is moved to the text length, which puts the
			// caret at the end.
			if (passwordVisible) {
				passwordVisible = false;
				eyeButton.setBackgroundResource(R.drawable.eye_close);
				input.setTransformationMethod(PasswordTransformationMethod.getInstance());
				input.setSelection(input.getText().length());
			} else {
				passwordVisible = true;
				eyeButton.setBackgroundResource(R.drawable.eye_open);
				input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				input.setSelection(input.getText().length());
			}
		}
			break;
		}
	}

	public void setIcon(int icon) {
		this.iconRes = icon;
		updateView();
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		input.setOnFocusChangeListener(l);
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
		return input.requestFocus();
	}

}
