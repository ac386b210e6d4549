/*
 * Screen for binding a phone number to the logged-in account. Each onResume shows the user ID and
 * asks the server whether a number is already bound, closing the screen if so. The send-code
 * button validates the password and phone fields and runs a captcha through captchaVerifier. On
 * captcha success it posts the phone, password and captcha result to the SMS endpoint, and a
 * success code opens SMSVerificationCodeActivity with those values. The change link opens
 * AccountActivity for a result, and an OK result returns to IndexActivity.
 */
package net.vallanex.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.callback.ResultCallback;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.GeetestEntity;
import net.vallanex.support.Parameter;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CaptchaVerifier;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.StringUtils;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.icon.FontIconView;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends ListenerKeyboardActivity {

  @Bind(R.id.eye_fiv)
  FontIconView eyeFiv;
  @Bind(R.id.userid_tv)
  TextView useridTv;
  @Bind(R.id.header_view)
  TextViewHeader headerView;
  @Bind(R.id.password_et)
  EditText passwordEt;
  @Bind(R.id.phone_et)
  EditText phoneEt;

  /**
   * Created in onCreate and released in onDestroy. validateAndVerify calls verify on it, so it
   * must exist before the send-code button is tapped.
   */
  private CaptchaVerifier captchaVerifier;
  /**
   * Captcha result string from the last successful verify. sendSmsCode merges it into the request
   * and forwards it to the next screen.
   */
  private String geetestResult;
  private GeetestEntity geetestInfo;

  /**
   * Views are bound before the captcha verifier is built; the bound-number check waits for
   * onResume.
   */
  @Override protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    initViews();
    initCaptchaVerifier();
  }

  private void initViews() {
    ButterKnife.bind(this);
    headerView.setLeftIconClickListener(
        new BaseHeader.IconClickListener() {

          @Override public void onIconClick(int i, View view) {
            finishPage();
          }
        });
  }

  /**
   * Sends an empty Parameter, decodes the response data and parses it as a boolean. Only a true
   * value shows a toast and closes the screen.
   */
  private void checkMobileBound() {
    Parameter parameter = new Parameter();

    ApiExecutor.getString(ApiUrls.url("/profile/mobile/exist"), parameter,
        new ApiExecutor.Callback2<String>() {
          @Override public void success(String s) {
            CommonEntity entity = new Gson().fromJson(s, CommonEntity.class);
            String message = AppUtils.decodeSafely(entity.getData());

            boolean alreadyBound = StringUtils.parseBoolean(message);

            if (alreadyBound) {
              showShortToast("\u5f53\u524d\u8d26\u6237\u5df2\u7ecf\u7ed1\u5b9a\u624b\u673a\u53f7");
              finishPage();
            }
          }

          // A request failure is ignored: no toast appears and the screen stays open.
          @Override public void fail(String s) {

          }
        });
  }

  /**
   * Request code 1000 is the value onActivityResult checks to recognise the return from
   * AccountActivity.
   */
  private void openAccountSwitch() {
    Intent intent = new Intent(this, AccountActivity.class);
    startActivityForResult(intent,1000);
  }

  private void initCaptchaVerifier() {
    captchaVerifier = new CaptchaVerifier(this, "YOUR_GEETEST_APP_ID");
  }

  /**
   * False means the password is masked. The field starts masked, and each eye tap flips this flag
   * after the input type has been changed.
   */
  private boolean passwordVisible = false;

  @OnClick({ R.id.eye_fiv, R.id.change_tv, R.id.send_vverification_code_tv })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.eye_fiv:
        // The password is visible now, so this branch masks it again with the closed-eye icon in
        // moreColor. The else branch does the reverse, using the open-eye icon in mainColor.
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
        // Changing the input type can move the cursor, so it is put back after the last character.
        Editable etable = passwordEt.getText();
        if (etable != null) {
          Selection.setSelection(etable, etable.length());
        }
        passwordVisible = !passwordVisible;
        break;
      case R.id.change_tv:
        openAccountSwitch();
        //  跳转当前账户换区
        break;
      case R.id.send_vverification_code_tv:
        validateAndVerify();
        break;
    }
  }

  /**
   * 1.验证逻辑和验证
   * 2.验证二次短信
   */
  private void validateAndVerify() {


    // Checks run in order: empty password, empty phone, then short phone. The first failing check
    // shows its toast and returns before any captcha is shown.
    if (TextUtils.isEmpty(passwordEt.getText())) {
      showShortToast("\u8bf7\u8f93\u5165\u5f53\u524d\u8d26\u53f7\u7684\u767b\u5f55\u5bc6\u7801");
      return;
    }

    if (TextUtils.isEmpty(phoneEt.getText())) {
      showShortToast("\u8bf7\u8f93\u5165\u4e2d\u56fd\u5927\u964611\u4f4d\u624b\u673a\u53f7");
      return;
    }

    // Length is counted in characters. A 10-character entry stops here; 11 or more goes on to the
    // captcha.
    if (phoneEt.getText().length() < 11) {
      showShortToast("\u624b\u673a\u53f7\u8f93\u5165\u4e0d\u6b63\u786e");
      return;
    }

    // The SMS request is sent only from the captcha success callback, which stores the returned
    // string first so sendSmsCode can read it. A captcha failure shows a toast with the error text
    // appended.
    captchaVerifier.verify(new ResultCallback<String>() {
      @Override public void success(String s) {
        geetestResult = s;
        sendSmsCode();
      }

      @Override public void fail(String s) {
        getActivityName();

        String text = "\u6781\u9a8c\u8bc1\u9519\u8bef===========" + s;
        showShortToast(text);
      }
    });

  }

  /**
   * 发二次验证短信
   */
  private void sendSmsCode() {

    // Builds the request from the field contents at send time. On this path oldmobile is sent
    // empty, whereas the change-phone screen sends the current number.
    Parameter parameter = new Parameter();

    parameter.add("mobile", phoneEt.getText().toString());
    parameter.add("oldmobile", "");
    parameter.add("password", passwordEt.getText().toString());
    parameter.add("client_type", "Android");
    parameter.add("user_id", getApp().getLoginUser().getUserId());
    // The captcha result is parsed as a string-to-string map, and each entry becomes a request
    // parameter. An empty result adds nothing.
    if (!TextUtils.isEmpty(geetestResult)) {
      parameter.putAll(
          SerializeUtil.parseMap(geetestResult, String.class, String.class));
    }

    ApiExecutor.getString(ApiUrls.url("/profile/send_sms_with_valid"), parameter,
        new ApiExecutor.Callback2<String>() {
      @Override public void success(String s) {
        CommonEntity entity = SerializeUtil.fromJson(s, CommonEntity.class);

        // Code 1 opens the next screen with isBind true plus the captcha result, and with the
        // phone and password read again from the fields. Any other code shows the server message.
        if (entity.getCode() == 1) {
          Intent intent = new Intent(BindPhoneActivity.this, SMSVerificationCodeActivity.class);
          intent.putExtra("isBind", true);
          intent.putExtra("geetest", geetestResult);
          intent.putExtra("phone", phoneEt.getText().toString());
          intent.putExtra("psw", passwordEt.getText().toString());

          startActivity(intent);
        } else {
          showShortToast(entity.getMessage());
        }
      }

      @Override public void fail(String s) {
        showShortToast(s);
      }
    });
  }

  @Override public int getLayoutResId() {
    return R.layout.activity_bind_phone;
  }

  @Override protected int getStatusBarMode() {
    return 2;
  }

  /**
   * Runs on every return to the screen, so the user ID label and the bound-number check refresh
   * after AccountActivity or the SMS screen closes.
   */
  @Override protected void onResume() {
    super.onResume();
    useridTv.setText("\u6c34\u6728ID\uff1a" + getApp().getLoginUser().getUserId());
    checkMobileBound();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Only an OK result from request 1000 opens IndexActivity with FLAG_ACTIVITY_CLEAR_TOP, which
    // removes activities above an existing IndexActivity in the task. Any other result goes to the
    // superclass.
    if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
      Intent intent = new Intent(BindPhoneActivity.this, IndexActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }


  /**
   * The null check skips release if no verifier was created.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (null != captchaVerifier) {
      captchaVerifier.release();
    }
  }
}
