/*
 * Finds the back button and the web view in a ManagerRuleActivity layout and assigns them to its
 * fields. The back button stays a plain View, so castView type-checks only the web view; unbind
 * nulls both fields.
 */
package net.vallanex.activity.setting;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import net.vallanex.R;

public class ManagerRuleActivity$$ViewBinder<T extends ManagerRuleActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.backBtnView = (View) finder.findRequiredView(source, R.id.manager_rule_activity_back_btn, "field 'backBtnView'");
        target.contentView = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.manager_rule_activity_content, "field 'contentView'"), R.id.manager_rule_activity_content, "field 'contentView'");
    }

    @Override
    public void unbind(T target) {
        target.backBtnView = null;
        target.contentView = null;
    }
}
