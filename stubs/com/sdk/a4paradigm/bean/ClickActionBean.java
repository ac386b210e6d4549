package com.sdk.a4paradigm.bean;

/**
 * Stand-in for the 4paradigm ad SDK's touch point of a click: x, y and the action (1 down, 2 up).
 * TrackingUtil puts the coordinates into the click trackers.
 */
public class ClickActionBean {

    private final int x;
    private final int y;
    private final int action;

    public ClickActionBean(int x, int y, int action) {
        this.x = x;
        this.y = y;
        this.action = action;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
