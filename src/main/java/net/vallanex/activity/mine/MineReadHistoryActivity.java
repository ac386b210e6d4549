/*
 * Shows the reading history in a FavoriteHistoryFragment placed inside the framelayout container,
 * under a header whose left icon calls goBack. goBack is overridden so the fragment can take the
 * back action first: when isScrolledToTop reports true, scrollToTop2 is called and the activity
 * stays open. Only when it reports false does the activity go back.
 */
package net.vallanex.activity.mine;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.activity.favorite.FavoriteHistoryFragment;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;

public class MineReadHistoryActivity extends ListenerKeyboardActivity {

    @Bind(R.id.header_view)
    TextViewHeader header;


    /**
     * Created with the activity and loaded once in initViews, so goBack always talks to the
     * fragment that is on screen.
     */
    FavoriteHistoryFragment historyFragment = new FavoriteHistoryFragment();

    private void initViews() {
        ButterKnife.bind(this);
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View v) {
                goBack();
            }
        });

        // Runs after the header setup; framelayout must exist in the activity_read_history_list
        // layout.
        loadFragment(R.id.framelayout, historyFragment);
    }

    @Override
    public void goBack() {
        // Let the fragment consume the back action first
        if  (historyFragment.isScrolledToTop()){
            historyFragment.scrollToTop2();
            return;
        }
        // Reached only when the fragment's check returns false.
        super.goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_read_history_list;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }
}
