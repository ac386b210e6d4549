package net.vallanex.util;

import android.app.Activity;
import android.view.View;

import net.vallanex.application.App;
import net.vallanex.dialog.ConfirmDialog;

/**
 * The score tip: asks the user to rate the app in the market. Callers show it once per user and
 * app version, setting "<userId>Score<versionCode>" first. "Later" clears that flag and sets
 * "<userId>NeedScore<versionCode>", so the next visit asks again at once.
 */
public class ScoreDialogHelper {

    public static void show(Activity activity) {
        showScoreDialog(activity);
    }

    public static void showScoreDialog(final Activity activity) {
        ConfirmDialog.ConfirmDialogBuilder.create(activity)
                .setMessage("喜欢水木社区吗？去应用市场给我们评个分吧！")
                .setConfirmText("去评分")
                .setCancelText("下次再说")
                .setCanceledOnTouchOutside(false)
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onClick(View view, ConfirmDialog dialog) {
                        ApkUtil.openMarket(activity.getPackageName(), "", activity);
                        return true;
                    }
                })
                .setCancelListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onClick(View view, ConfirmDialog dialog) {
                        String userId = App.getInstance().getLoginUser().getUserId();
                        SharedPreferencesUtils.putBoolean2(activity, userId + "NeedScore" + App.getVersionCode(activity), true);
                        SharedPreferencesUtils.putBoolean2(activity, userId + "Score" + App.getVersionCode(activity), false);
                        return true;
                    }
                })
                .show();
    }
}
