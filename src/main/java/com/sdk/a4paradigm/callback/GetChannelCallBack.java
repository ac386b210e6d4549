/*
 * Reports the result of a channel lookup: the channel id, or an error message.
 */
package com.sdk.a4paradigm.callback;

public interface GetChannelCallBack {
    void getChannelSuccess(String channelId);
    void getChannelFailed(String erro);
}
