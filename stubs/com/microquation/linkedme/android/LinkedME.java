package com.microquation.linkedme.android;

/**
 * Stand-in for the LinkedME deep-link SDK's session. It resolves no links: a screen gets link
 * parameters only when its start intent carries them (the "lmLinkProperties" extra).
 */
public class LinkedME {

    private static final LinkedME instance = new LinkedME();

    private LinkedME() {
    }

    public static LinkedME getInstance() {
        return instance;
    }

    public void setImmediate(boolean immediate) {
    }

    public void clearSessionParams() {
    }
}
