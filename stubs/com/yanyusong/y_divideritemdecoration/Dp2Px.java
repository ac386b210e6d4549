// Stand-in for Y_DividerItemDecoration 2.0 (com.yanyusong.y_divideritemdecoration, not on Maven Central):
// dp to px conversion.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;

public class Dp2Px {

    public static int convert(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
