/*
 * Shows the phone-auth screen. onCreate binds the annotated views, sets the activity as click
 * listener on the back button, and then calls init, which calls loadData. Only the back button
 * reacts to clicks, and it returns through goBack.
 */
package net.vallanex.activity.setting;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.view.form.FormInput;
import net.vallanex.view.form.FormInputImg;

public class PhoneAuthActivity extends BaseActivity implements View.OnClickListener {

  @Bind(R.id.activity_phone_auth_back)
  View backBtn;
  @Bind(R.id.activity_phone_auth_input_phone)
  FormInputImg phoneView;
  @Bind(R.id.activity_phone_auth_input_code)
  FormInput codeView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWeChat();
  }

  @Override public int getLayoutResId() {
    return R.layout.activity_phone_auth;
  }

  private void initWeChat() {
    // Binding must come first, because the next line dereferences backBtn, which is null until
    // bound.
    ButterKnife.bind(this);
    backBtn.setOnClickListener(this);
    init();
  }

  private void init() {
    loadData();
  }

  private void loadData() {
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.activity_phone_auth_back:
        goBack();
        break;
    }
  }
}
