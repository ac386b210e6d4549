/*
 * Static factories for RecyclerView dividers that draw only a bottom line under every item. All
 * three chain into one ConfigurableDivider constructor, where thickness defaults to 1 and color to
 * the secondaryColor resource, resolved from the given context at construction. The
 * Y_DividerItemDecoration base then asks getDivider for each position.
 */
package net.vallanex.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import net.vallanex.R;

public class DividerFactory {

    /**
     * 创建一个简单的divider，使用secondaryColor颜色，粗细为1
     *
     * @param context     context
     * @param offsetstart 左边偏移距离
     * @param offsetend   右边偏移距离
     * @return decoration
     */
    public static RecyclerView.ItemDecoration createSimpleDivider(Context context,
                                                                  int offsetstart, int offsetend) {
        return new ConfigurableDivider(context, offsetstart, offsetend);
    }

    /**
     * 创建一个简单的divider，使用secondaryColor颜色，粗细为wi
     *
     * @param context     context
     * @param offsetstart 左边偏移距离
     * @param offsetend   右边偏移距离
     * @param wi          线的高度
     * @return decoration
     */
    public static RecyclerView.ItemDecoration createSpacedDivider(Context context, int offsetstart,
                                                                  int offsetend, int wi) {
        return new ConfigurableDivider(context, offsetstart, offsetend, wi);
    }

    /**
     * 创建一个简单的divider,带有背景色
     *
     * @param context     context
     * @param offsetstart 左边偏移距离
     * @param offsetend   右边偏移距离
     * @param wi          线的高度
     * @param color       线的颜色
     * @return decoration
     */
    public static RecyclerView.ItemDecoration createColoredDivider(Context context, int offsetstart,
                                                                   int offsetend, int wi, int color) {
        return new ConfigurableDivider(context, offsetstart, offsetend, wi, color);
    }

    private static class ConfigurableDivider extends Y_DividerItemDecoration {

        private int startOffset;
        private int endOffset;
        /**
         * This initializer is always overwritten, since every constructor chains to the
         * five-argument one.
         */
        private int thickness = 1;
        private int color;

        @Override
        public Y_Divider getDivider(int itemPosition) {
            // Builds a new Y_Divider on each call with the same settings for every position, so
            // each item gets an identical bottom line; the offsets and thickness pass unchanged to
            // the builder's padding and width arguments.
            return new Y_DividerBuilder().setBottomSideLine(true,
                    color, thickness, //线的颜色，线的粗细
                    startOffset,
                    endOffset//线距离左侧宽度，线距离右侧宽度
            ).create();
        }

        private ConfigurableDivider(Context context, int offsetstart, int offsetend) {
            // Chains with thickness 1 into the next constructor, which supplies the default color.
            this(context, offsetstart, offsetend, 1);
        }

        private ConfigurableDivider(Context context, int offsetstart, int offsetend, int wi) {
            // Resolves the color once here, so the instance keeps that int value and never looks
            // the resource up again.
            this(context, offsetstart, offsetend, wi, ContextCompat.getColor(context, R.color.secondaryColor));
        }

        private ConfigurableDivider(Context context, int offsetstart, int offsetend, int wi, int color) {
            super(context);
            this.startOffset = offsetstart;
            this.endOffset = offsetend;
            this.thickness = wi;
            this.color = color;
        }
    }
}
