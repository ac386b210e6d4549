/*
 * Connects the article list screen's views to the activity's package-visible fields. bind finds
 * each view by resource id in the given source and requires it to exist. Where the field is
 * narrower than View, it casts the view to the field's type. unbind nulls the same five fields so
 * the activity stops holding the view tree. The quoted field names only label the error raised
 * when a view is missing or has the wrong type.
 */
package net.vallanex.activity.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

// Generated code from Butter Knife. Do not modify!
public class UserArticlesActivity$$ViewBinder<T extends net.vallanex.activity.user.UserArticlesActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_user_articles_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.activity_user_articles_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.activity_user_articles_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.activity_user_articles_article_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.activity_user_articles_article_list, "field 'listView'");
    // The refresh layout's id has a different prefix from the others but is found in the same
    // source.
    view = finder.findRequiredView(source, R.id.search_article_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.search_article_refresh, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.load_result_tip_group, "field 'resultTip'");
    target.resultTip = view;
  }

  @Override public void unbind(T target) {
    target.backBtn = null;
    target.titleView = null;
    target.listView = null;
    target.refreshLayout = null;
    target.resultTip = null;
  }
}
