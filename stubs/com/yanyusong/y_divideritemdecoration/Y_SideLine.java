// Stand-in for Y_DividerItemDecoration 2.0 (com.yanyusong.y_divideritemdecoration, not on Maven Central):
// one side of an item's divider: whether it is drawn, its colour, width and end paddings (dp).
package com.yanyusong.y_divideritemdecoration;

public class Y_SideLine {

    private final boolean isHave;
    private final int color;
    private final float widthDp;
    private final float startPaddingDp;
    private final float endPaddingDp;

    public Y_SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.isHave = isHave;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
    }

    public boolean isHave() {
        return isHave;
    }

    public int getColor() {
        return color;
    }

    public float getWidthDp() {
        return widthDp;
    }

    public float getStartPaddingDp() {
        return startPaddingDp;
    }

    public float getEndPaddingDp() {
        return endPaddingDp;
    }
}
