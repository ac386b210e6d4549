/*
 * Holds public static string identifiers for an app and its ad placements, shared as constants
 * across the package.
 */
package net.vallanex.ads;

public class AdConstants {
    public static final String pangleAppId = "1023";

    public static final String txAppId = "YOUR_TX_APP_ID";
    public static final String splashPosId = "YOUR_SPLASH_POS_ID";
    public static final String placeSplash2 = "40028";
    public static final String placeFeed2 = "455455";
}
