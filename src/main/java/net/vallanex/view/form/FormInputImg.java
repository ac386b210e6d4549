/*
 * An input row with a left icon, an EditText and one of two side controls, chosen by the mode
 * attribute. "imageAuth" shows a clickable auth image and hides the code button; any other mode,
 * or none, shows the code button instead. A click on the code button asks the SendCodeHandler to
 * send, and a true result locks the button through sendLocked. tickCountdown counts the button
 * label down one step per second through the shared Handler, then unlocks the button when the
 * count runs out.
 */
package net.vallanex.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.support.Parameter;

public class FormInputImg extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = FormInputImg.class.getName();

	private final static String IMAGE_AUTH_TYPE = "imageAuth";
	private final static String PHONE_CODE_TYPE = "phoneCode";

	private String text;
	private String hint;
	private String buttonText;
	private int iconRes;
	private String authType;
	// view
	private ImageView icon;
	private ImageView authImage;
	private EditText input;
	private Context context;
	private Button codeButton;
	private SendCodeHandler sendCodeHandler;
	private int sendLocked = 0; // 0：可发送；1：已锁定，倒计时结束后恢复
	private int countdown = 60; // second
	private Handler handler = new Handler();

	public FormInputImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.form_input_img_view, this);
		// Attributes come first here, because initViews reads authType to choose which side
		// control to show.
		readAttributes(context, attrs);
		initViews();
		updateView();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.property);
		iconRes = attr.getResourceId(R.styleable.property_iconRes, R.drawable.icon_phone);
		hint = attr.getString(R.styleable.property_hintText);
		buttonText = attr.getString(R.styleable.property_confirmText);
		authType = attr.getString(R.styleable.property_mode);
		attr.recycle();
	}

	private void initViews() {
		codeButton = (Button) findViewById(R.id.form_input_img_code);
		input = (EditText) findViewById(R.id.form_input_img_input);
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		icon = (ImageView) findViewById(R.id.form_input_img_icon);
		authImage = (ImageView) findViewById(R.id.form_input_img_auth);
		// The match is case-sensitive, so a mode written with other casing falls into the
		// code-button branch.
		if (StringUtils.isNotBlank((CharSequence) authType) && authType.equals(IMAGE_AUTH_TYPE)) {
			authImage.setVisibility(View.VISIBLE);
			codeButton.setVisibility(View.GONE);
			authImage.setOnClickListener(this);
			codeButton.setOnClickListener(null);
			this.refreshImageAuth();
		} else {
			authImage.setVisibility(View.GONE);
			codeButton.setVisibility(View.VISIBLE);
			codeButton.setOnClickListener(this);
			authImage.setOnClickListener(null);
		}
	}

	private void updateView() {
		icon.setBackgroundResource(iconRes);
		if (hint != null)
			input.setHint(hint);
		if (text != null)
			input.setText(text);
		// A null button text keeps the label set in the layout.
		if (buttonText != null)
			codeButton.setText(buttonText);
	}

	private void refreshImageAuth() {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("time", System.currentTimeMillis());
	}

	public void lockSending() {
		sendLocked = 1;
	}

	////////////////////////////////// attributes begin /////////////////////////////////////


	public int getIcon() {
		return iconRes;
	}

	public String getText() {
		this.text = this.input.getText().toString();
		return this.text;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.form_input_img_auth: {
			this.refreshImageAuth();
		}
			break;
		case R.id.form_input_img_code: {
			// Clicks are ignored while the button is locked or when no handler is set. The
			// handler's answer decides the lock: true locks the button, while false leaves it
			// usable for another try.
			if (sendLocked == 0 && null != sendCodeHandler) {
				// This local variable only holds the handler's answer; the field itself is set
				// through lockSending.
				boolean sendLocked = sendCodeHandler.onSendCode(this);
				if (sendLocked)
					lockSending();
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

	public void setSendCodeHandler(SendCodeHandler sendCodeHandler) {
		this.sendCodeHandler = sendCodeHandler;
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

	////////////////////////////////// countdown begin /////////////////////////////////////
	public void tickCountdown() {
		// Trace from 60: the first call shows "59's" and reposts itself after 1000 ms, and the
		// sixtieth call shows "0's". The next call finds 0, unlocks, resets the count to 60 for
		// the next round and sets a fixed resend label without reposting. lockSending only sets
		// the flag, so tickCountdown has to be called to start the count.
		if (this.countdown == 0) {
			this.sendLocked = 0;
			this.countdown = 60;
			codeButton.setText("重新发送");
			return;
		}
		this.countdown = this.countdown - 1;
		this.codeButton.setText(this.countdown + "'s");
		// Each tick posts the next one through the view's Handler, which was created without a
		// Looper argument, so ticks run on the thread that built the view.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tickCountdown();
			}
		}, 1000);

	}

	////////////////////////////////// countdown end /////////////////////////////////////

	public interface SendCodeHandler {
		Parameter buildParameter();
		boolean onSendCode(FormInputImg obj);
		void onAuthRefresh();
		void onPhoneChanged(String phone);
	}

}
