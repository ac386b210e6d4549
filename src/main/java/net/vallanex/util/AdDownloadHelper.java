package net.vallanex.util;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * The listener that the GDT ad views ask before an ad starts an app download.
 */
public class AdDownloadHelper {

    public static final DownloadConfirmListener downloadConfirmListener = new DownloadConfirmListener() {
    };
}
