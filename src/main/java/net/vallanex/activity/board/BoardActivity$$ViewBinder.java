/*
 * Copies views out of an inflated layout into the fields of a BoardActivity, and clears them
 * again. bind looks up each required view by its resource id in the given source, casts it to the
 * field's declared type and stores it on the target; unbind sets every one of those same 23 fields
 * back to null. The quoted field description passed with each lookup only labels the error raised
 * when a view is missing or has the wrong type, so bind must run after the activity's layout is in
 * place.
 */
package net.vallanex.activity.board;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;

import net.vallanex.R;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.pager.NestedScrollingViewPager;

/**
 * Generic over T so the same binder serves BoardActivity and any subclass of it; the fields it
 * writes have no access modifier on BoardActivity, which is why this binder sits in the same
 * package.
 */
public class BoardActivity$$ViewBinder<T extends BoardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the 23 lookups one after another; each findRequiredView fails fast with an exception
   * naming the field if the id is absent from source, so a layout that drops any of these ids
   * breaks the whole bind rather than leaving one field null. The finder decides how source is
   * searched, for example as an activity or as a view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable reused for every lookup; each result is stored in its field before the
    // next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.headerView = (Toolbar) finder.castView(view, R.id.header_view, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.leftIconList, "field 'leftIconList'");
    target.leftIconList = (LinearLayout) finder.castView(view, R.id.leftIconList, "field 'leftIconList'");
    view = finder.findRequiredView(source, R.id.headerContainer, "field 'headerViewContainer'");
    // Fields declared as plain View skip castView, since any found view already fits that type;
    // the same holds for favoriteBtn, staredView, unstarView, publishBtn and managerContainerView.
    target.headerViewContainer = view;
    view = finder.findRequiredView(source, R.id.headerText, "field 'headerTextView'");
    target.headerTextView = (TextView) finder.castView(view, R.id.headerText, "field 'headerTextView'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
    target.appBarLayout = (AppBarLayout) finder.castView(view, R.id.appbar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.board_bg_image, "field 'boardBgImage'");
    target.boardBgImage = (ImageView) finder.castView(view, R.id.board_bg_image, "field 'boardBgImage'");
    view = finder.findRequiredView(source, R.id.board_title_view, "field 'boardTitleView'");
    target.boardTitleView = (TextView) finder.castView(view, R.id.board_title_view, "field 'boardTitleView'");
    view = finder.findRequiredView(source, R.id.board_name_view, "field 'boardNameView'");
    target.boardNameView = (TextView) finder.castView(view, R.id.board_name_view, "field 'boardNameView'");
    view = finder.findRequiredView(source, R.id.favorite_board_btn, "field 'favoriteBtn'");
    target.favoriteBtn = view;
    view = finder.findRequiredView(source, R.id.favorite_board_btn_text, "field 'favoriteBtnText'");
    target.favoriteBtnText = (TextView) finder.castView(view, R.id.favorite_board_btn_text, "field 'favoriteBtnText'");
    view = finder.findRequiredView(source, R.id.stared_view, "field 'staredView'");
    target.staredView = view;
    view = finder.findRequiredView(source, R.id.unstar_view, "field 'unstarView'");
    target.unstarView = view;
    view = finder.findRequiredView(source, R.id.publish_icon, "field 'publishBtn'");
    target.publishBtn = view;
    view = finder.findRequiredView(source, R.id.tab_list, "field 'tabLayout'");
    // SlidingTabLayout comes from a third-party tab library; the cast fails at bind time if the
    // layout declares a different widget under this id.
    target.tabLayout = (SlidingTabLayout) finder.castView(view, R.id.tab_list, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.manager_container, "field 'managerContainerView'");
    target.managerContainerView = view;
    view = finder.findRequiredView(source, R.id.manager_list_title, "field 'managerListTitleView'");
    target.managerListTitleView = (TextView) finder.castView(view, R.id.manager_list_title, "field 'managerListTitleView'");
    view = finder.findRequiredView(source, R.id.manager_list_view, "field 'managerListView'");
    target.managerListView = (LinearLayout) finder.castView(view, R.id.manager_list_view, "field 'managerListView'");
    view = finder.findRequiredView(source, R.id.board_thread_list_fragments, "field 'viewPager'");
    // The pager must be the app's NestedScrollingViewPager; any other view under this id would
    // fail the cast.
    target.viewPager = (NestedScrollingViewPager) finder.castView(view, R.id.board_thread_list_fragments, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.iconfont_home_view, "field 'iconfontHomeView'");
    target.iconfontHomeView = (FontIconView) finder.castView(view, R.id.iconfont_home_view, "field 'iconfontHomeView'");
    view = finder.findRequiredView(source, R.id.iconfont_search_view, "field 'iconfontSearchView'");
    target.iconfontSearchView = (FontIconView) finder.castView(view, R.id.iconfont_search_view, "field 'iconfontSearchView'");
    view = finder.findRequiredView(source, R.id.board_name_title_view, "field 'boardNameTitleView'");
    target.boardNameTitleView = (LinearLayout) finder.castView(view, R.id.board_name_title_view, "field 'boardNameTitleView'");
    view = finder.findRequiredView(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = (CollapsingToolbarLayout) finder.castView(view, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = (CoordinatorLayout) finder.castView(view, R.id.main_content, "field 'mainContent'");
  }

  /**
   * Nulls exactly the fields bind assigned, so the activity stops holding references to its views;
   * any code that touches these fields afterwards gets null.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.leftIconList = null;
    target.headerViewContainer = null;
    target.headerTextView = null;
    target.appBarLayout = null;
    target.boardBgImage = null;
    target.boardTitleView = null;
    target.boardNameView = null;
    target.favoriteBtn = null;
    target.favoriteBtnText = null;
    target.staredView = null;
    target.unstarView = null;
    target.publishBtn = null;
    target.tabLayout = null;
    target.managerContainerView = null;
    target.managerListTitleView = null;
    target.managerListView = null;
    target.viewPager = null;
    target.iconfontHomeView = null;
    target.iconfontSearchView = null;
    target.boardNameTitleView = null;
    target.collapsingToolbarLayout = null;
    target.mainContent = null;
  }
}
