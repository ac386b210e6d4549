/*
 * Copies views from the inflated layout into the activity's annotated fields through ButterKnife's
 * Finder, and clears those fields again on unbind. Each lookup goes through findRequiredView, so a
 * missing id fails during bind instead of leaving a field null. Typed fields are cast with
 * castView, and the two plain View fields take the found view as it is.
 */
package net.vallanex.activity.thread;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

public class EssenceTopicActivity$$ViewBinder<T extends EssenceTopicActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fields are filled in this order: header, topicContainer, articleDeletedContainer,
        // replyHeaderTop, then adContainer1.
        view = (View) finder.findRequiredView(source, R.id.header_view, "field 'header'");
        target.header = (TextViewHeader) finder.castView(view, R.id.header_view, "field 'header'");
        view = (View) finder.findRequiredView(source, R.id.topic_container, "field 'topicContainer'");
        target.topicContainer = (LoadMoreRecyclerView) finder.castView(view, R.id.topic_container, "field 'topicContainer'");
        view = (View) finder.findRequiredView(source, R.id.article_deleted_container, "field 'articleDeletedContainer'");
        target.articleDeletedContainer = view;
        view = (View) finder.findRequiredView(source, R.id.reply_header, "field 'replyHeaderTop'");
        target.replyHeaderTop = view;
        view = (View) finder.findRequiredView(source, R.id.ad_container_1, "field 'adContainer1'");
        target.adContainer1 = (RelativeLayout) finder.castView(view, R.id.ad_container_1, "field 'adContainer1'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind set, so the target stops holding its views once it is
        // unbound.
        target.header = null;
        target.topicContainer = null;
        target.articleDeletedContainer = null;
        target.replyHeaderTop = null;
        target.adContainer1 = null;
    }
}
