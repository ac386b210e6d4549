/*
 * Reacts to FileDownloader events for an app package by asking the user whether to install it.
 * onFinished offers to install now or later. onInstall, for a file that already exists, offers to
 * install it or download it again. Each button is handled by a small listener class that reads
 * back the activity, url and fileName kept here.
 */
package net.vallanex.activity.index;

import android.app.AlertDialog;
import android.content.Intent;

import java.io.File;

import net.vallanex.util.FileDownloader;
import net.vallanex.util.Logger;

//确认下载完成之后安装
class DownloadCallback extends FileDownloader.DownloadListenerAdapter {
    final IndexActivity activity;
    /**
     * url and fileName are kept so RedownloadClickListener can start the same download again
     * through IndexActivity.downloadAndInstall.
     */
    final String url;
    final String fileName;

    DownloadCallback(IndexActivity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void onFinished(Intent intent) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("提示").setMessage("下载完成，是否安装?");
        // The intent supplied by the downloader is passed on unchanged; InstallClickListener
        // starts it from this callback's activity.
        dialog.setPositiveButton("安装", new InstallClickListener(this, intent));
        dialog.setNegativeButton("稍后安装", new LaterClickListener(this));
        dialog.show();
    }

    @Override
    public void onInstall(Intent intent, File file) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("提示").setMessage("文件已存在，是否安装?");
        dialog.setPositiveButton("安装", new InstallExistingClickListener(this, intent));
        dialog.setNegativeButton("重新下载", new RedownloadClickListener(this, file));
        dialog.show();
    }

    @Override
    public void onStart() {
        // Only logs, tagged with the activity's name; it shows no dialog.
        Logger.logInfo(activity.getActivityName(), "下载失败==========");
    }


}
