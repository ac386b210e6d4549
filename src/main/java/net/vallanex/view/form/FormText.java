/*
 * Shows an icon and a read-only text line, taken from the iconRes attribute (default icon_people)
 * and the textValue attribute; setText replaces the text and repaints.
 */
package net.vallanex.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.vallanex.R;

public class FormText extends RelativeLayout {

	private String text;
	private int iconRes;
	// view
	private ImageView icon;
	private TextView textView;

	public FormText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.form_text_view, this);
		initViews();
		// Must follow initViews, because readAttributes ends with updateView, which writes into
		// the bound views.
		readAttributes(context, attrs);
	}

	private void initViews() {
		textView = (TextView) findViewById(R.id.form_text_text);
		icon = (ImageView) findViewById(R.id.form_text_icon);
	}

	private void updateView() {
		icon.setBackgroundResource(iconRes);
		// A null text keeps whatever the layout already shows.
		if (text != null)
			textView.setText(text);
	}

	////////////////////////////////// attributes begin /////////////////////////////////////

	public void setText(String text) {
		this.text = text;
		updateView();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.property);
		iconRes = attr.getResourceId(R.styleable.property_iconRes, R.drawable.icon_people);
		text = attr.getString(R.styleable.property_textValue);
		attr.recycle();
		updateView();
	}


}
