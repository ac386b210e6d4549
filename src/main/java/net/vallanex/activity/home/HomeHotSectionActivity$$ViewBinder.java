/*
 * ButterKnife binder that fills the activity's headerView field from the header_view view when
 * bind runs, and clears that field again on unbind.
 */
package net.vallanex.activity.home;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;

public class HomeHotSectionActivity$$ViewBinder<T extends net.vallanex.activity.home.HomeHotSectionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the error that findRequiredView raises when the view
        // is missing.
        view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
        target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
    }

    @Override
    public void unbind(T target) {
        target.headerView = null;
    }
}
