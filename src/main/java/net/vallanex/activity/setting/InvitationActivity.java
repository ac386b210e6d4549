/*
 * Shows the invitation layout and binds its views with ButterKnife once the base class's onCreate
 * has run; it registers no listeners and holds no state of its own.
 */
package net.vallanex.activity.setting;

import android.os.Bundle;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.common.BaseActivity;

@TypeMarker
public class InvitationActivity extends BaseActivity {


    @Override
    public int getLayoutResId() {
        return R.layout.activity_invitation;
    }

    private void initWeChat() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWeChat();
    }
}
