/*
 * Tab strip header that binds a SlidingTabLayout from its layout and links it to a ViewPager. It
 * also colours the tabs from theme resources and shows or hides small badge dots per tab.
 * onViewsBound must run before refreshTheme, setMsgConfig or setupViewPager, because each of them
 * dereferences tabLayout. setupViewPager must run before createSpacerView, which reads the stored
 * pager.
 */
package net.vallanex.view.header;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.flyco.tablayout.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;

import java.lang.reflect.Field;
import java.util.Map;

import net.vallanex.util.Logger;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

/**
 * sliding tab header
 */
public class SlidingTabHeader extends BaseShadowHeader {

    /**
     * Null until setupViewPager stores it; createSpacerView needs it.
     */
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    public SlidingTabHeader(Context context) {
        super(context);
    }

    public SlidingTabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return net.vallanex.R.layout.header_view_sliding_tab;
    }

    /**
     * Uses reflection to look up the static field named layout_tab on the tab library's R.layout
     * class and reads it with a null receiver, as static fields allow. The value is discarded, and
     * any lookup or access exception is only logged.
     */
    private void hasIconSpacing() {
        try
        {
            Field field = R.layout.class.getDeclaredField("layout_tab");
            field.get(null);
        } catch (Exception e)
        {
            Logger.logError("SlidingTabHeader", e.getMessage(), e);
        }
    }

    @Override
    protected void onViewsBound() {
        // Subclasses using a different layout must still provide a SlidingTabLayout under
        // tab_list, or this cast fails.
        tabLayout = (SlidingTabLayout) findViewById(net.vallanex.R.id.tab_list);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();

        // set text color
        tabLayout.setTextSelectColor(getResources().getColor(net.vallanex.R.color.errorColor));
        tabLayout.setTextUnselectColor(getResources().getColor(net.vallanex.R.color.mainTextColor));
        tabLayout.setIndicatorColor(getResources().getColor(net.vallanex.R.color.errorColor));

    }

    /**
     * Refreshes the pager adapter before the tab strip, so the strip rebuilds from the adapter's
     * updated page count and titles.
     */
    public void createSpacerView(){
        // update view pager view
        this.viewPager.getAdapter().notifyDataSetChanged();

        tabLayout.notifyDataSetChanged();
    }

    /**
     * Keys are tab indexes and values choose shown or hidden. Keys at or beyond the tab count are
     * ignored. Every handled badge is resized to a 6dp square whether shown or hidden, and showMsg
     * with 0 gives a dot rather than a number.
     */
    public void setMsgConfig(Map<Integer, Boolean> badges) {
        for (Map.Entry<Integer, Boolean> entry: badges.entrySet()) {
            if (entry.getKey() < tabLayout.getTabCount()) {
                if (entry.getValue()) {
                    tabLayout.showMsg(entry.getKey(), 0);
                } else {
                    tabLayout.hideMsg(entry.getKey());
                }
                MsgView msgView = tabLayout.getMsgView(entry.getKey());
                ViewGroup.LayoutParams lp = msgView.getLayoutParams();
                lp.width = Dp2Px.convert(getContext(), 6.0F);
                lp.height = Dp2Px.convert(getContext(), 6.0F);
                msgView.setLayoutParams(lp);
                msgView.setCornerRadius(3);
            }
        }
    }

    /**
     * Stores the pager for later createSpacerView calls and lets the library wire page and tab
     * selection together.
     */
    public void setupViewPager(ViewPager pager) {
        this.viewPager = pager;
        // set up the view pager
        tabLayout.setViewPager(viewPager);
    }
}
