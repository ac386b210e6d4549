/*
 * Screen that shows the user's items in three tabs under a header whose left icon goes back.
 * onCreate binds the annotated views, then wires the header, turns off scrolling on the pager and
 * hands the pager, tab titles and fragments to the tab layout.
 */
package net.vallanex.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import net.vallanex.R;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.pager.ControlViewPager;

public class MineTopicReplyActivity extends ListenerKeyboardActivity {

    @Bind(R.id.header_view)
    TextViewHeader header;
    @Bind(R.id.tab_list)
    SlidingTabLayout tabLayout;
    @Bind(R.id.pager_view)
    ControlViewPager viewPager;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_article_list_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupKeyboardListener();
    }

    private void setupKeyboardListener() {
        // Binding must come first, since the header, pager and tab calls below would otherwise use
        // null fields.
        ButterKnife.bind(this);

        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int viewId, View view) {
                MineTopicReplyActivity.this.goBack();
            }
        });

        viewPager.setScrollable(false);
        // Titles and fragments pair by index, so both lists must keep the same length and order.
        String[] tabNames = {"主题", "回复", "Like"};
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MineTopicListFragment2());
        fragments.add(new MineTopicListFragment());
        fragments.add(new MyLikesFragment());
        tabLayout.setViewPager(viewPager, tabNames, this, fragments);
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }
}
