/*
 * Signs a user in with an account and password and, on success, makes that login the app's current
 * user before returning RESULT_OK. A login tap goes through registerLayoutListener, which checks
 * the inputs and the submitting flag and runs the captcha; submitLogin then performs the network
 * steps on a background thread. The submitting flag keeps a second tap from starting another
 * attempt until the captcha fails or the login callback finishes. onLoginSuccess retires the
 * previous login user and hands the token, profile and password to the app.
 */
package net.vallanex.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orm.query.Select;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.regist.ForgetPasswordActivity;
import net.vallanex.activity.regist.RegistActivity;
import net.vallanex.application.App;
import net.vallanex.callback.ResultCallback;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.BaseEntity;
import net.vallanex.entity.LoginUser;
import net.vallanex.entity.Protocol;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.entity.api.ResultCode;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiClient2;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CaptchaVerifier;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;

/**
 * 登录activity
 */
public class AddAccountActivity extends ListenerKeyboardActivity implements View.OnClickListener {
    @Bind(R.id.header_view)
    TextViewHeader header;
    @Bind(R.id.login_button)
    View loginBtn;
    @Bind(R.id.username_input_view)
    EditText accountInput;
    @Bind(R.id.password_input_view)
    EditText passwordInput;
    @Bind(R.id.input_type_text)
    View changeInputTextView;

    @Bind(R.id.input_type_password)
    View changeInputPasswordView;

    @Bind(R.id.forget_password_view)
    View forgetPasswordView;
    @Bind(R.id.register_account_view)
    View registerAccountView;

    /**
     * Cached in onCreate; onLoginSuccess and reportLoginAction read this field.
     */
    App app;

    /**
     * True from the moment validation passes until the captcha fails or the login request reports
     * back; registerLayoutListener returns early while it is set.
     */
    private boolean submitting = false;
    CaptchaVerifier captchaVerifier;

    /**
     * Token from the last successful captcha check, sent along with the password login.
     */
    String captchaToken;


    //登录上传
    private void submitLogin() {

        // Read on the UI thread before the background task starts, so the task uses these values
        // rather than touching the views.
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();

        ApiExecutor.runAsync(new ApiExecutor.Supplier<ApiResult>() {
            @Override
            public ApiResult run() {
                // The login response must carry data.access_token; an empty or missing token turns
                // the server's error and error_description into a SYSTEM_ERROR result, whose
                // description the callback shows.
                ApiResult oauthResult = ApiClient.loginWithPassword(account, password,captchaToken);
                String accessToken = oauthResult.getData("data.access_token", String.class);
                ApiResult failResult;
                if (StringUtils.isEmpty(accessToken)) {//accessToken为空
                    failResult = new ApiResult(ResultCode.SYSTEM_ERROR);
                    failResult.setError(oauthResult.getData("error", String.class));
                    failResult.setErrorDesc(oauthResult.getData("error_description", String.class));
                    return failResult;
                }

                Parameter parameter = new Parameter();
                parameter.add("token", accessToken);
                parameter.setSignatureString("YOUR_SIGNATURE_KEY");
                // The token is then used to fetch the profile; a response without an account
                // object also fails, carrying the profile call's own error description.
                ApiResult getProfileResult = ApiRequests.requestApi(ApiRequests.normalizeUrl("/profile"),
                        parameter, "POST");
                ApiClient.decodeResultData(getProfileResult);
                ExpAccountDto user = getProfileResult.getData("account", ExpAccountDto.class);
                if (user == null) {
                    failResult = new ApiResult(ResultCode.SYSTEM_ERROR);
                    failResult.setErrorDesc(getProfileResult.getErrorDesc());
                    return failResult;
                }

                // The success result carries the token, profile and typed password in a map, so
                // the callback can pass them on to onLoginSuccess.
                ApiResult resultOk = new ApiResult(ResultCode.SUCCESS);
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("token", accessToken);
                hashMap.put("user", user);
                hashMap.put("password", password);
                resultOk.setData(hashMap);

                // A score record of type 2 is posted after the success result is built; its
                // response is decoded, but its outcome is not checked before resultOk is returned.
                Parameter scoreParam = new Parameter();
                scoreParam.add("token", accessToken);
                scoreParam.add("type", "2");
                scoreParam.setSignatureString("YOUR_SIGNATURE_KEY");
                ApiResult postExpForResult = ApiClient2.postExpForResult("/api/profile/record/sys/score",scoreParam);
                ApiClient.decodeResultData(postExpForResult);
                return resultOk;
            }
        }, new ApiExecutor.Callback2<ApiResult>() {
            @Override
            public void success(ApiResult result) {
                // Both outcomes clear submitting and the loading dialog first, so the button works
                // again whatever happens next.
                submitting = false;
                dismissLoadingDialog();
                if (null != result) {
                    String resultCode = result.getCode();
                    // Only the SUCCESS code leads to onLoginSuccess; any other code, including the
                    // SYSTEM_ERROR results built above, goes to fail with its error description.
                    if (resultCode.equals(ResultCode.SUCCESS.getCode())) {//登录成功
                        String token = result.getData("token",String.class);
                        ExpAccountDto user = result.getData("user", ExpAccountDto.class);
                        String enPassword = result.getData("password", String.class);
                        onLoginSuccess(token,user, enPassword);
                    } else {//登录失败
                        String errorDesc = result.getErrorDesc();
                        fail(errorDesc);
                    }
                } else {
                    fail("登录失败，请重试");
                }
            }

            @Override
            public void fail(String message) {
                AddAccountActivity.this.getActivityName();
                String msg = "用户登录失败:" + message;
                String tips;
                // A blank message falls back to the generic retry text.
                if (StringUtils.isBlank(message)) {
                    tips = "登录失败，请重试";
                } else {
                    tips = message;
                }
                showLongToast(tips);
                submitting = false;
                dismissLoadingDialog();
            }
        });
    }


    /**
     * The activity itself handles every click except the header's back icon, and the password
     * field starts masked.
     */
    private void initViews() {
        ButterKnife.bind(this);
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int iconPosition, View v) {
                goBack();
            }
        });
        loginBtn.setOnClickListener(this);
        changeInputTextView.setOnClickListener(this);
        changeInputPasswordView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        registerAccountView.setOnClickListener(this);
        setPasswordVisible(true);
    }

    // Reports the login action of the current user to the server.
    private void reportLoginAction() {
        // Sends the current user's id, the app's event code for login, an empty remark and the
        // platform string as a GET with the access token; both callbacks ignore the outcome.
        Parameter param = new Parameter();
        param.add("userId", getApp().getLoginUser().getUserId());
        param.add("action", getApp().getEventCode("login"));
        param.add("remark", "");
        param.add("platform", "android");

        ApiExecutor.getWithAccessToken(app.getUrl("userAction"), param,
                new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {

                    }

                    @Override
                    public void fail(String errorMsg) {

                    }
                });
    }

    private void doNothing() {
    }

    public void openRegister() {
        Intent intent = new Intent(this, RegistActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; each of the five bound controls maps to one case, and other
        // ids are ignored.
        switch (v.getId()) {
            case R.id.login_button: {
                // The login button starts validation and the captcha rather than submitting
                // directly.
                registerLayoutListener();
                break;
            }

            case R.id.input_type_password: {
                setPasswordVisible(true);
                break;
            }
            case R.id.input_type_text: {
                //change to text
                setPasswordVisible(false);
                break;
            }
            case R.id.forget_password_view: {
                //open forget password activity
                setupKeyboardListener();
                break;
            }
            case R.id.register_account_view: {
                //open register activity
                openRegister();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app is cached before initViews, since the click paths that follow read the field.
        app = getApp();
        initViews();
        captchaVerifier = new CaptchaVerifier(this,"YOUR_CAPTCHA_APP_ID");
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run even if onCreate never reached the verifier's
        // creation.
        if (captchaVerifier != null){
            captchaVerifier.release();
        }
    }

    public void setupKeyboardListener() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    //登录前提交验证      启动登录
    public void registerLayoutListener() {
        // Checks run in order: blank account, then blank password, then an attempt already in
        // flight; each of these returns without changing submitting.
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (StringUtils.isBlank(account)) {
            showShortToast("请填写登录账号");
            accountInput.requestFocus();
            return;
        }
        if (StringUtils.isBlank(password)) {
            showShortToast("请填写登录密码");
            passwordInput.requestFocus();
            return;
        }
        if (submitting) {
            return;
        }

        // submitting is set before the captcha, so repeated taps during the check are dropped.
        submitting = true;
        captchaVerifier.verify(new ResultCallback<String>() {
            @Override
            public void success(String token) {
                captchaToken = token;
                // The captcha token must be stored before submitLogin is called, because its
                // background task reads captchaToken.
                showLoadingDialogAfterDelay();
                submitLogin();
            }
            @Override
            public void fail(String message) {
                AddAccountActivity.this.getActivityName();
                String msg = "极验证错误======" + message;
                // A failed captcha clears submitting so the user can retry; no loading dialog has
                // been shown yet, so none is dismissed.
                submitting = false;
                showShortToast(StringUtils.isBlank(message) ? "登录失败，请重试" : message);
            }
        });
    }

    //登录提交当前版本协议上传后台
    private void acceptProtocols(final String token,final ExpAccountDto user, final String enPassword) {
        // Reads every stored Protocol on the calling thread, then posts each one's version with
        // the user's name in turn on a background thread. The result returned is the last post's,
        // or null when no protocols are stored.
        final List<Protocol> all = Select.from(Protocol.class).list();
        ApiExecutor.runAsync(new ApiExecutor.Supplier<ApiResult>() {
            @Override
            public ApiResult run() {
                ApiResult protocolOkResult = null;
                for (Protocol protocol : all) {
                    Parameter param = new Parameter();
                    param.add("id", protocol.getVersion());
                    param.add("userName", user.getName());
                    String url = getApp().getUrl("agreeProtocolContent");
                    protocolOkResult = ApiClient2.postForResult(url, param);
                }
                return protocolOkResult;
            }
        }, new ApiExecutor.Callback2<ApiResult>() {

            @Override
            public void success(ApiResult result) {
                // Success continues the login whatever the returned result contains.
                onLoginSuccess(token,user, enPassword);
            }

            @Override
            public void fail(String message) {
                showShortToast("登录失败，请重试");
            }
        });
    }

    /**
     * true masks the text and shows the toggle that switches to plain text; false shows the text
     * plainly and shows the toggle that masks it again.
     */
    public void setPasswordVisible(boolean visible) {
        if (visible) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            changeInputTextView.setVisibility(View.VISIBLE);
            changeInputPasswordView.setVisibility(View.GONE);
            // Setting the text again and moving the selection to its end keeps the cursor after
            // the last character once the transformation changes.
            passwordInput.setText(passwordInput.getText());
            Editable etext = passwordInput.getText();
            passwordInput.setSelection(etext.length());
        } else {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            changeInputPasswordView.setVisibility(View.VISIBLE);
            changeInputTextView.setVisibility(View.GONE);
            passwordInput.setText(passwordInput.getText());
            Editable etext = passwordInput.getText();
            passwordInput.setSelection(etext.length());
        }
    }

    // Invalidates the previous login user and stores the new login.
    private void onLoginSuccess(String token, ExpAccountDto user, String enPassword) {
        // The previous login user is marked STATE_INVALID and saved before the app records the new
        // login; the empty first argument is passed as it stands.
        LoginUser loginUser = getApp().getLoginUser();
        loginUser.setLoginState(BaseEntity.STATE_INVALID);
        loginUser.updateById();
        app.onLoginSuccess("",token,user, enPassword);
        showShortToast("登录成功");
        // AccountActivity starts this screen with REQUEST_CODE_ADD_ACCOUNT and reloads its list
        // when RESULT_OK comes back.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_account;
    }
}
