/*
 * Connects the activity's three view fields to its layout: bind finds each required id in the
 * source, casts the view to the field's type and stores it on the target, while unbind sets the
 * same three fields back to null.
 */
package net.vallanex.activity.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.pager.ControlViewPager;

public class MineTopicReplyActivity$$ViewBinder<T extends MineTopicReplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The quoted field name is the label the finder reports if this id is missing or the view has
    // another type.
    target.header = (TextViewHeader) finder.castView((View) finder.findRequiredView(source, R.id.header_view, "field 'header'"), R.id.header_view, "field 'header'");
    target.tabLayout = (SlidingTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab_list, "field 'tabLayout'"), R.id.tab_list, "field 'tabLayout'");
    target.viewPager = (ControlViewPager) finder.castView((View) finder.findRequiredView(source, R.id.pager_view, "field 'viewPager'"), R.id.pager_view, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.header = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
