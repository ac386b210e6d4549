package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT (Tencent 优量汇) SDK's native video ad data. The stand-in NativeMediaAD never
 * loads an ad, so no instance is ever handed out; the callers only pass it on.
 */
public interface NativeMediaADData {
}
