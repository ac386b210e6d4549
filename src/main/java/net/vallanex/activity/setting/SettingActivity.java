/*
 * Shows the user's settings screen and writes each choice to where it is kept. Switch states and
 * the page-layout and read-mode choices go to shared preferences, the reply-tail flag goes to a
 * UserConfig database row for the logged-in user, and the push and phone-binding state go through
 * server calls. onCreate calls initViews, which binds the views, restores every control from
 * storage and attaches listeners, and then checks the storage permission when Wi-Fi auto download
 * is on. onResume refreshes the text size label, the user id and the phone-binding state each time
 * the screen comes back. Plain menu items reach onClick, the layout and read-mode choices reach
 * onViewClicked, and permission answers arrive in onRequestPermissionsResult.
 */
package net.vallanex.activity.setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orm.query.Condition;
import com.orm.query.Select;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;


import net.vallanex.R;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.UserConfig;
import net.vallanex.event.AppEventBus;
import net.vallanex.support.Parameter;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ApkUtil;
import net.vallanex.util.AppConstants;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CacheUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.StringUtils;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.list.SettingIconMenuItem;
import com.google.gson.Gson;

@TypeMarker
public class SettingActivity extends ListenerKeyboardActivity implements View.OnClickListener {


    /**
     * Request code for the account screen; onActivityResult closes this screen when that screen
     * returns RESULT_OK.
     */
    public static final int ACCOUNT_REQUEST_CODE = 1000;

    @Bind(R.id.header_view)
    TextViewHeader header;

    @Bind(R.id.setting_activity_exit_btn)
    TextView exitBtn;

    @Bind(R.id.setting_activity_account_btn)
    SettingIconMenuItem accountSettingBtn;

    @Bind(R.id.setting_activity_safe_btn)
    SettingIconMenuItem safeSettingBtn;

    @Bind(R.id.setting_activity_info_btn)
    SettingIconMenuItem infoSettingBtn;

    @Bind(R.id.setting_activity_text_size_btn)
    SettingIconMenuItem textSizeSettingBtn;

    @Bind(R.id.setting_activity_message_btn)
    SettingIconMenuItem messageSettingBtn;

    @Bind(R.id.setting_activity_cache_btn)
    SettingIconMenuItem cacheSettingBtn;
    @Bind(R.id.setting_phone_btn)
    SettingIconMenuItem settingPhoneBtn;
    @Bind(R.id.setting_activity_wifi_download_btn)
    SettingIconMenuItem settingActivityWifiDownloadBtn;
    @Bind(R.id.setting_activity_tail_btn)
    SettingIconMenuItem settingActivityTailBtn;

    /**
     * Row for the logged-in user, loaded or created in initViews. saveAppendTail dereferences it,
     * so it must be set before any tail change.
     */
    UserConfig userConfig;

    @Bind(R.id.setting_activity_page_layout_streamline)
    SettingIconMenuItem settingActivityPageLayoutStreamline;
    @Bind(R.id.setting_activity_page_layout_image_text)
    SettingIconMenuItem settingActivityPageLayoutImageText;
    @Bind(R.id.setting_read_mode_light)
    SettingIconMenuItem settingReadModeLight;
    @Bind(R.id.setting_read_mode_black)
    SettingIconMenuItem settingReadModeBlack;
    /**
     * Label shown on the cache item until initViews or a finished clear replaces it with the
     * measured size.
     */
    String cacheSize = "0KB";

    boolean pendingChange = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    /**
     * Only request code 1024 turns auto download on after a full grant. A denial shows a toast and
     * saves the setting off, whatever the code. A partial grant counts as a denial, since
     * allGranted needs every entry to be granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllGranted = allGranted(grantResults);
        if (isAllGranted) {
            // 同意所请求的全部权限
            if (requestCode == 1024) {
                saveWifiAutoDownload(true);
            }
        } else {
            // 权限请求失败
            showLongToast("无法获取存储权限，打开自动下载失败。请在授权后重试");
            saveWifiAutoDownload(false);
        }
    }

    /**
     * An empty results array (an interrupted request) counts as not granted.
     */
    private boolean allGranted(int[] grantResults) {
        // For example, {GRANTED, DENIED} returns false at the second entry, while {GRANTED} passes
        // the loop and returns true because its length is 1.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * isPhoneBound comes from the last refreshPhoneBinding reply. Before any reply it is false, so
     * a tap opens BindPhoneActivity.
     */
    private void openPhoneBinding() {
        Intent intent;
        if (isPhoneBound) {
            intent = new Intent(this, ChanegePhoneActivity.class);
        } else {
            intent = new Intent(this, BindPhoneActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Shows a loading dialog, then the supplier clears the cache and measures what is left,
     * pausing three seconds between the two steps. The measured text, or null after any exception,
     * is handed to success. success and fail each dismiss the dialog.
     */
    private void clearCache() {
        showLoadingDialog();
        ApiExecutor.runAsync(new ApiExecutor.Supplier<String>() {
            @Override
            public String run() {
                try {
                    CacheUtils.clear(SettingActivity.this);
                    Thread.sleep(3000L);
                    return CacheUtils.getCacheSize(SettingActivity.this);
                } catch (Exception e) {
                    Logger.logError(getActivityName(), e.getMessage(), e);
                    return null;
                }
            }
        }, new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String values) {
                dismissLoadingDialog();
                if (values == null) {
                    showShortToast("清理失败，请重试");
                    return;
                }
                // A remaining size that begins with 0 counts as cleared: "0KB" shows the done
                // toast, while "12KB" shows the failure toast. Either way the label is then set to
                // the measured value.
                if (values.startsWith("0")) {
                    showShortToast("清理完成");
                } else {
                    showShortToast("清理失败，请重试");
                }
                try {
                    cacheSize = values;
                    cacheSettingBtn.setMenuTip(cacheSize);
                } catch (Exception e) {
                    Logger.logError(getActivityName(), e.getMessage(), e);
                }
            }

            @Override
            public void fail(String error) {
                dismissLoadingDialog();
                showShortToast("清理失败，请重试");
            }
        });

    }

    /**
     * Both buttons return true. The negative button does nothing else, and only the positive one
     * starts clearCache.
     */
    private void confirmClearCache() {
        ConfirmDialog.Builder.with(this)
                .setMessage("确认清除？")
                .setNegativeListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public boolean onClick(View v, ConfirmDialog dialog) {
                        return true;
                    }
                })
                .setPositiveListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public boolean onClick(View v, ConfirmDialog dialog) {
                        clearCache();
                        return true;
                    }
                }).create().show();
    }

    private void initViews() {
        // Binding has to come first, since every statement below uses a bound field.
        ButterKnife.bind(this);

        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {

            @Override
            public void onIconClick(int position, View view) {
                goBack();
            }
        });

        accountSettingBtn.setOnClickListener(this);
        safeSettingBtn.setOnClickListener(this);
        infoSettingBtn.setOnClickListener(this);
        textSizeSettingBtn.setOnClickListener(this);
        cacheSettingBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        settingPhoneBtn.setOnClickListener(this);
        // A missing messageTip counts as "1", so push shows as on by default. The state is applied
        // before the listener is attached, so restoring it does not pass through setMessagePush
        // and send a request.
        boolean checked = SharedPreferencesUtils.getStringWithDefault(SettingActivity.this, "messageTip", "1")
                .equals("1");

        messageSettingBtn.setChecked(true, checked);
        messageSettingBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                setMessagePush(isChecked);
            }
        });

        // Anything other than "1" reads as off, and "0" is the default. onCreate reads this field
        // again to decide whether to check the storage permission.
        wifiAutoDownload = SharedPreferencesUtils.getStringWithDefault(SettingActivity.this, "wifiAutoDownload", "0")
                .equals("1");
        settingActivityWifiDownloadBtn.setChecked(true, wifiAutoDownload);
        settingActivityWifiDownloadBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                saveWifiAutoDownload(isChecked);
                // The value is saved before the permission check. If the permission is already
                // held, checkWritePermission saves it as on again without prompting.
                if (isChecked) {
                    checkWritePermission(1022);
                }
            }
        });

        // Takes the first row whose user_id matches the logged-in user. If there is none, a new
        // row is saved with the tail on, and the branch below keeps it on.
        userConfig = Select.from(UserConfig.class)
                .where(Condition.prop("user_id")
                        .eq(getApp().getLoginUser().getUserId()))
                .first();
        if (userConfig == null) {
            userConfig = new UserConfig();
            userConfig.setAppendTail(UserConfig.OPEN);
            userConfig.save();
        }

        // The tail is on when org.apache.commons.lang3.StringUtils.isEmpty accepts the stored value or the value equals OPEN; any other
        // value means off. Either branch writes the value back and re-links the row to the current
        // user.
        if (org.apache.commons.lang3.StringUtils.isEmpty(userConfig.getAppendTail())
                || userConfig.getAppendTail().equals(UserConfig.OPEN)) {
            saveAppendTail(true);
        } else {
            saveAppendTail(false);
        }

        // Attached after the stored state has been applied, so that initial setChecked call does
        // not go through this listener.
        settingActivityTailBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                saveAppendTail(isChecked);
            }
        });

        // If measuring fails, the label and cacheSize keep their previous values.
        try {
            cacheSize = CacheUtils.getCacheSize(this);
            cacheSettingBtn.setMenuTip(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing readTip means light mode. Exactly one of the two read-mode items gets the
        // marker.
        if (SharedPreferencesUtils.getBoolean2(this, "readTip", true)) {
            settingReadModeLight.setHasMore(true);
            settingReadModeBlack.setHasMore(false);
        } else {
            settingReadModeLight.setHasMore(false);
            settingReadModeBlack.setHasMore(true);
        }

        // "1" or a missing value selects the image-and-text layout. Any other stored value, such
        // as the "0" that onViewClicked writes, selects the streamlined one.
        if (SharedPreferencesUtils.getStringWithDefault(this, "layoutTip", "1").equals("1")) {
            settingActivityPageLayoutImageText.setHasMore(true);
            settingActivityPageLayoutStreamline.setHasMore(false);
        } else {
            settingActivityPageLayoutImageText.setHasMore(false);
            settingActivityPageLayoutStreamline.setHasMore(true);
        }



    }

    /**
     * Index 0 is posted for the tab change before the screen closes.
     */
    private void logout() {
        getApp().logout();
        AppEventBus.getInstance().postEventWithData(AppEventBus.INDEX_HOST_TAB_CHANGE, 0);
        finish();
    }

    private boolean isPhoneBound = false;

    /**
     * Each reply is parsed as a CommonEntity, and its data is decoded and read as a boolean. That
     * result sets isPhoneBound and also picks the menu label. A failed request leaves both at
     * their previous values.
     */
    private void refreshPhoneBinding() {
        Parameter par = new Parameter();
        ApiExecutor.getString(ApiRequests.normalizeUrl("/profile/mobile/exist"), par,
                new ApiExecutor.Callback2<String>() {
                    @Override
                    public void success(String v) {
                        CommonEntity commonEntity = new Gson().fromJson(v, CommonEntity.class);
                        isPhoneBound = StringUtils.parseBoolean(AppUtils.decodeSafely(commonEntity.getData()));
                        settingPhoneBtn.setMenuName(isPhoneBound ? "修改已绑定手机号" : "绑定手机号");
                    }

                    @Override
                    public void fail(String error) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored size is parsed as a number and reduced by 18 to index TEXT_SIZES. The default
        // "18" gives index 0 and "20" gives index 2. A fraction such as "19.5" truncates to index
        // 1. A value below 18 or past the end of the array throws.
        Double topicSubjectTextSize = Double.valueOf(SharedPreferencesUtils.getStringWithDefault(this,
                "topicSubjectTextSize", "18"));
        String tip = AppConstants.TEXT_SIZES[topicSubjectTextSize.intValue() - 18];
        textSizeSettingBtn.setMenuTip(tip);
        infoSettingBtn.setMenuTip(getApp().getLoginUser().getUserId());
        // Runs on every resume, so coming back from the bind or change screens refreshes the
        // label.
        refreshPhoneBinding();
    }

    private void openTextSizeSetting() {
        TextSizeChangeActivity.start(this);
    }

    private void openPersonalData() {
        Intent intent = new Intent(this, PersonalDataActivity.class);
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkWritePermission(int requestCode) {
        List<String> arrayList = new ArrayList<String>();
        if (!ApkUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            arrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (arrayList.size() == 0) {
            saveWifiAutoDownload(true);
        } else {
            String[] strings = new String[arrayList.size()];
            arrayList.toArray(strings);
            requestPermissions(strings, requestCode);
        }
    }

    private void openAccountSetting() {
        Intent intent = new Intent(this, AccountActivity.class);
        startActivityForResult(intent, ACCOUNT_REQUEST_CODE);
    }

    private void openSafetySetting() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Finishes this screen too when the account screen reports RESULT_OK. Every other result
        // is passed to the base class.
        if (requestCode == ACCOUNT_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the items whose listener initViews set to this activity. Any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.setting_activity_account_btn:
                openAccountSetting();
                break;
            case R.id.setting_activity_safe_btn:
                openSafetySetting();
                break;
            case R.id.setting_activity_info_btn:
                openPersonalData();
                break;
            case R.id.setting_activity_text_size_btn:
                openTextSizeSetting();
                break;
            case R.id.setting_activity_cache_btn:
                confirmClearCache();
                break;
            case R.id.setting_activity_exit_btn:
                logout();
                break;
            case R.id.setting_phone_btn:
                openPhoneBinding();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews has just loaded wifiAutoDownload from preferences, so this check must come
        // after it. The field initialiser alone would leave the value false.
        if (wifiAutoDownload) {
            checkWritePermission(1022);
        }
    }


    /**
     * Writes the flag and the current user id to the row and saves it. It then moves the switch to
     * match the stored value.
     */
    private void saveAppendTail(boolean append) {
        getActivityName();
        userConfig.setUserId(getApp().getLoginUser().getUserId());
        userConfig.setAppendTail(append ? UserConfig.OPEN : UserConfig.CLOSE);
        userConfig.save();
        settingActivityTailBtn.setChecked(true, append);
    }

    private void saveWifiAutoDownload(boolean wifiAutoDownloadOpen) {
        SharedPreferencesUtils
                .putString2(this, "wifiAutoDownload", wifiAutoDownloadOpen ? UserConfig.OPEN : UserConfig.CLOSE);
    }

    /**
     * The preference is written before the request and stays written even if the request fails; a
     * failure is only logged.
     */
    private void setMessagePush(boolean open) {
        String api;
        if (open) {
            SharedPreferencesUtils.putString2(this, "messageTip", "1");
            api = ApiRequests.normalizeUrl("/profile/push/on");
        } else {
            SharedPreferencesUtils.putString2(this, "messageTip", "0");
            api = ApiRequests.normalizeUrl("/profile/push/off");
        }
        Parameter par = new Parameter();
        ApiExecutor.post2(api, par, new ApiExecutor.DefaultCallback() {
            @Override
            public void fail(String error) {
                Logger.logInfo(getActivityName(), "请求/api/profile/push/on失败====" + error);
            }
        });
    }

    /**
     * Marks one item of each pair with setHasMore and stores the choice. The read-mode branches
     * also switch the night mode.
     */
    @OnClick({R.id.setting_activity_page_layout_streamline, R.id.setting_activity_page_layout_image_text,
            R.id.setting_read_mode_light, R.id.setting_read_mode_black})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_activity_page_layout_streamline:
                settingActivityPageLayoutImageText.setHasMore(false);
                settingActivityPageLayoutStreamline.setHasMore(true);
                SharedPreferencesUtils.putString2(this, "layoutTip", "0");
                break;
            case R.id.setting_activity_page_layout_image_text:
                settingActivityPageLayoutImageText.setHasMore(true);
                settingActivityPageLayoutStreamline.setHasMore(false);
                SharedPreferencesUtils.putString2(this, "layoutTip", "1");
                break;
            case R.id.setting_read_mode_light:
                // Returning when the default night mode is already off avoids a needless recreate.
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                    return;
                }
                settingReadModeLight.setHasMore(true);
                settingReadModeBlack.setHasMore(false);
                SharedPreferencesUtils.putBoolean2(this, "readTip", true);

                // The default night mode applies to the whole app, while the local mode applies to
                // this activity's delegate. The event is posted before recreate so listeners learn
                // of the change. recreate then rebuilds the screen in the new theme, which runs
                // initViews again.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                AppEventBus.getInstance().postEventWithData(AppEventBus.READ_MODE_TIP_CHANGE, 3);
                recreate();
                break;
            case R.id.setting_read_mode_black:
                // Mirrors the light branch for dark mode: it returns early if dark mode is already
                // the default, otherwise it stores false and switches both modes to on.
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    return;
                }
                settingReadModeLight.setHasMore(false);
                settingReadModeBlack.setHasMore(true);
                SharedPreferencesUtils.putBoolean2(this, "readTip", false);

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                AppEventBus.getInstance().postEventWithData(AppEventBus.READ_MODE_TIP_CHANGE, 3);
                recreate();
                break;
        }
    }

    private boolean wifiAutoDownload = false;

    @Override
    protected int getStatusBarMode() {
        return 2;
    }
}
