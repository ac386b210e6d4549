package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT (Tencent 优量汇) SDK's ad size of native express ads. FULL_WIDTH and
 * AUTO_HEIGHT have the values of MATCH_PARENT and WRAP_CONTENT, which the callers also pass.
 */
public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
