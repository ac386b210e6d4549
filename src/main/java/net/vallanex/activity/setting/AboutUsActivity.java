/*
 * Runs the About screen: it shows the app version, keeps a per-user tail switch in a UserConfig
 * row, asks the server about newer builds and drives an auto-download switch that needs storage
 * permission. onCreate binds the views, attaches the listeners and then restores stored state in
 * loadSettings. Turning the download switch on goes through resolveTypedValue. That method either
 * applies the policy at once or requests permission, and onRequestPermissionsResult then finishes
 * the job using the shared downloadOnGrant flag. A version check stores its outcome under the
 * needUpdate UserSetting key, and loadSettings reads it back on the next visit.
 */
package net.vallanex.activity.setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orm.query.Condition;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.user.UserProtocolActivity;
import net.vallanex.application.App;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.UserConfig;
import net.vallanex.entity.UserSetting;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ApkUtil;
import net.vallanex.util.FileDownloader;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.support.Parameter;
import net.vallanex.support.dto.AppVersionDTO;
import net.vallanex.support.dto.CheckResultDTO;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.list.SettingIconMenuItem;
import com.orm.query.Select;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.header_view)
    TextViewHeader header;
    @Bind(R.id.app_logo)
    ImageView appLogoView;
    @Bind(R.id.activity_about_us_version)
    TextView versionView;
    @Bind(R.id.activity_about_us_little_tail_btn)
    SettingIconMenuItem tailBtn;
    @Bind(R.id.activity_about_us_role_sm_btn)
    SettingIconMenuItem roleBtn;
    @Bind(R.id.activity_about_us_check_update)
    SettingIconMenuItem checkUpdate;

    /**
     * Assigned in loadSettings. setTailEnabled dereferences it, so it must be loaded before that
     * method runs.
     */
    UserConfig userConfig;

    public static final int REQUEST_CODE = 1000;
    /**
     * Set from the stored needUpdate value in loadSettings and reset to false at the start of each
     * version check.
     */
    private boolean needUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    private void initViews() {
        ButterKnife.bind(this);
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int index, View iconView) {
                goBack();
            }
        });

        tailBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                setTailEnabled(isChecked);
            }
        });

        roleBtn.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        // Unchecking turns the policy off immediately. Checking records the request in
        // downloadOnGrant and defers to the permission check, so auto-download is switched on only
        // after storage access is confirmed.
        checkUpdate.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (!isChecked) {
                    applyDownloadPolicy(false);
                } else {
                    downloadOnGrant = true;
                    resolveTypedValue(WRITE_DOWNLOAD_CODE);
                }
            }
        });

        loadSettings();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Only a full grant for the download request code applies downloadOnGrant. Any denial,
        // whatever the code, shows a toast and forces the policy off.
        boolean allGranted = allGranted(grantResults);
        if (allGranted) {
            switch (permsRequestCode) {
                case WRITE_DOWNLOAD_CODE:
                    applyDownloadPolicy(downloadOnGrant);
                    break;
            }

        } else {
            showLongToast("无法获取存储权限，打开自动下载失败。请在授权后重试");
            applyDownloadPolicy(false);
        }
    }

    /**
     * Carries the requested switch state across the asynchronous permission request, because
     * onRequestPermissionsResult receives no such value itself.
     */
    private boolean downloadOnGrant = false;
    private static final int WRITE_DOWNLOAD_CODE = 1024;
    /**
     * Collects only the permissions that are still missing. If none are missing it applies the
     * policy synchronously; otherwise it asks the system with the given request code, and the
     * outcome arrives in onRequestPermissionsResult. TargetApi marks the API-level-M
     * requestPermissions call.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void resolveTypedValue(int code) {
        List<String> tryGetPermissions = new ArrayList<>();
        if (!ApkUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tryGetPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (tryGetPermissions.size() == 0) {
            applyDownloadPolicy(downloadOnGrant);
        } else {
            String[] permissions = new String[tryGetPermissions.size()];
            tryGetPermissions.toArray(permissions);
            requestPermissions(permissions, code);
        }
    }

    /**
     * Sends the running version name with type android to the checkVersion endpoint and shows the
     * answer in a dialog. Any update value other than none offers to download the latest build's
     * URL and stores 1 under needUpdate. A value of none, a missing data payload or a failed call
     * stores 0. Only the first two cases show a dialog.
     */
    private void initWeChat() {
        needUpdate = false;
        dismissLoading();
        Parameter param = new Parameter();
        param.add("version", App.getVersionName(this));
        param.add("type", "android");

        ApiExecutor.getWithAccessToken(getApp().getUrl("checkVersion"), param, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                CheckResultDTO resultDTO = result.getData("data", CheckResultDTO.class);
                if (resultDTO != null) {
                    String update = resultDTO.getUpdate();
                    final AppVersionDTO appVersionDTO = resultDTO.getLatest();
                    String msg = appVersionDTO.getUpdateContent();

                    AlertDialog.Builder builder = new AlertDialog.Builder(AboutUsActivity.this);
                    if (!"none".equals(update)) {
                        builder.setTitle("发现新版本").setMessage(msg);
                        builder.setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String url = appVersionDTO.getDownloadUrl();

                                downloadApk(url);
                            }
                        });

                        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });

                        saveNeedUpdate("1");
                    } else {
                        builder.setTitle("提示").setMessage("当前已是最新版");
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });

                        saveNeedUpdate("0");
                    }

                    builder.show();
                } else {
                    saveNeedUpdate("0");
                }
            }

            @Override
            public void fail(final String restStatus) {
                saveNeedUpdate("0");
            }
        });
    }

    /**
     * Each call builds a new DownloadCallback that carries the URL, so the callback can restart
     * the same download later.
     */
    void downloadApk(final String url) {
        FileDownloader.getInstance(this).download(url, new DownloadCallback(this, url));
    }

    private void loadSettings() {
        String version = App.getVersionName(this);
        versionView.setText("版本号 " + version);

        UserSetting updateSetting = UserSetting.findByKey("needUpdate");
        if (updateSetting != null) {
            if ("1".equals(updateSetting.getValue())) {
                needUpdate = true;
            }
        }

        // Looks up the row whose user_id is the logged-in user. If none exists, a new row is
        // created with the tail set to OPEN, and setTailEnabled assigns its user id and saves it
        // again a few lines later.
        userConfig = Select.from(UserConfig.class).where(Condition.prop("user_id").eq(getApp().getLoginUser().getUserId())).first();
        if (userConfig == null) {
            userConfig = new UserConfig();
            userConfig.setAppendTail(UserConfig.OPEN);
            userConfig.save();
        }

        // An empty stored value counts as OPEN, so a row without this value leaves the tail
        // enabled.
        if (StringUtils.isEmpty(userConfig.getAppendTail()) || userConfig.getAppendTail().equals(UserConfig.OPEN)) {
            setTailEnabled(true);
        } else {
            setTailEnabled(false);
        }

        // Auto-download is on for any non-empty value other than CLOSE. Null, empty or CLOSE turn
        // it off, and OPEN turns it on.
        String autoDown = SharedPreferencesUtils.getString2(this, "wifiAutoDownload");
        if (!StringUtils.isEmpty(autoDown) && !autoDown.equals(UserConfig.CLOSE)) {
            applyDownloadPolicy(true);
        } else {
            applyDownloadPolicy(false);
        }

        dismissLoading();
    }

    /**
     * Upserts the needUpdate row: it reuses the existing record or creates one with that key, then
     * overwrites the value.
     */
    private void saveNeedUpdate(String updateStatus) {
        UserSetting setting = UserSetting.findByKey("needUpdate");
        if (setting == null) {
            setting = new UserSetting();
            setting.setKey("needUpdate");
        }

        setting.setValue(updateStatus);
        setting.save();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_about_us_role_sm_btn:
                Intent smIntent = new Intent(this, UserProtocolActivity.class);
                smIntent.putExtra("type", UserProtocolActivity.TYPE_PRIMARY);
                startActivity(smIntent);
                break;
            case R.id.activity_about_us_check_update:
                initWeChat();
                break;
        }
    }

    /**
     * Writes the choice to storage before updating the switch. It also re-stamps the current user
     * id, so the saved row belongs to whoever is logged in.
     */
    private void setTailEnabled(boolean flag) {
        getActivityName();
        userConfig.setUserId(getApp().getLoginUser().getUserId());
        userConfig.setAppendTail(flag ? UserConfig.OPEN : UserConfig.CLOSE);
        userConfig.save();

        tailBtn.setChecked(true, flag);
    }

    /**
     * Starts as false, so an empty result array, which Android can return for an interrupted
     * request, counts as not granted. Otherwise it stops at the first denied entry. Example:
     * {GRANTED, DENIED} gives false and {GRANTED} gives true.
     */
    private boolean allGranted(int[] grantResults) {
        boolean allGranted = grantResults.length > 0;
        for (int gr : grantResults) {
            allGranted = gr == PackageManager.PERMISSION_GRANTED;
            if (!allGranted) {
                break;
            }
        }
        return allGranted;
    }

    private void applyDownloadPolicy(boolean enabled) {
    }

    private void dismissLoading() {
    }

}
