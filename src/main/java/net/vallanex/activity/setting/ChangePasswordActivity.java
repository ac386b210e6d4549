/*
 * Lets a logged-in user change their password: it shows the account id, takes the old and new
 * passwords, checks them locally and posts them to the profile service. initViews binds the views
 * and installs every listener, and init then fills the id label, so initViews has to run first.
 * While the new-password field has focus, a panel of four rule hints is shown and recolored on
 * every edit. Paired toggle views switch each field between masked and plain text, and the confirm
 * button runs the validation and the request.
 */
package net.vallanex.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.zhouwei.library.CustomPopWindow;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.callback.text.SimpleTextWatcher;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.LoginUser;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.support.Parameter;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.icon.FontIconView;

public class ChangePasswordActivity extends ListenerKeyboardActivity implements View.OnClickListener {
    @Bind(R.id.header_view) TextViewHeader header;
    @Bind(R.id.activity_change_pwd_text_username) TextView usernameTextView;
    @Bind(R.id.activity_change_pwd_text_password) EditText originPwdInput;
    @Bind(R.id.activity_change_pwd_text_new_password) EditText newPwdInput;
    @Bind(R.id.input_type_text) View changeInputTextView; //更换新旧密码可见密码
    @Bind(R.id.input_type_password) View changeInputPasswordView; //更换新旧密码可见密码
    @Bind(R.id.new_password_input_type_text) View newPasswordChangeInputTextView; //更换新旧密码可见密码
    @Bind(R.id.new_password_input_type_password) View newPasswordChangeInputPasswordView; //更换新旧密码可见密码
    @Bind(R.id.new_password_style_tip_container) View newPasswordStyleTipContainer;
    @Bind(R.id.confirm_btn) View submitBtn;
    CustomPopWindow keyboardHelper;
    View tipView;

    /**
     * Runs from onCreate after super.onCreate. ButterKnife.bind fills the annotated fields, and
     * every field used below depends on it.
     */
    private void initViews() {
        ButterKnife.bind(this);

        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View view) {
                goBack();
            }
        });

        submitBtn.setOnClickListener(this);
        changeInputTextView.setOnClickListener(this);
        changeInputPasswordView.setOnClickListener(this);
        newPasswordChangeInputTextView.setOnClickListener(this);
        newPasswordChangeInputPasswordView.setOnClickListener(this);

        // Starting state: the old password is masked and the new password is shown as plain text,
        // with only the toggle that masks it visible.
        setPasswordVisible(originPwdInput, true);
        newPasswordChangeInputPasswordView.setVisibility(View.VISIBLE);
        newPasswordChangeInputTextView.setVisibility(View.GONE);
        setPasswordVisible(newPwdInput, false);

        // Gaining focus shows the rule panel and losing focus hides it, each time after refreshing
        // the rule states.
        newPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateTipVisibility(hasFocus);
            }
        });

        // Every edit rechecks the four rules, so the hints follow the text as it is typed or
        // deleted.
        newPwdInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                registerLayoutListener();
            }
        });

        originPwdInput.setFocusable(true);
        originPwdInput.setFocusableInTouchMode(true);
        originPwdInput.requestFocus();
        //使得打开程序后立即打开键盘
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 200 ms after onCreate on the main looper, once the focused field can
                // receive input; called straight away, showSoftInput may do nothing.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(originPwdInput, 0);
            }
        }, 200);
    }

    /**
     * Fills the label with the current user's id; depends on initViews having bound
     * usernameTextView.
     */
    private void init() {
        LoginUser loginUser = getApp().getLoginUser();
        usernameTextView.setText(String.format("示例ID：%s", loginUser.getUserId()));

    }

    //根据新密码刷新各条密码规则提示的状态
    private void registerLayoutListener() {
        // Checks four rules independently. Each hint row turns green with the success icon when
        // its rule is met, or takes the error icon and default colors when it is not. Example:
        // "abc12345" has length 8, a digit and letters, so rows 1 to 3 turn green and row 4 stays
        // in error.
        String newPwd = newPwdInput.getText().toString();
        // Rule 1 is a length of 8 to 39 characters inclusive; an empty field fails it.
        if (newPwd.length() >= 8 && newPwd.length() <= 39) {
            FontIconView iconView = (FontIconView) newPasswordStyleTipContainer.findViewById(R.id.condition1_icon);
            TextView textView = (TextView) newPasswordStyleTipContainer.findViewById(R.id.condition1_text);
            iconView.setIconHtml(getResources().getString(R.string.iconfont_condition_success));
            iconView.setTextColor(getResources().getColor(R.color.greenColor2));
            textView.setTextColor(getResources().getColor(R.color.greenColor2));
        } else {
            FontIconView iconView = (FontIconView) newPasswordStyleTipContainer.findViewById(R.id.condition1_icon);
            TextView textView = (TextView) newPasswordStyleTipContainer.findViewById(R.id.condition1_text);
            iconView.setIconHtml(getResources().getString(R.string.iconfont_condition_error));
            iconView.setTextColor(getResources().getColor(R.color.borderColor));
            textView.setTextColor(getResources().getColor(R.color.mainTextColor));
        }
        Pattern REGEX_NORMAL_PASSWORD_1 = Pattern.compile("[0-9]+");
        // find() succeeds if at least one character of the class appears anywhere, so the +
        // changes nothing; this row needs any ASCII digit.
        if (REGEX_NORMAL_PASSWORD_1.matcher(newPwd).find()) {
            FontIconView iconView = (FontIconView) newPasswordStyleTipContainer.findViewById(R.id.condition2_icon);
            TextView textView = (TextView) newPasswordStyleTipContainer.findViewById(R.id.condition2_text);
            iconView.setIconHtml(getResources().getString(R.string.iconfont_condition_success));
            iconView.setTextColor(getResources().getColor(R.color.greenColor2));
            textView.setTextColor(getResources().getColor(R.color.greenColor2));
        } else {
            FontIconView iconView = (FontIconView) newPasswordStyleTipContainer.findViewById(R.id.condition2_icon);
            TextView textView = (TextView) newPasswordStyleTipContainer.findViewById(R.id.condition2_text);
            iconView.setIconHtml(getResources().getString(R.string.iconfont_condition_error));
            iconView.setTextColor(getResources().getColor(R.color.borderColor));
            textView.setTextColor(getResources().getColor(R.color.mainTextColor));
        }
        Pattern REGEX_NORMAL_PASSWORD_2 = Pattern.compile("[a-zA-Z]+");
        // Any ASCII letter, in either case, satisfies rule 3.
        if (REGEX_NORMAL_PASSWORD_2.matcher(newPwd).find()) {
            FontIconView iconView = (FontIconView) newPasswordStyleTipContainer.findViewById(R.id.condition3_icon);
            TextView textView = (TextView) newPasswordStyleTipContainer.findViewById(R.id.condition3_text);
            iconView.setIconHtml(getResources().getString(R.string.iconfont_condition_success));
            iconView.setTextColor(getResources().getColor(R.color.greenColor2));
            textView.setTextColor(getResources().getColor(R.color.greenColor2));
        } else {
            FontIconView iconView = (FontIconView) newPasswordStyleTipContainer.findViewById(R.id.condition3_icon);
            TextView textView = (TextView) newPasswordStyleTipContainer.findViewById(R.id.condition3_text);
            iconView.setIconHtml(getResources().getString(R.string.iconfont_condition_error));
            iconView.setTextColor(getResources().getColor(R.color.borderColor));
            textView.setTextColor(getResources().getColor(R.color.mainTextColor));
        }
        // Rule 4 needs a character outside ASCII digits and letters, such as a symbol, a space or
        // a non-Latin letter.
        Pattern REGEX_SAFE_PASSWORD = Pattern.compile("[^0-9a-zA-Z]+");
        if (REGEX_SAFE_PASSWORD.matcher(newPwd).find()) {
            FontIconView iconView = (FontIconView) newPasswordStyleTipContainer.findViewById(R.id.condition4_icon);
            TextView textView = (TextView) newPasswordStyleTipContainer.findViewById(R.id.condition4_text);
            iconView.setIconHtml(getResources().getString(R.string.iconfont_condition_success));
            iconView.setTextColor(getResources().getColor(R.color.greenColor2));
            textView.setTextColor(getResources().getColor(R.color.greenColor2));
        } else {
            FontIconView iconView = (FontIconView) newPasswordStyleTipContainer.findViewById(R.id.condition4_icon);
            TextView textView = (TextView) newPasswordStyleTipContainer.findViewById(R.id.condition4_text);
            iconView.setIconHtml(getResources().getString(R.string.iconfont_condition_error));
            iconView.setTextColor(getResources().getColor(R.color.borderColor));
            textView.setTextColor(getResources().getColor(R.color.mainTextColor));
        }
    }

    @Override
    public void onClick(View v) {
        // Each pair of toggles swaps which one is visible and switches its field: the text toggles
        // unmask, and the password toggles mask. The confirm button starts validation and
        // submission.
        switch (v.getId()) {
            case R.id.input_type_text:
                changeInputPasswordView.setVisibility(View.VISIBLE);
                changeInputTextView.setVisibility(View.GONE);
                setPasswordVisible(originPwdInput, false);
                break;
            case R.id.input_type_password:
                changeInputTextView.setVisibility(View.VISIBLE);
                changeInputPasswordView.setVisibility(View.GONE);
                setPasswordVisible(originPwdInput, true);
                break;
            case R.id.new_password_input_type_text:
                newPasswordChangeInputPasswordView.setVisibility(View.VISIBLE);
                newPasswordChangeInputTextView.setVisibility(View.GONE);
                setPasswordVisible(newPwdInput, false);
                break;
            case R.id.new_password_input_type_password:
                newPasswordChangeInputTextView.setVisibility(View.VISIBLE);
                newPasswordChangeInputPasswordView.setVisibility(View.GONE);
                setPasswordVisible(newPwdInput, true);
                break;
            case R.id.confirm_btn:
                setupKeyboardListener();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        init();
    }

    /**
     * Validates in order and stops at the first failure with a toast: old password not blank, new
     * password not blank, then new password length 6 to 40 inclusive. Blank means empty or
     * whitespace only. The rule hints are not consulted, so a 7-character password with no digit
     * is sent.
     */
    public void setupKeyboardListener() {
        final String originPwd = originPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        if (StringUtils.isBlank(originPwd)) {
            showShortToast("请填写原密码");
            return;
        }
        if (StringUtils.isBlank(newPwd)) {
            showShortToast("请填写新密码");
            return;
        }
        if (newPwd.length() < 6) {
            showShortToast("密码长度不能少于6位");
            return;
        }
        if (newPwd.length() > 40) {
            showShortToast("密码长度不能大于40位");
            return;
        }

        // Both passwords go to the server as typed, without trimming.
        Parameter parameter = new Parameter()
                .add("origPassword", originPwd)
                .add("newPassword", newPwd);
        ApiExecutor.post2("/profile/changePwd", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                // A missing data value defaults to -1, which counts as failure; only 0 closes the
                // screen. Any other value shows the server's message, or a generic one when the
                // result has none.
                Integer data = apiResult.getData("data", Integer.class, -1);
                if (data == 0) {
                    showShortToast("修改成功");
                    goBack();
                } else {
                    showShortToast(apiResult.getData("message", String.class, "修改密码失败"));
                }
            }

            @Override
            public void fail(String message) {
                // Request failures show a fixed text; the message passed in is not shown.
                showShortToast("修改密码失败");
            }
        });

    }

    /**
     * The rules are refreshed before the panel appears, so it opens with states that match the
     * current text.
     */
    private void updateTipVisibility(boolean hasFocus) {
        registerLayoutListener();
        if (hasFocus) {
            newPasswordStyleTipContainer.setVisibility(View.VISIBLE);
        } else {
            newPasswordStyleTipContainer.setVisibility(View.GONE);
        }

    }

    /**
     * true applies PasswordTransformationMethod, which masks the text; false applies
     * HideReturnsTransformationMethod, which shows it plainly. Re-setting the text makes the new
     * transformation take effect. setSelection then puts the cursor back at the end, because
     * setText moves it to the start.
     */
    public void setPasswordVisible(EditText edittext, boolean visible) {
        if (visible) {
            edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
            edittext.setText(edittext.getText());
            edittext.setSelection(edittext.getText().length());
        } else {
            edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            edittext.setText(edittext.getText());
            edittext.setSelection(edittext.getText().length());
        }
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }
}
