/*
 * Binds the header field of MineReadHistoryActivity to the required view with id header_view, and
 * nulls it again on unbind so the activity no longer holds that view.
 */
package net.vallanex.activity.mine;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;

public class MineReadHistoryActivity$$ViewBinder<T extends MineReadHistoryActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.header = (TextViewHeader) finder.castView((View) finder.findRequiredView(source, R.id.header_view, "field 'header'"), R.id.header_view, "field 'header'");
    }

    @Override
    public void unbind(T target) {
        target.header = null;
    }
}
