package lib.tmsdk;

import android.content.Context;

/**
 * Stand-in for the TMSDK core's initialiser. init succeeds without contacting any server; the
 * stand-in DK ad managers then answer every request with "no ad".
 */
public class TMSdkManager {

    public static boolean init(Context context, ServerAddressProvider provider) {
        return true;
    }

    public static void setDebugMode(boolean debug) {
    }
}
