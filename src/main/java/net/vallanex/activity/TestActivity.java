/*
 * Minimal activity whose only behavior is supplying its test layout resource.
 */
package net.vallanex.activity;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;

public class TestActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_test;
    }
}
