/*
 * Binds the five view fields of the nickname screen to their views by resource id, casting each to
 * its declared type; unbind nulls the same five fields so the activity releases them.
 * findRequiredView throws when a view is absent, so each id must exist in the layout passed as
 * source.
 */
package net.vallanex.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.textview.EllipseTexView;

public class ChangeUserNickActivity$$ViewBinder<T extends ChangeUserNickActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
        target.header = (TextViewHeader) finder.castView(view, R.id.header_view, "field 'header'");
        view = finder.findRequiredView(source, R.id.save_nick_btn, "field 'confirmView'");
        target.confirmView = (EllipseTexView) finder.castView(view, R.id.save_nick_btn, "field 'confirmView'");
        view = finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
        target.errorView = (TextView) finder.castView(view, R.id.error_view, "field 'errorView'");
        view = finder.findRequiredView(source, R.id.word_number_view, "field 'wordNumberView'");
        target.wordNumberView = (TextView) finder.castView(view, R.id.word_number_view, "field 'wordNumberView'");
        view = finder.findRequiredView(source, R.id.activity_feed_back_content_view, "field 'contentView'");
        target.contentView = (EditText) finder.castView(view, R.id.activity_feed_back_content_view, "field 'contentView'");
    }

    /**
     * Keep this list equal to the fields set in bind; a field left out would keep its view after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.header = null;
        target.confirmView = null;
        target.errorView = null;
        target.wordNumberView = null;
        target.contentView = null;
    }
}
