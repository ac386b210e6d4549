/*
 * A checkbox row whose label and starting state come from the optionLabel and checked attributes,
 * with checked defaulting to false. A click anywhere on the row flips the state and repaints the
 * icon and label through updateView. It then reports the new state to the CheckListener, if one is
 * set. setChecked and setLabel repaint without notifying anyone.
 */
package net.vallanex.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.vallanex.R;

public class FormCheckbox extends RelativeLayout {

	private Context context;
	private String label;
	private boolean checked = false;
	private CheckListener listener;
	// view
	private ImageView checkIcon;
	private TextView labelView;

	public FormCheckbox(Context context) {
		this(context, null);
	}

	public FormCheckbox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FormCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.form_check_box_item, this);
		// Attributes are read before initViews, because initViews ends with updateView, which
		// paints the label and check state read here.
		readAttributes(context, attrs);
		initViews();
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		updateView();
	}

	public void setLabel(String label) {
		this.label = label;
		updateView();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.property);
		this.label = attr.getString(R.styleable.property_optionLabel);
		this.checked = attr.getBoolean(R.styleable.property_checked, false);
		attr.recycle();
	}

	private void initViews() {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Example: clicking an unchecked row calls setChecked(true), which paints
				// checkbox_selected, and the listener then receives true.
				boolean originChecked = FormCheckbox.this.getChecked();
				FormCheckbox.this.setChecked(!originChecked);
				if (null != listener)
					listener.onCheckedChanged(FormCheckbox.this.getChecked());
			}
		});
		checkIcon = (ImageView) findViewById(R.id.check_box_item);
		labelView = (TextView) findViewById(R.id.check_box_text);
		updateView();
	}

	private void updateView() {
		labelView.setText(this.label);
		if (checked) {
			checkIcon.setBackgroundResource(R.drawable.checkbox_selected);
		} else {
			checkIcon.setBackgroundResource(R.drawable.checkbox);
		}
	}

	/**
	 * Receives the state as it stands after a click has toggled it.
	 */
	public static interface CheckListener {
		void onCheckedChanged(boolean checked);
	}

}
