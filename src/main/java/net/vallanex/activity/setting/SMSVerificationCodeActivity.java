/*
 * Screen where the user types an SMS code, either to bind a mobile number or to change from
 * oldPhone to a new one. onCreate reads the numbers, password, isBind flag and a captcha JSON from
 * the launching Intent, binds the views, creates the captcha client and starts the resend
 * countdown. A complete code makes the submit view clickable, and tapping it posts the code to the
 * bind or the change endpoint, as isBind selects. Resending first runs captcha verification, keeps
 * its result in extraParams and merges that into the SMS request.
 */
package net.vallanex.activity.setting;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import net.vallanex.R;
import net.vallanex.callback.ResultCallback;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.GeetestEntity;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CaptchaVerifier;
import net.vallanex.util.ResendCountDownTimer;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.support.Parameter;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.widget.PhoneCode;

public class SMSVerificationCodeActivity extends ListenerKeyboardActivity {
    @Bind(R.id.header_view)
    TextViewHeader headerView;
    @Bind(R.id.phone_tv)
    TextView phoneTv;
    @Bind(R.id.send_again_tv)
    TextView sendAgainTv;
    @Bind(R.id.phone_pc)
    PhoneCode phonePc;
    @Bind(R.id.sms_code_err_tv)
    TextView smsCodeErrTv;
    @Bind(R.id.regist_tv)
    TextView registTv;


    /**
     * These strings start empty, but readIntentExtras overwrites phone, password and geetestJson
     * with getStringExtra, which yields null when an extra is absent. oldPhone keeps "" whenever
     * isBind is true.
     */
    private String phone = "";
    private String password = "";
    private String geetestJson = "";
    private String oldPhone = "";
    private GeetestEntity geetestEntity;
    private CaptchaVerifier geetestClient;
    /**
     * Holds the captcha result from the latest successful verify. It is null until then, and
     * sendSmsCode merges it only when it is non-empty.
     */
    private String extraParams;
    /**
     * True selects the bind request. False selects the change request, which also sends oldmobile.
     */
    private boolean isBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews reads phone, so the extras come first.
        // initPhoneCodeListener needs phonePc, which initViews binds.
        readIntentExtras();
        initViews();
        initGeetestClient();
        initPhoneCodeListener();
        // Starts the resend countdown as soon as the screen opens. sendSmsCode restarts it with
        // the same arguments.
        new ResendCountDownTimer(100000, 1000, sendAgainTv).start();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_smsverification_code;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    private void initGeetestClient() {
        // Created once per activity and released in onDestroy. The send-again click calls verify
        // on it.
        geetestClient = new CaptchaVerifier(this, "YOUR_GEETEST_CAPTCHA_ID");
    }

    private void readIntentExtras() {
        geetestJson = getIntent().getStringExtra("geetest");
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("psw");
        // Defaults to false, so a launch without this flag is treated as a number change.
        isBind = getIntent().getBooleanExtra("isBind",false);
        //修改
        if(!isBind){
            oldPhone = getIntent().getStringExtra("oldPhone");
        }

        geetestEntity = new Gson().fromJson(geetestJson, GeetestEntity.class);
    }

    /**
     * Binds the views and hooks the header's back icon to goBack. It then shows a masked number:
     * for an 11-character phone, characters 0-2 and 7-10 are kept and characters 3-6 become four
     * asterisks. A null phone shows only the asterisks.
     */
    private void initViews() {
        // Must run before any view field is used, because headerView and the other fields stay
        // null until bind fills them.
        ButterKnife.bind(this);
        headerView.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int buttonIconId, View v) {
                goBack();
            }
        });

        //动态设置提示语和手机号
        if (phone == null)
            phoneTv.setText("已向您****发送验证码");
        else
            phoneTv.setText("已向您" + phone.substring(0, 3) + "****" + phone.substring(7, phone.length()) + "发送验证码");
    }

    //输入框监听
    private void initPhoneCodeListener() {
        // onComplete makes registTv clickable with a blue background. onIncomplete makes it
        // unclickable and gray, and also clears any wrong-code styling, so that error stays shown
        // until the user edits the code.
        phonePc.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onComplete(String code) {
                registTv.setClickable(true);
                registTv.setBackgroundResource(R.drawable.blue_btn_background);
            }

            @Override
            public void onIncomplete() {
                registTv.setClickable(false);
                registTv.setBackgroundResource(R.drawable.gray_btn_background);
                //变回初始状态
                phonePc.setTextColor(ContextCompat.getColor(SMSVerificationCodeActivity.this, R.color.mainTextColor));
                phonePc.setBackgroundResource(R.drawable.shape_phone_code_edittext_background);
                smsCodeErrTv.setVisibility(View.GONE);
            }
        });
    }

    //重新发验证码
    private void sendSmsCode() {
        // The countdown restarts before the request goes out, so it runs even when the request
        // fails.
        new ResendCountDownTimer(100000, 1000, sendAgainTv).start();
        Parameter parameter = new Parameter();
        parameter.add("mobile", phone);
        // In bind mode this sends "", because readIntentExtras leaves oldPhone unset then.
        parameter.add("oldmobile", oldPhone);
        parameter.add("password", password);
        parameter.add("client_type", "Android");
        parameter.add("user_id", getApp().getCurrentUser().getUserId());
        // extraParams holds the captcha verify result. parseMap turns it into string pairs that
        // are added to the fixed fields above.
        if (!TextUtils.isEmpty(extraParams)) {
            Map<String, String> geeTestMap = SerializeUtil.parseMap(extraParams, String.class, String.class);
            parameter.putAll(geeTestMap);
        }
        ApiExecutor.getString(
                ApiRequests.normalizeUrl("/profile/send_sms_with_valid"),
                parameter,
                new ApiExecutor.Callback2<String>() {
                    @Override
                    public void success(String result) {
                        CommonEntity entity = new Gson().fromJson(result, CommonEntity.class);

                        // A code of 1 counts as success here, as in the submit handlers, and shows
                        // nothing. Any other code shows the server's message.
                        if (entity.getCode() != 1) {
                            showToast(entity.getMessage());
                        }
                    }

                    @Override
                    public void fail(String error) {
                        showToast(error);
                    }
                });
    }


    //绑定
    private void setupKeyboardListener() {
        Parameter parameter = new Parameter();
        parameter.add("password", password);
        parameter.add("mobile", phone);
        parameter.add("smscode", phonePc.getPhoneCode());
        ApiExecutor.getString(
                ApiRequests.normalizeUrl("/profile/mobile/bind"),
                parameter,
                new ApiExecutor.Callback2<String>() {
                    @Override
                    public void success(String result) {
                        CommonEntity entity = new Gson().fromJson(result, CommonEntity.class);
                        // kbsCode is checked before code, and 9 is handled as a wrong SMS code.
                        // The handler shows orange text, the alternate background and the error
                        // label, and onIncomplete later resets all three.
                        if (entity.getKbsCode() == 9) {
                            showToast("验证码错误");
                            phonePc.setTextColor(0xffff6d00);
                            phonePc.setBackgroundResource(R.drawable.shape_phone_code_edittext_background_2);
                            smsCodeErrTv.setVisibility(View.VISIBLE);
                        } else {
                            if (entity.getCode() != 1) {
                                showToast(entity.getMessage());
                            } else {
                                if (entity.getCode() == 1) {
                                    showToast("绑定成功");
                                    Intent intent = new Intent(SMSVerificationCodeActivity.this, SettingActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing SettingActivity
                                    // in the task forward and finishes the activities above it,
                                    // this screen included.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                    @Override
                    public void fail(String error) {
                        showToast(error);
                    }
                });
    }

    //修改
    private void registerLayoutListener() {
        Parameter parameter = new Parameter();
        parameter.add("password", password);
        parameter.add("oldmobile", oldPhone);
        parameter.add("mobile", phone);
        parameter.add("smscode", phonePc.getPhoneCode());
        ApiExecutor.getString(
                ApiRequests.normalizeUrl("/profile/mobile/change"),
                parameter,
                new ApiExecutor.Callback2<String>() {
                    @Override
                    public void success(String result) {
                        CommonEntity entity = new Gson().fromJson(result, CommonEntity.class);
                        // Response handling matches the bind request: a kbsCode of 9 means a wrong
                        // code, otherwise code decides between the error message and success
                        // navigation.
                        if (entity.getKbsCode() == 9) {
                            showToast("验证码错误");
                            phonePc.setTextColor(0xffff6d00);
                            phonePc.setBackgroundResource(R.drawable.shape_phone_code_edittext_background_2);
                            smsCodeErrTv.setVisibility(View.VISIBLE);
                        } else {
                            if (entity.getCode() != 1) {
                                showToast(entity.getMessage());
                            } else {
                                if (entity.getCode() == 1) {
                                    showToast("绑定成功");
                                    Intent intent = new Intent(SMSVerificationCodeActivity.this, SettingActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                    @Override
                    public void fail(String error) {
                        showToast(error);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that stopped before the captcha client was created.
        if (geetestClient != null) {
            geetestClient.release();
        }
    }

    @OnClick({R.id.change_tv, R.id.regist_tv, R.id.send_again_tv})
    public void onViewClicked(View view) {
        // One handler serves all three clickable views, which it tells apart by id. The binder
        // attaches it through debouncing listeners.
        switch (view.getId()) {
            case R.id.change_tv:
                goBack();
                break;
            case R.id.regist_tv:
                // isBind, read once from the Intent, decides which endpoint receives the code.
                if(isBind){
                    setupKeyboardListener();
                }else {
                    registerLayoutListener();
                }
                break;
            case R.id.send_again_tv:
                // A new SMS is requested only after captcha verification succeeds. On failure the
                // error is shown, and neither the request nor the countdown restart happens.
                geetestClient.verify(new ResultCallback<String>() {
                    @Override
                    public void success(String result) {
                        // Stored before sendSmsCode runs, because that method reads the field
                        // rather than taking the result as a parameter.
                        extraParams = result;
                        sendSmsCode();
                    }

                    @Override
                    public void fail(String error) {
                        hideLoading();
                        String log = "极验证错误===========" + error;
                        showToast(error);
                    }
                });
                break;
        }
    }

    //获取剪切板数据
    private String readClipboardText(Context context) {
        String content = "";
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboardManager.hasPrimaryClip()) {
            return "";
        }
        if (!(clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            return "";
        }
        ClipData cd = clipboardManager.getPrimaryClip();
        // Only item 0 is read; any further items in the clip are ignored.
        ClipData.Item item = cd.getItemAt(0);
        if (item.getText() != null && !item.getText().toString().equals("")) {
            content = item.getText().toString();
        }
        return content;
    }
}
