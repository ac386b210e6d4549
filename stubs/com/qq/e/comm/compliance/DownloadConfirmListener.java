package com.qq.e.comm.compliance;

/**
 * Stand-in for the GDT (Tencent 优量汇) SDK's download confirmation listener. The app sets one on
 * every ad view; the stand-in ads never start a download, so nothing calls it.
 */
public interface DownloadConfirmListener {
}
