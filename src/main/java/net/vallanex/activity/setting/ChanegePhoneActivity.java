/*
 * Screen for moving the account to a new phone number. onCreate binds views, shows the user ID,
 * and requests the current number with a signed, token-bearing call whose result fills
 * currentPhoneTv. Tapping success_tv validates the password and both phone fields, then runs the
 * captcha. On captcha success it posts the new number, old number, password and captcha result to
 * the SMS endpoint, and a success code opens SMSVerificationCodeActivity with isBind false and
 * those values. The eye icon toggles password masking, and onDestroy releases the captcha
 * verifier.
 */
package net.vallanex.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import net.vallanex.R;
import net.vallanex.application.App;
import net.vallanex.callback.ResultCallback;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.GeetestEntity;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CaptchaVerifier;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.icon.FontIconView;

public class ChanegePhoneActivity extends ListenerKeyboardActivity {

  @Bind(R.id.userid_tv)
  TextView useridTv;
  @Bind(R.id.header_view)
  TextViewHeader headerView;

  @Bind(R.id.eye_fiv)
  FontIconView eyeFiv;

  @Bind(R.id.current_phone_et)
  EditText currentPhoneEt;
  @Bind(R.id.new_phone_et)
  EditText newPhoneEt;
  @Bind(R.id.current_phone_tv)
  TextView currentPhoneTv;
  @Bind(R.id.success_tv)
  TextView successTv;
  @Bind(R.id.password_et)
  EditText passwordEt;

  /**
   * Built in onCreate after the views are bound. validateAndVerify calls verify on it, and
   * onDestroy releases it.
   */
  private CaptchaVerifier captchaVerifier;
  /**
   * Set by the captcha success callback just before sendSmsCode runs. sendSmsCode reads it for
   * both the request and the next screen's extras.
   */
  private String geetestResult;
  private ExpAccountDto accountDto;
  private GeetestEntity geetestInfo;

  /**
   * initViews must run first, because loadCurrentPhone's callback writes to currentPhoneTv, which
   * ButterKnife.bind assigns.
   */
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    initViews();
    loadCurrentPhone();
    initCaptchaVerifier();
  }

  private void initViews() {
    ButterKnife.bind(this);
    headerView.setLeftIconClickListener(
        new BaseHeader.IconClickListener() {

          @Override
          public void onIconClick(int i, View view) {
            finishPage();
          }
        });
    // Set once here, whereas the bind screen refreshes it in onResume.
    useridTv.setText("\u6c34\u6728ID\uff1a" + getApp().getLoginUser().getUserId());
  }

  private void loadCurrentPhone() {
    Parameter parameter = new Parameter();
    // The same external token goes under three parameter names, followed by the user ID, and then
    // a signature string is set on the parameters.
    parameter.add("token", App.getInstance().getLoginUser().getExtToken());
    parameter.add("access_token", App.getInstance().getLoginUser().getExtToken());
    parameter.add("accessToken", App.getInstance().getLoginUser().getExtToken());
    parameter.add("userId", App.getInstance().getLoginUser().getUserId());
    parameter.setSignatureString("YOUR_SIGNATURE_KEY");

    ApiExecutor.fetchString(ApiUrls.url("/profile/mobile"), parameter,
        new ApiExecutor.Callback2<String>() {
          @Override
          public void success(String s) {
            CommonEntity entity = new Gson().fromJson(s, CommonEntity.class);
            // Only code 1 updates the hint. Other codes and request failures leave currentPhoneTv
            // as the layout defined it.
            if (entity.getCode() == 1) {
              // Double quotes are stripped from the decoded data, so a quoted value such as "abc"
              // displays as abc.
              String phone = AppUtils.decodeSafely(entity.getData()).replaceAll("\"", "");
              currentPhoneTv.setText("\u539f\u7ed1\u5b9a\u624b\u673a\u53f7\u63d0\u793a:" + phone);
            }

          }

          @Override
          public void fail(String s) {
          }
        });
  }

  @OnClick({ R.id.eye_fiv, R.id.success_tv })
  public void onViewClicked(View view) {
    // Both clickable views share this handler; the view ID picks the action.
    switch (view.getId()) {
      case R.id.eye_fiv:
        togglePasswordVisibility();
        break;
      case R.id.success_tv:
        validateAndVerify();
        break;
    }
  }

  /**
   * Reads all three fields at send time, so the values sent are those present when the captcha
   * succeeded. The captcha result map is merged in only when it is non-empty.
   */
  private void sendSmsCode() {

    Parameter parameter = new Parameter();

    parameter.add("mobile", newPhoneEt.getText().toString());
    parameter.add("oldmobile", currentPhoneEt.getText().toString());
    parameter.add("password", passwordEt.getText().toString());
    parameter.add("client_type", "Android");
    parameter.add("user_id", getApp().getLoginUser().getUserId());
    if (!TextUtils.isEmpty(geetestResult)) {
      parameter.putAll(
          SerializeUtil.parseMap(geetestResult, String.class, String.class));
    }

    ApiExecutor.getString(ApiUrls.url("/profile/send_sms_with_valid"), parameter,
        new ApiExecutor.Callback2<String>() {
      @Override
      public void success(String s) {
        CommonEntity entity = SerializeUtil.fromJson(s, CommonEntity.class);

        // Code 1 opens the SMS screen with isBind false and both the old and new numbers. Other
        // codes show the server message, and a request failure shows the failure text.
        if (entity.getCode() == 1) {
          Intent intent = new Intent(ChanegePhoneActivity.this, SMSVerificationCodeActivity.class);
          intent.putExtra("isBind", false);
          intent.putExtra("geetest", geetestResult);
          intent.putExtra("oldPhone", currentPhoneEt.getText().toString());
          intent.putExtra("phone", newPhoneEt.getText().toString());
          intent.putExtra("psw", passwordEt.getText().toString());

          startActivity(intent);
        } else {
          showShortToast(entity.getMessage());
        }
      }

      @Override
      public void fail(String s) {
        showShortToast(s);
      }
    });
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_chanege_phone;
  }

  @Override
  protected int getStatusBarMode() {
    return 2;
  }

  /**
   * 1.验证逻辑和验证
   * 2.验证二次短信
   */
  private void validateAndVerify() {

    // The order decides which toast appears: emptiness of password, current phone and new phone,
    // then the two length checks. The first failure returns before the captcha.
    if (TextUtils.isEmpty(passwordEt.getText())) {
      showShortToast("\u8bf7\u8f93\u5165\u767b\u5f55\u5bc6\u7801");
      return;
    }

    if (TextUtils.isEmpty(currentPhoneEt.getText())) {
      showShortToast("\u8bf7\u8f93\u5165\u539f\u7ed1\u5b9a\u624b\u673a\u53f7");
      return;
    }

    if (TextUtils.isEmpty(newPhoneEt.getText())) {
      showShortToast("\u8bf7\u8f93\u5165\u65b0\u624b\u673a\u53f7");
      return;
    }

    // Lengths are counted in characters. A 10-character entry stops here; 11 or more passes.
    if (currentPhoneEt.getText().length() < 11) {
      showShortToast("\u539f\u624b\u673a\u53f7\u8f93\u5165\u4e0d\u6b63\u786e");
      return;
    }

    if (newPhoneEt.getText().length() < 11) {
      showShortToast("\u65b0\u624b\u673a\u53f7\u8f93\u5165\u4e0d\u6b63\u786e");
      return;
    }

    // sendSmsCode is reached only through this success callback, after geetestResult has been
    // stored.
    captchaVerifier.verify(new ResultCallback<String>() {
      @Override
      public void success(String s) {
        geetestResult = s;
        sendSmsCode();
      }

      @Override
      public void fail(String s) {
        getActivityName();

        String text = "\u6781\u9a8c\u8bc1\u9519\u8bef====================" + s;
        showShortToast(text);
      }
    });

  }

  /**
   * False means masked. togglePasswordVisibility reads it to choose a branch and flips it at the
   * end.
   */
  private boolean passwordVisible = false;

  private void togglePasswordVisibility() {
    // The password is currently visible, so this switches back to masked input with the closed-eye
    // icon in moreColor. Otherwise the text is shown with the open-eye icon in mainColor.
    if (passwordVisible) {
      passwordEt.setInputType(
          InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
      eyeFiv.setIconHtml(getString(R.string.iconfont_eye_close));
      int moreColor = getResources().getColor(R.color.moreColor);
      eyeFiv.setIconColor(moreColor);
    } else {
      passwordEt.setInputType(
          InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
      eyeFiv.setIconHtml(getString(R.string.iconfont_eye_open));
      int mainColor = getResources().getColor(R.color.mainColor);
      eyeFiv.setIconColor(mainColor);
    }
    // Changing the input type can move the cursor, so it is placed after the last character again.
    Editable passwordText = passwordEt.getText();
    if (passwordText != null) {
      Selection.setSelection(passwordText, passwordText.length());
    }
    passwordVisible = !passwordVisible;
  }

  private void initCaptchaVerifier() {
    captchaVerifier = new CaptchaVerifier(this, "YOUR_GEETEST_APP_ID");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The null check skips release when no verifier was created.
    if (null != captchaVerifier) {
      captchaVerifier.release();
    }
  }
}
