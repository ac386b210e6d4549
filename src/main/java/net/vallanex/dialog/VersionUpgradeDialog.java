/*
 * Runs an in-app upgrade prompt in three stages kept in the stage field. In stage 1 it shows the
 * latest version and update notes with confirm and cancel buttons. Confirm starts a FileDownloader
 * download of downloadUrl and swaps in a progress bar driven by onProgress. The download's finish
 * or install callback stores the install Intent and moves to stage 3, which shows install buttons;
 * confirming there starts that Intent and finishes every activity through ActivityStack. Either
 * cancel button records today's date in the "updateTipDay" UserSetting and dismisses. The Builder
 * calls initView first, because every setter other than setDownloadUrl writes into views bound
 * there.
 */
package net.vallanex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;

import net.vallanex.R;
import net.vallanex.application.ActivityStack;
import net.vallanex.entity.UserSetting;
import net.vallanex.util.DateUtils;
import net.vallanex.util.FileDownloader;
import net.vallanex.util.Logger;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

public class VersionUpgradeDialog extends Dialog {

    private static final String TAG = "VersionUpgradeTipDialog";
    Context context;

    private TextView stageTipView;
    private TextView latestVersionView;
    private TextView updateContentView;
    private View cancelButton; // 第一阶段取消
    private View confirmButton;// 第一阶段确定
    private View installCancelButton; // 已下载完成，安装取消
    private View installConfirmButton; // 已下载完成，确定安装

    /**
     * 1 means prompting, 2 means downloading, 3 means ready to install; only advanceStage changes
     * it.
     */
    private int stage = 1;
    /**
     * Empty by default, so confirming before a URL is set leaves stage at 1 and startDownload only
     * logs a warning.
     */
    private String downloadUrl = "";

    private View updateContentScroll;
    private View downloadProgressBar;

    private View confirmButtonGroup;
    private View progressBarGroup;
    private View installButtonGroup;


    /**
     * The install Intent supplied by the download callbacks; launchInstall starts it.
     */
    private Intent intent;

    /**
     * Latest download percent from onProgress, expected in 0..100.
     */
    private int progress = 0;

    public VersionUpgradeDialog(@NonNull Context context) {
        super(context, R.style.MyLoadDialog);
        this.context = context;
    }

    /**
     * Starts the installer Intent first, then finishes every activity held in ActivityStack.
     */
    private void launchInstall() {
        context.startActivity(intent);
        ActivityStack.finishAll();
    }

    /**
     * Called by the confirm buttons and by both download callbacks. Each call moves at most one
     * step, and once stage is 3 every further call launches the install again.
     */
    private void advanceStage() {
        // Trace: in stage 1 with a non-empty URL, stage becomes 2 before the download starts, so
        // the first completion callback moves on to 3. With an empty URL, stage stays 1 and
        // startDownload returns after logging.
        if (stage == 1) {
            if (!TextUtils.isEmpty(downloadUrl)) {
                stage = 2;
            }
            // 开始下载
            startDownload();
        } else if (stage == 2) {
            stage = 3;
            // 下载完成，等待安装
            showInstallStage();
        } else {
            // 安装
            launchInstall();
        }

    }


    /**
     * Finds the "updateTipDay" setting or creates it when missing, stores today's date formatted
     * with DAY_FORMAT and saves it. Both cancel buttons call this before dismissing.
     */
    private void saveUpdateTipDay() {
        UserSetting setting = UserSetting.findByKey("updateTipDay");
        if (setting == null) {
            setting = new UserSetting();
            setting.setKey("updateTipDay");
        }
        setting.setValue(DateUtils.formatNow(DateUtils.DAY_FORMAT));
        setting.save();
    }

    private void updateProgressBar() {

        // Example: if 235 dp converts to 470 px, progress 50 gives 0.5, so the width is 235 px.
        // Progress 1 gives ceil(4.7), which is 5 px, so ceil keeps any progress above zero
        // visible.
        double percentage = Double.valueOf(progress) / 100.0;

        int maxWidth = Dp2Px.convert(context, 235.0F);
        // The existing params are changed in place and set back, which makes the view lay out
        // again at the new width.
        ViewGroup.LayoutParams params = downloadProgressBar.getLayoutParams();
        params.width = (int) Math.ceil(maxWidth * percentage);
        downloadProgressBar.setLayoutParams(params);
    }

    /**
     * Only stores the URL; it is read when confirm is pressed, so it can be set at any time before
     * that.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;

    }


    public void setLatestVersion(String latestVersion) {
        latestVersionView.setText(latestVersion);
    }

    public void setCancelButtonVisible(boolean cancelButtonVisible) {

        cancelButton.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);

    }

    public void setConfirmButtonVisible(boolean confirmButtonVisible) {

        confirmButton.setVisibility(confirmButtonVisible ? View.VISIBLE : View.GONE);

    }

    /**
     * Hides the confirm buttons and shows the notes and the progress bar. It then hands the URL to
     * the FileDownloader singleton with a listener whose callbacks update progress or store the
     * Intent and call advanceStage.
     */
    private void startDownload() {
        if (TextUtils.isEmpty(downloadUrl)) {
            Logger.logWarn(TAG, "downloadUrl is empty");
            return;
        }

        confirmButtonGroup.setVisibility(View.GONE);
        updateContentScroll.setVisibility(View.VISIBLE);
        progressBarGroup.setVisibility(View.VISIBLE);
        installButtonGroup.setVisibility(View.GONE);

        FileDownloader.getInstance(context).download(downloadUrl, new FileDownloader.DownloadListenerAdapter() {
            @Override
            public void onProgress(int progress) {
                VersionUpgradeDialog.this.progress = progress;
                updateProgressBar();
            }

            @Override
            public void onFinished(Intent intent) {
                VersionUpgradeDialog.this.intent = intent;
                advanceStage();
            }

            @Override
            public void onInstall(Intent intent, File file) {
                VersionUpgradeDialog.this.intent = intent;
                advanceStage();
            }

            @Override
            public void onStart() {
                Logger.logInfo(TAG, "下载失败==========");
            }
        });
    }

    /**
     * Leaves only the install button group visible and replaces the stage tip text.
     */
    private void showInstallStage() {
        stageTipView.setText("即将安装最新版");
        confirmButtonGroup.setVisibility(View.GONE);
        updateContentScroll.setVisibility(View.GONE);
        progressBarGroup.setVisibility(View.GONE);
        installButtonGroup.setVisibility(View.VISIBLE);

    }

    /**
     * Inflates the layout, binds every view and wires all four buttons before attaching the
     * content. It must run before setLatestVersion, setContent or the visibility setters.
     */
    public VersionUpgradeDialog initView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_dialog_version_upgrade_tip_view, null);


        stageTipView = view.findViewById(R.id.stage_tip_text);
        latestVersionView = view.findViewById(R.id.latest_version);
        updateContentView = view.findViewById(R.id.update_content);
        cancelButton = view.findViewById(R.id.cancel_btn_view);
        confirmButton = view.findViewById(R.id.confirm_btn_view);
        installCancelButton = view.findViewById(R.id.install_cancel_btn_view);
        installConfirmButton = view.findViewById(R.id.install_confirm_btn_view);
        updateContentScroll = view.findViewById(R.id.update_content_scroll);
        // Stage 1 starts with the update notes showing.
        updateContentScroll.setVisibility(View.VISIBLE);

        downloadProgressBar = view.findViewById(R.id.download_progress_bar);

        confirmButtonGroup = view.findViewById(R.id.confirm_btn_group);
        progressBarGroup = view.findViewById(R.id.progress_bar_group);
        installButtonGroup = view.findViewById(R.id.install_btn_group);


        // Cancel does not change stage; it records the date and closes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUpdateTipDay();
                dismiss();
            }
        });

        installCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUpdateTipDay();
                dismiss();
            }
        });

        // The stage 1 and install confirm buttons share advanceStage; the current stage decides
        // whether a click downloads or installs.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advanceStage();
            }
        });

        installConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advanceStage();
            }
        });

        WindowManager.LayoutParams contentParam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        contentParam.alpha = 0f;


        // Adds the layout over the dialog's existing content using the parameters built above.
        addContentView(view, contentParam);


        return this;
    }

    public void setContent(String message) {
        updateContentView.setText(message);
    }

    public void setTouchOutsideCancelable(boolean touchOutsideCancelable) {
        setCanceledOnTouchOutside(touchOutsideCancelable);
    }

    public static class Builder {
        VersionUpgradeDialog dialog;

        private Builder(Context context) {
            dialog = new VersionUpgradeDialog(context).initView();
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setContent(String message) {
            dialog.setContent(message);
            return this;
        }

        public Builder setTouchOutsideCancelable(boolean touchOutsideCancelable) {
            dialog.setTouchOutsideCancelable(touchOutsideCancelable);
            return this;
        }

        /**
         * Order against the other setters does not matter, because the URL is only read when
         * confirm is clicked.
         */
        public Builder setDownloadUrl(String downloadUrl) {
            dialog.setDownloadUrl(downloadUrl);
            return this;
        }


        public Builder setCancelButtonVisible(boolean cancelButtonVisible) {
            dialog.setCancelButtonVisible(cancelButtonVisible);
            return this;
        }

        public Builder setLatestVersion(String latestVersion) {
            dialog.setLatestVersion(latestVersion);
            return this;
        }

        public Builder setConfirmButtonVisible(boolean confirmButtonVisible) {
            dialog.setConfirmButtonVisible(confirmButtonVisible);
            return this;
        }

        /**
         * Returns the concrete type, so callers can use the dialog's own methods without a cast.
         */
        public VersionUpgradeDialog build() {
            return dialog;
        }

    }


    public interface ButtonInterceptor {
        boolean intercept(View view, VersionUpgradeDialog dialog);
    }


}
