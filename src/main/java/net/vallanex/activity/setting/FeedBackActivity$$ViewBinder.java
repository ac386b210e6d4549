/*
 * Connects the six view fields of a FeedBackActivity to views in its layout, and clears them
 * again. bind looks up each id with findRequiredView, which fails when the view is missing, and
 * castView then checks its type; the quoted field name is the label those failures use. unbind
 * sets the same six fields to null so the activity stops holding its views.
 */
package net.vallanex.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.textview.EllipseTexView;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each line pairs one layout id with one target field, and these ids match the @Bind
        // annotations on the fields in FeedBackActivity.
        target.header = (TextViewHeader) finder.castView((View) finder.findRequiredView(source, R.id.header_view, "field 'header'"), R.id.header_view, "field 'header'");
        target.confirmView = (EllipseTexView) finder.castView((View) finder.findRequiredView(source, R.id.activity_feed_back_confirm, "field 'confirmView'"), R.id.activity_feed_back_confirm, "field 'confirmView'");
        target.errorView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.error_view, "field 'errorView'"), R.id.error_view, "field 'errorView'");
        target.wordNumberView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.word_number_view, "field 'wordNumberView'"), R.id.word_number_view, "field 'wordNumberView'");
        target.tipTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tip_text_view, "field 'tipTextView'"), R.id.tip_text_view, "field 'tipTextView'");
        target.contentView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.activity_feed_back_content_view, "field 'contentView'"), R.id.activity_feed_back_content_view, "field 'contentView'");
    }

    @Override
    public void unbind(T target) {
        target.header = null;
        target.confirmView = null;
        target.errorView = null;
        target.wordNumberView = null;
        target.tipTextView = null;
        target.contentView = null;
    }
}
