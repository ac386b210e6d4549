/*
 * Asks the user whether to install an APK after a download started from AboutUsActivity.
 * onFinished handles a completed download and onInstall handles a file that already exists. In
 * both cases, accepting starts the supplied intent and then calls ActivityStack.finishAll().
 */
package net.vallanex.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

import net.vallanex.application.ActivityStack;
import net.vallanex.util.FileDownloader;
import net.vallanex.util.Logger;

class DownloadCallback extends FileDownloader.DownloadListenerAdapter {
    final AboutUsActivity activity;
    /**
     * Kept so that onInstall can restart the same download.
     */
    final String url;

    DownloadCallback(AboutUsActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onStart() {
        Logger.logInfo(activity.getActivityName(), "下载失败==========");
    }

    @Override
    public void onFinished(final Intent intent) {
        AlertDialog.Builder d = new AlertDialog.Builder(activity);
        d.setTitle("提示").setMessage("下载完成，是否安装?");
        d.setPositiveButton("安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Starting the install and calling finishAll happen only on the positive button.
                // The negative button leaves the downloaded file in place.
                activity.startActivity(intent);
                ActivityStack.finishAll();
            }
        });
        d.setNegativeButton("稍后安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        d.show();
    }

    @Override
    public void onInstall(final Intent intent, final File apkFile) {
        AlertDialog.Builder d = new AlertDialog.Builder(activity);
        d.setTitle("提示").setMessage("文件已存在，是否安装?");
        d.setPositiveButton("安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.startActivity(intent);
                ActivityStack.finishAll();
            }
        });
        d.setNegativeButton("重新下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes the existing file first, then hands the same URL back to the activity,
                // which starts a new download with a new callback.
                apkFile.delete();
                activity.downloadApk(url);
            }
        });
        d.show();
    }
}
