/*
 * Connects each view field of the change-password screen to its view in the inflated layout, and
 * releases those references again. bind finds every view by resource id through the finder, which
 * throws when a required view is missing, and casts the typed fields. unbind sets the same ten
 * fields back to null so the activity stops holding its views. The two methods have to stay in
 * step: a field bound here needs a matching null in unbind.
 */
package net.vallanex.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field description is used only in the error message raised when the view is
        // missing or has the wrong type.
        view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
        target.header = (TextViewHeader) finder.castView(view, R.id.header_view, "field 'header'");
        view = finder.findRequiredView(source, R.id.activity_change_pwd_text_username, "field 'usernameTextView'");
        target.usernameTextView = (TextView) finder.castView(view, R.id.activity_change_pwd_text_username, "field 'usernameTextView'");
        view = finder.findRequiredView(source, R.id.activity_change_pwd_text_password, "field 'originPwdInput'");
        target.originPwdInput = (EditText) finder.castView(view, R.id.activity_change_pwd_text_password, "field 'originPwdInput'");
        view = finder.findRequiredView(source, R.id.activity_change_pwd_text_new_password, "field 'newPwdInput'");
        target.newPwdInput = (EditText) finder.castView(view, R.id.activity_change_pwd_text_new_password, "field 'newPwdInput'");
        // The toggles, the tip container and the button are plain View fields, so the found view
        // is assigned without a cast.
        view = finder.findRequiredView(source, R.id.input_type_text, "field 'changeInputTextView'");
        target.changeInputTextView = view;
        view = finder.findRequiredView(source, R.id.input_type_password, "field 'changeInputPasswordView'");
        target.changeInputPasswordView = view;
        view = finder.findRequiredView(source, R.id.new_password_input_type_text, "field 'newPasswordChangeInputTextView'");
        target.newPasswordChangeInputTextView = view;
        view = finder.findRequiredView(source, R.id.new_password_input_type_password, "field 'newPasswordChangeInputPasswordView'");
        target.newPasswordChangeInputPasswordView = view;
        view = finder.findRequiredView(source, R.id.new_password_style_tip_container, "field 'newPasswordStyleTipContainer'");
        target.newPasswordStyleTipContainer = view;
        view = finder.findRequiredView(source, R.id.confirm_btn, "field 'submitBtn'");
        target.submitBtn = view;
    }

    @Override
    public void unbind(T target) {
        // Every field assigned in bind is cleared here, in the same order.
        target.header = null;
        target.usernameTextView = null;
        target.originPwdInput = null;
        target.newPwdInput = null;
        target.changeInputTextView = null;
        target.changeInputPasswordView = null;
        target.newPasswordChangeInputTextView = null;
        target.newPasswordChangeInputPasswordView = null;
        target.newPasswordStyleTipContainer = null;
        target.submitBtn = null;
    }
}
