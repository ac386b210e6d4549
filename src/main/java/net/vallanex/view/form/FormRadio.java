/*
 * A radio option row, labeled from optionLabel and preselected from radioSelected, which defaults
 * to false. A click only ever selects: an unselected row becomes selected, repaints and tells its
 * SelectListener true, while a click on a selected row does nothing. Deselecting is left to an
 * outside setSelected(false) call, which repaints but does not notify.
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

public class FormRadio extends RelativeLayout {

	private Context context;
	private String label;
	private boolean selected = false;
	private SelectListener listener;
	// view
	private ImageView radioIcon;
	private TextView labelView;

	public FormRadio(Context context) {
		this(context, null);
	}

	public FormRadio(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FormRadio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.form_radio_item, this);
		// Attributes are read first, because initViews ends with updateView, which paints the
		// label and selection state read here.
		readAttributes(context, attrs);
		initViews();
	}

	protected void readAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.property);
		this.label = attr.getString(R.styleable.property_optionLabel);
		this.selected = attr.getBoolean(R.styleable.property_radioSelected, false);
		attr.recycle();
	}

	protected void initViews() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The guard stops a second click from firing the listener again.
				if (!isSelected()) { 
					setSelected(true);
					if (null != listener)
						listener.onSelectChanged(true);
				}
			}
		});
		radioIcon = (ImageView) findViewById(R.id.radio_item);
		labelView = (TextView) findViewById(R.id.radio_text);
		updateView();
	}

	protected void updateView() {
		labelView.setText(this.label);
		if (selected) {
			radioIcon.setBackgroundResource(R.drawable.radio_icon_light);
		} else {
			radioIcon.setBackgroundResource(R.drawable.radio_icon);
		}
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setLabel(String label) {
		this.label = label;
		updateView();
	}

	public void setOnSelectChangeListener(SelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			updateView();
		}
	}

	/**
	 * Called only with true, after a click selects the row.
	 */
	public static interface SelectListener {
		void onSelectChanged(boolean selected);
	}
}
