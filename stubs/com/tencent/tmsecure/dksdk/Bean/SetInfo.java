package com.tencent.tmsecure.dksdk.Bean;

import java.io.Serializable;

/**
 * Stand-in for the Tencent DK ad SDK's settings switches, filled by DataParseComm.parseSetInfo and
 * passed to NewGameActivity in its start extras.
 */
public class SetInfo implements Serializable {

    private int showAd;
    private ShowAdInfo showAdInfo;
    private int show_transfer_dialog;
    private String alertTxtOne;
    private String alertTxtSecond;

    public void setShowAd(int showAd) {
        this.showAd = showAd;
    }

    public void setShowAdInfo(ShowAdInfo showAdInfo) {
        this.showAdInfo = showAdInfo;
    }

    public void setShow_transfer_dialog(int show_transfer_dialog) {
        this.show_transfer_dialog = show_transfer_dialog;
    }

    public void setAlertTxtOne(String alertTxtOne) {
        this.alertTxtOne = alertTxtOne;
    }

    public void setAlertTxtSecond(String alertTxtSecond) {
        this.alertTxtSecond = alertTxtSecond;
    }
}
