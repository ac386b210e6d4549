/*
 * Callback for a batch ad load: either a list of ads or a failure message.
 */
package com.tencent.tmsecure.dksdk.util;

import lib.tmsdk.ad.entity.AdEntity;

import java.util.List;

public interface DkOnDataListener {

    void onLoadSuccess(List<AdEntity> list, String i);

    void onLoadFail(String i, String msg);
}
