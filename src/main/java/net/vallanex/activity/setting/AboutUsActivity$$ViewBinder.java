/*
 * Binds the views of an AboutUsActivity layout to its package-private fields and later clears
 * them. bind looks up each of six ids in the given source through the Finder. It casts each found
 * view to the type of its field and assigns it. unbind sets the same six fields back to null. bind
 * must run before the activity reads any of these fields.
 */
package net.vallanex.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.list.SettingIconMenuItem;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when an id is absent from source, and ButterKnife uses the quoted
     * field name as the description in that error. Each id and its label must therefore match the
     * field being set.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
        target.header = finder.castView(view, R.id.header_view, "field 'header'");
        view = finder.findRequiredView(source, R.id.app_logo, "field 'appLogoView'");
        target.appLogoView = finder.castView(view, R.id.app_logo, "field 'appLogoView'");
        view = finder.findRequiredView(source, R.id.activity_about_us_version, "field 'versionView'");
        target.versionView = finder.castView(view, R.id.activity_about_us_version, "field 'versionView'");
        view = finder.findRequiredView(source, R.id.activity_about_us_little_tail_btn, "field 'tailBtn'");
        target.tailBtn = finder.castView(view, R.id.activity_about_us_little_tail_btn, "field 'tailBtn'");
        view = finder.findRequiredView(source, R.id.activity_about_us_role_sm_btn, "field 'roleBtn'");
        target.roleBtn = finder.castView(view, R.id.activity_about_us_role_sm_btn, "field 'roleBtn'");
        view = finder.findRequiredView(source, R.id.activity_about_us_check_update, "field 'checkUpdate'");
        target.checkUpdate = finder.castView(view, R.id.activity_about_us_check_update, "field 'checkUpdate'");
    }

    @Override public void unbind(T target) {
        target.header = null;
        target.appLogoView = null;
        target.versionView = null;
        target.tailBtn = null;
        target.roleBtn = null;
        target.checkUpdate = null;
    }
}
