/*
 * Hosts the main screen: a four-tab footer above a frame that holds one fragment per tab, switched
 * by showing and hiding rather than replacing. onCreate binds views, builds the tabs and
 * fragments, binds three background services, registers event-bus listeners, checks the server
 * version and checks notification permission; onDestroy releases the services and listeners. Every
 * tab change comes from a click, the event bus, a new intent or restored state, and each one goes
 * through resolveTypedValue. The arrays tabTitles, tabIconStrings, tabIconAttrs, tabClasses and
 * tabFragments are parallel, and each is indexed by the TAB_ constants. A read-mode event switches
 * day or night mode and repaints the footer.
 */
package net.vallanex.activity.index;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.microquation.linkedme.android.LinkedME;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.favorite.FavoriteTabFragment;
import net.vallanex.activity.home.HomeFragment2;
import net.vallanex.activity.message.MessageTabFragment;
import net.vallanex.activity.mine.MineFragment;
import net.vallanex.application.ActivityStack;
import net.vallanex.application.App;
import net.vallanex.callback.LoginCallback;
import net.vallanex.common.BaseFragment2;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.LoginUser;
import net.vallanex.entity.UserSetting;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.color.ScrollListenerBus;
import net.vallanex.color.ThresholdSwitch;
import net.vallanex.service.ActionService;
import net.vallanex.service.DownloadService;
import net.vallanex.service.SyncDraftService;
import net.vallanex.support.Parameter;
import net.vallanex.support.dto.AppVersionDTO;
import net.vallanex.support.dto.CheckResultDTO;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AuthUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.DialogHelper;
import net.vallanex.util.DialogViewListener;
import net.vallanex.util.FileDownloader;
import net.vallanex.util.KLog;
import net.vallanex.util.NotificationHelper;
import net.vallanex.util.ScreenUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.StringUtils2;
import net.vallanex.util.Validator;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.tabs.ChangeTabView;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.dialog.VersionUpgradeDialog;

public class IndexActivity extends ListenerKeyboardActivity {
    /**
     * Each tab index equals its position in the parallel arrays and among the footer TabWidget's
     * children.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_FAVORITE = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MINE = 3;

    @Bind(R.id.index_activity_footer_tab_host)
    FragmentTabHost footerTabHost;
    @Bind(R.id.mask_1)
    View mask1;
    @Bind(R.id.mask_2)
    View mask2;
    @Bind(R.id.message_mask_1)
    View messageMask1;

    /**
     * Index of the fragment shown now. resolveTypedValue updates it only after switchFragment has
     * used the old value to hide that fragment.
     */
    private int currentTab = TAB_HOME;

    /**
     * tabTitles.length serves as the tab count in every loop and range check. The titles also
     * become the TabSpec tags.
     */
    private String[] tabTitles = new String[]{"首页", "收藏", "消息", "我的"};

    /**
     * Icon-font glyph per tab. Entry 0 is never read, because the home tab uses a ChangeTabView
     * indicator instead of the inflated item layout.
     */
    private int[] tabIconStrings = new int[]{
            R.string.iconfont_logo, R.string.iconfont_star, R.string.iconfont_message, R.string.iconfont_user
    };

    private int[] tabIconAttrs = new int[]{
            R.attr.icon_home_img_light,
            R.attr.icon_board_img_light,
            R.attr.icon_message_img_light,
            R.attr.icon_mine_img_light
    };

    /**
     * AuthUtils.canAccess checks these classes before any switch, so a tab the user may not open
     * sends them to login instead.
     */
    private Class[] tabClasses = new Class[]{
            HomeFragment2.class, FavoriteTabFragment.class, MessageTabFragment.class, MineFragment.class
    };

    /**
     * init fills this array, either with new fragments or with ones the fragment manager restored.
     */
    private BaseFragment2[] tabFragments = new BaseFragment2[tabClasses.length];

    /**
     * Indicator of the home tab, created in initFooterTabs. switchFragment and the tab click
     * handlers call it directly, so they rely on initFooterTabs having run.
     */
    private ChangeTabView headerTab = null;

    /**
     * Kept in a field so onDestroy can remove it from ScrollListenerBus under the same
     * "headerChange" key.
     */
    private HeaderChangeTrigger headerTabListener;

    private String pendingValue;

    /**
     * Set only by readModeListener.
     */
    private int savedIndex = 0;

    /**
     * Draft sync starts only if SyncDraftService has already connected; until then the listener on
     * App is null and a login is instead picked up in onServiceConnected.
     */
    private AppEventListener userLoginListener = new AppEventListener() {
        @Override
        public void onEvent(Object data) {
            if (getApp().getSyncDraftListener() != null) {
                getApp().getSyncDraftListener().startSync();
            }
        }
    };

    /**
     * The event data is parsed through toString, so "2" or 2 both select the message tab. Values
     * outside 0..3, such as 4 or -1, are ignored, and non-numeric text throws
     * NumberFormatException.
     */
    private AppEventListener tabHostListener = new AppEventListener() {
        @Override
        public void onEvent(Object data) {
            if (Validator.isNotEmpty(data)) {
                int value = Integer.parseInt(data.toString());
                if (value >= 0 && value < tabTitles.length) {
                    resolveTypedValue(value);
                }
            }
        }
    };

    //阅读模式
    private AppEventListener readModeListener = new AppEventListener() {
        // readTip defaults to true. True selects day mode (MODE_NIGHT_NO) and false selects night
        // mode. registerLayoutListener then repaints the footer and calls onRefresh2 on every
        // fragment.
        @Override
        public void onEvent(Object data) {
            //根据本地数据设定
            boolean readTip = SharedPreferencesUtils.getBoolean2(IndexActivity.this, "readTip", true);
            // Data must be an Integer, or this cast throws. setLocalNightMode can recreate the
            // activity; onSaveInstanceState then keeps currentTab, which restores the tab.
            savedIndex = (int) data;
            getDelegate().setLocalNightMode(readTip ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
            KLog.logDebug("改变模式" + readTip);
            registerLayoutListener();
        }
    };
    @Bind(R.id.index_border)
    View indexBorder;

    //用于本地登录之后的操作
    private LoginCallback loginUserListener = new LoginCallback() {
        @Override
        public void onLogin(LoginUser user) {
            Handler loginHandler = new Handler(getMainLooper());
            loginHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };


    @Bind(R.id.index_bottom_view)
    View indexBottomView;

    //这里是同步草稿
    private ServiceConnection syncDraftConnection = new ServiceConnection() {
        // The binder is stored on App so userLoginListener can start a sync later. If a user is
        // already logged in when the connection arrives, the sync starts right away.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SyncDraftService.SyncBinder syncBinder = (SyncDraftService.SyncBinder) service;
            App.getInstance().setSyncDraftListener(syncBinder);
            if (getApp().isLoggedIn()) {
                syncBinder.startSync();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    //处理的一些后台任务的
    private ServiceConnection actionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registers the binder on App; this activity does not call it directly.
            ActionService.ActionBinder actionBinder = (ActionService.ActionBinder) service;
            App.getInstance().setActionListener(actionBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    //app下载服务
    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
            // Polling is resumed before the binder is published on App, so other users of the
            // listener see a running service.
            downloadBinder.resumePolling();
            App.getInstance().setDownloadListener(downloadBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Bind(R.id.index_activity_frame_layout)
    View fragmentLayout;

    @Bind(R.id.index_activity_index_content)
    View rootView;

    /**
     * The id is created once: a missing or blank value becomes a dash-free UUID, which is stored
     * so later launches reuse it.
     */
    private void ensureAnonymousId() {
        String anonymousId = SharedPreferencesUtils.getString2(this, "anonymousId");
        if (StringUtils.isBlank(anonymousId)) {
            anonymousId = StringUtils2.uuidWithoutDashes();
            SharedPreferencesUtils.putString2(this, "anonymousId", anonymousId);
        }
    }

    /**
     * "notifyPermissionCheck" defaults to "1", and only "1" allows the check. Cancel stores "0",
     * which silences the prompt for good. The settings button leaves the flag at "1", so the user
     * is asked again on the next launch if notifications are still off.
     */
    private void checkNotifyPermission() {
        String value = SharedPreferencesUtils.getStringWithDefault(this, "notifyPermissionCheck", "1");
        if (!"1".equals(value)) {
            return;
        }
        boolean enabled = NotificationHelper.isNotificationEnabled(this);
        if (!enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("提示").setMessage("需要打开通知权限");
            dialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openNotificationSettings();
                }
            });

            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferencesUtils.putString2(IndexActivity.this, "notifyPermissionCheck", "0");
                }});

            dialog.show();
        }
    }

    /**
     * Sends the local version name and platform. needUpdate is stored as "1" for the MUST and NEED
     * states. Any other state, null data or a failed call stores "0".
     */
    private void checkAppVersion() {
        Parameter parameters = new Parameter();
        parameters.add("version", App.getVersionName(this));
        parameters.add("type", "android");
        ApiExecutor.getWithAccessToken(getApp().getUrl("checkVersion"), parameters, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                CheckResultDTO data = result.getData("data", CheckResultDTO.class);
                //拿到数据CheckResultDTO
                if (data != null) {
                    String update = data.getUpdate();
                    String updateContent = data.getLatest().getUpdateContent();
                    // MUST and NEED are handled the same way here; both depend on promptAppUpdate,
                    // which may skip a version it has already shown.
                    if (CheckResultDTO.UPDATE_STATE_MUST.equals(update)) {
                        promptAppUpdate(data);
                        saveNeedUpdate("1");
                    } else if (CheckResultDTO.UPDATE_STATE_NEED.equals(update)) {
                        promptAppUpdate(data);
                        saveNeedUpdate("1");
                    } else {
                        saveNeedUpdate("0");
                    }
                } else {
                    saveNeedUpdate("0");
                }
            }

            @Override
            public void fail(String desc) {
                saveNeedUpdate("0");
            }
        });
    }

    private void setupFooterTabHost() {
        // setup must run before any addTab call. The frame layout id names the container the tab
        // host uses for fragments.
        footerTabHost.setup(this, getSupportFragmentManager(), R.id.index_activity_frame_layout);
        footerTabHost.getTabWidget().setDividerDrawable(null);
    }

    /**
     * Making the masks clickable stops taps from reaching the views beneath them. The image clicks
     * advance the stored stages: mask 1 sets favorite stage "2", mask 2 sets "3", and the message
     * mask sets stage "2".
     */
    private void setupMaskClicks() {
        mask1.setClickable(true);
        mask2.setClickable(true);
        messageMask1.setClickable(true);
        mask1.findViewById(R.id.mask_1_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFavoriteBoardStage("2");
            }
        });
        mask2.findViewById(R.id.mask_2_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFavoriteBoardStage("3");
            }
        });
        messageMask1.findViewById(R.id.message_mask_1_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMessagePageStage("2");
            }
        });
    }

    private void bindBackgroundServices() {
        // Skips binding once the activity is finishing or destroyed. BIND_AUTO_CREATE starts each
        // service if it is not running. The binders reach App later and asynchronously, through
        // the connections.
        if (!isDestroyed() && !isFinishing()) {
            Intent intentAction = new Intent(IndexActivity.this, ActionService.class);
            bindService(intentAction, actionConnection, Context.BIND_AUTO_CREATE);
            Intent intentDownload = new Intent(IndexActivity.this, DownloadService.class);
            bindService(intentDownload, downloadConnection, Context.BIND_AUTO_CREATE);
            Intent intent = new Intent(IndexActivity.this, SyncDraftService.class);
            bindService(intent, syncDraftConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The first loop builds one TabSpec per title. Tab 0 gets a ChangeTabView with two icons and a
     * scroll trigger; the other tabs inflate item_footer_tab_item. The content factories return
     * empty zero-size views, because the real content is the fragment shown in the frame layout.
     */
    private void initFooterTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            TabHost.TabSpec tabSpec = footerTabHost.newTabSpec(tabTitles[i]);
            View tabIndicator = null;
            if (i == 0) {
                headerTab = new ChangeTabView(IndexActivity.this);
                headerTab.setIconResources(R.drawable.v3_home_bottom_icon, R.drawable.v3_home_bottom_to_top);
                headerTabListener = new HeaderChangeTrigger(headerTab, true, false);
                ScrollListenerBus.getInstance().addListener("headerChange", headerTabListener);
                tabSpec.setIndicator(headerTab);
                tabSpec.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        View v = new View(getBaseContext());
                        v.setMinimumWidth(0);
                        v.setMinimumHeight(0);
                        return v;
                    }
                });
            } else {
                tabIndicator = LayoutInflater.from(this).inflate(R.layout.item_footer_tab_item, null);
                TextView name = (TextView) tabIndicator.findViewById(R.id.item_footer_tab_item_text);
                name.setText(tabTitles[i]);
                FontIconView iconView = (FontIconView) tabIndicator.findViewById(R.id.item_footer_tab_item_icon);
                String text = getString(tabIconStrings[i]);
                iconView.setText(text);
                tabSpec.setIndicator(tabIndicator);

                tabSpec.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        View v = new View(getBaseContext());
                        v.setMinimumWidth(0);
                        v.setMinimumHeight(0);
                        return v;
                    }
                });
            }
            footerTabHost.addTab(tabSpec);
        }
        // Each tab view gets its own click listener, so taps go through resolveTypedValue rather
        // than the TabHost's own tab switching.
        for (int i = 0; i < tabTitles.length; i++) {
            final int position = i;
            footerTabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the current fragment reports isAutoLoad false.
                    if (!tabFragments[currentTab].isAutoLoad()) {
                        return;
                    }
                    // Tapping home while on home calls onHomeTabClick. Tapping it from another tab
                    // resets the header to its first state and posts HOME_FRAGMENT_SHOW, which
                    // switchFragment also posts.
                    if (position == 0) {
                        if (currentTab == 0) {
                            headerTab.onHomeTabClick();
                        } else {
                            headerTab.setShowingFirst(true);
                            AppEventBus.getInstance().postEventWithData(AppEventBus.HOME_FRAGMENT_SHOW, true);
                        }
                    } else if (position > 0 && currentTab != position) {
                        View v = footerTabHost.getTabWidget().getChildTabViewAt(position);
                        FontIconView icon = (FontIconView) v.findViewById(R.id.item_footer_tab_item_icon);
                        headerTab.slideUp(200);
                    }
                    hideKeyboard();
                    KLog.logDebug("变更样式1");
                    resolveTypedValue(position);
                }
            });
        }
    }

    private void bindViews() {
        // Binding must come before setupMaskClicks and init, because both use the bound fields.
        ButterKnife.bind(this);
        setupMaskClicks();
    }

    /**
     * First tries the app notification settings screen, passing both the provider extras and the
     * "app_package"/"app_uid" extras. If starting it throws, such as when no activity handles the
     * action, it falls back to the app's details settings page.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * Upserts the "updateTipDay" setting with today's date, formatted with DAY_PATTERN.
     */
    private void saveUpdateTipDay() {
        UserSetting userSetting = UserSetting.findByKey("updateTipDay");
        if (userSetting == null) {
            userSetting = new UserSetting();
            userSetting.setKey("updateTipDay");
        }
        userSetting.setValue(DateUtils.formatNow(DateUtils.DAY_PATTERN));
        userSetting.save();
    }

    /**
     * Same upsert pattern: find by key, create the setting if missing, set the value, save.
     */
    private void saveNeedUpdate(String v) {
        UserSetting userSetting = UserSetting.findByKey("needUpdate");
        if (userSetting == null) {
            userSetting = new UserSetting();
            userSetting.setKey("needUpdate");
        }
        userSetting.setValue(v);
        userSetting.save();
    }

    /**
     * Persists the stage, then sets the masks: "1" shows mask 1, "2" shows mask 2, and any other
     * value, such as "3", hides both. Clicking mask 1 therefore leads to mask 2, and clicking mask
     * 2 hides both.
     */
    private void saveFavoriteBoardStage(String stage) {
        SharedPreferencesUtils.putString2(this, "favoriteBoardStage", stage);
        if (stage.equals("1")) {
            mask1.setVisibility(View.VISIBLE);
            mask2.setVisibility(View.GONE);
        } else if (stage.equals("2")) {
            mask1.setVisibility(View.GONE);
            mask2.setVisibility(View.VISIBLE);
        } else {
            mask1.setVisibility(View.GONE);
            mask2.setVisibility(View.GONE);
        }
    }

    /**
     * Only logged-in users see this dialog, and only while the stage is not "2". The stage is
     * written before showing, so the dialog appears once. A tap on the dialog body or outside it
     * dismisses it; setCancelable(false) blocks the back key.
     */
    private void showHomeTitleDialog(String stage) {
        if (!App.getInstance().isLoggedIn()) {
            return;
        }
        if (stage.equals("2")) {
            return;
        }
        SharedPreferencesUtils.putString2(this, "homeTitleStage", "2");
        DialogHelper.getInstance().with(this, R.style.KDialog_common_style).setGravity(Gravity.CENTER)
                .setLayout(R.layout.dialog_first_home_title_import)
                .setViewListener(new DialogViewListener() {
                    @Override
                    public void onViewCreated(final Dialog dialog) {
                        RelativeLayout relativeLayout = dialog.findViewById(R.id.dialog_all);
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).fullWidth().setCancelable(false).wrapHeight().setCanceledOnTouchOutside(true).show();
    }

    /**
     * Only persists the stage; nothing here reacts to it.
     */
    private void saveMessagePageStage(String stage) {
        SharedPreferencesUtils.putString2(this, "messagePageStage", stage);
    }

    private void init() {
        // setupFooterTabHost and initFooterTabs must run first, because later tab switches use
        // headerTab.
        setupFooterTabHost();
        initFooterTabs();
        HomeFragment2 homeFragment2 = findFragment(HomeFragment2.class);
        // A null here means nothing was restored, so all four fragments are created and loaded
        // with index 0 shown. Otherwise the restored instances are reused rather than added a
        // second time.
        if (homeFragment2 == null) {
            tabFragments[0] = new HomeFragment2();
            tabFragments[1] = new FavoriteTabFragment();
            tabFragments[2] = new MessageTabFragment();
            tabFragments[3] = new MineFragment();
            loadMultipleRootFragment(R.id.index_activity_frame_layout, 0, tabFragments[0], tabFragments[1], tabFragments[2], tabFragments[3]);
        } else {
            tabFragments[0] = homeFragment2;
            tabFragments[1] = findFragment(FavoriteTabFragment.class);
            tabFragments[2] = findFragment(MessageTabFragment.class);
            tabFragments[3] = findFragment(MineFragment.class);
        }
    }

    /**
     * typedValue must be 0..3, because tabClasses is indexed without a check. If access is denied,
     * it goes to login and leaves currentTab unchanged.
     */
    public void resolveTypedValue(int typedValue) {
        if (!AuthUtils.canAccess(tabClasses[typedValue])) {
            goToLogin();
            return;
        }
        TabWidget footContainer = footerTabHost.getTabWidget();
        // The loop starts at 1 because child 0 is the ChangeTabView, which lacks the text and icon
        // ids. For typedValue 2, child 2 is highlighted and children 1 and 3 get the normal
        // colors.
        for (int i = 1; i < footContainer.getChildCount(); i++) {
            View v = footContainer.getChildAt(i);
            TextView title = (TextView) v.findViewById(R.id.item_footer_tab_item_text);
            FontIconView bg = (FontIconView) v.findViewById(R.id.item_footer_tab_item_icon);
            if (typedValue == i) {
                title.setSelected(true);
                title.setTextColor(getResources().getColor(R.color.tabHostIconColorLight));
                bg.setTextColor(getResources().getColor(R.color.tabHostIconColorLight));
            } else {
                title.setSelected(false);
                title.setTextColor(getResources().getColor(R.color.indexBottomTextColor));
                bg.setTextColor(getResources().getColor(R.color.tabHostIconColorNormal));
            }
        }
        switchFragment(typedValue, currentTab);
        currentTab = typedValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must precede init, because init uses footerTabHost. The listeners are
        // registered after the tabs exist, because tab events call resolveTypedValue.
        super.onCreate(savedInstanceState);
        ensureAnonymousId();
        bindViews();
        init();
        bindBackgroundServices();

        AppEventBus.getInstance().addListener("userLogin", userLoginListener);
        AppEventBus.getInstance().addListener(AppEventBus.INDEX_HOST_TAB_CHANGE, tabHostListener);
        AppEventBus.getInstance().addListener(AppEventBus.READ_MODE_TIP_CHANGE, readModeListener);

        checkAppVersion();

        //检测是否开启通知栏权限
        checkNotifyPermission();

        getApp().addLoginListener(loginUserListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds all three services and removes each listener that onCreate added, so the buses
        // do not keep calling this destroyed activity.
        unbindService(actionConnection);
        unbindService(downloadConnection);
        unbindService(syncDraftConnection);

        AppEventBus.getInstance().removeListener("userLogin", userLoginListener);
        AppEventBus.getInstance().removeListener(AppEventBus.INDEX_HOST_TAB_CHANGE, tabHostListener);
        AppEventBus.getInstance().removeListener(AppEventBus.READ_MODE_TIP_CHANGE, readModeListener);

        getApp().removeLoginListener(loginUserListener);
        ScrollListenerBus.getInstance().removeListener("headerChange", headerTabListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The "index" extra selects a tab; the -1 default means the intent carries none, and the
        // tab is left as it is. The value is not range-checked before resolveTypedValue.
        int index = intent.getIntExtra("index", -1);
        if (index != -1) {
            resolveTypedValue(index);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the tab that onSaveInstanceState stored under "index", defaulting to home. As
        // with other changes, the tab still passes the access check.
        int index = savedInstanceState.getInt("index", 0);
        resolveTypedValue(index);
    }

    @Override
    protected void onResume() {
        // loadUnreadCount runs before super.onResume.
        loadUnreadCount();
        super.onResume();
        LinkedME.getInstance().setImmediate(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves currentTab so onRestoreInstanceState selects the tab the user was on.
        outState.putInt("index", currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_index;
    }

    @Override
    protected int getStatusBarMode() {
        return 1;
    }

    public void setupKeyboardListener() {
        // Builds and shows an exit confirmation; confirming calls ActivityStack.exitApp.
        // onBackKeyPressed calls it, so the back key shows this dialog.
        ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.create(this);
        builder.setMessage("确认退出水木社区吗？")
                .setCancelable(true)
                .setPositiveText("确定").setShowPositive(true)
                .setShowNegative(true)
                .setNegativeText("取消")
                .setPositiveListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onClick(View view, ConfirmDialog dialog) {
                        ActivityStack.exitApp();
                        return true;
                    }
                });
        builder.build().show();
    }

    /**
     * 刷新tabHost
     */
    public void registerLayoutListener() {
        //刷新头部和tab
        footerTabHost.setBackgroundColor(getResources().getColor(R.color.white));
        indexBorder.setBackgroundColor(getResources().getColor(R.color.border_normal));
        // Tab 0's ChangeTabView is reset to home_icon on a white background. The other tabs get
        // the highlight colors if current, otherwise the normal colors; each also gets a white
        // container background.
        for (int i = 0; i < tabTitles.length; i++){
            if (i == TAB_HOME) {
                if (headerTab != null){
                    RelativeLayout relativeLayout = headerTab.findViewById(R.id.container);
                    ImageView icon = headerTab.findViewById(R.id.icon);
                    TextView text = headerTab.findViewById(R.id.icon_text);
                    relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    icon.setImageResource(R.drawable.home_icon);
                    text.setTextColor(getResources().getColor(R.color.indexBottomTextColor));
                }
            } else {
                if (currentTab != i) {
                    View v = footerTabHost.getTabWidget().getChildTabViewAt(i);
                    RelativeLayout relativeLayout = v.findViewById(R.id.container);
                    relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    FontIconView icon = v.findViewById(R.id.item_footer_tab_item_icon);
                    TextView text = v.findViewById(R.id.item_footer_tab_item_text);
                    icon.setTextColor(getResources().getColor(R.color.tabHostIconColorNormal));
                    text.setTextColor(getResources().getColor(R.color.indexBottomTextColor));
                }else {
                    View v = footerTabHost.getTabWidget().getChildTabViewAt(i);
                    RelativeLayout relativeLayout = v.findViewById(R.id.container);
                    relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    FontIconView icon = v.findViewById(R.id.item_footer_tab_item_icon);
                    TextView text = v.findViewById(R.id.item_footer_tab_item_text);
                    icon.setTextColor(getResources().getColor(R.color.tabHostIconColorLight));
                    text.setTextColor(getResources().getColor(R.color.tabHostIconColorLight));
                }
            }
        }
        // Each fragment then refreshes itself through onRefresh2.
        if (tabFragments != null) {
            for (int i = 0; i < tabFragments.length; i++) {
                tabFragments[i].onRefresh2();
            }
        }
    }

    public void setPendingValue(String value) {
        pendingValue = value;
    }

    void downloadAndInstall(String url, String fileName) {
        // A new DownloadCallback is created for each download, so the dialogs it shows always
        // carry this url and fileName.
        FileDownloader downloader = FileDownloader.getInstance(this);
        DownloadCallback callback = new DownloadCallback(this, url, fileName);
        downloader.download(url, callback);
    }

    private void switchFragment(int i, int currentI) {
        // readTip is read fresh on each switch. A null target fragment, such as one findFragment
        // did not find, makes the switch do nothing apart from the caller's tab coloring.
        BaseFragment2 targetFragment = tabFragments[i];
        boolean readTip = SharedPreferencesUtils.getBoolean2(this, "readTip", true);
        if (targetFragment != null) {
            BaseFragment2 currentFragment = tabFragments[currentI];
            showHideFragment(targetFragment, currentFragment);
            // The favorite and message tabs set the status bar light mode from readTip, and the
            // mine tab always sets it to false. Home restores the header's first state and posts
            // HOME_FRAGMENT_SHOW.
            if (i == TAB_FAVORITE) {
                headerTab.setShowingFirst(false);
                ScreenUtils.setStatusBarLightMode(getWindow(), readTip);
            } else if (i == TAB_MESSAGE) {
                headerTab.setShowingFirst(false);
                ScreenUtils.setStatusBarLightMode(getWindow(), readTip);
                // Rewrites the stage with its own value. The "1" default means the first visit to
                // the message tab stores "1".
                String stage = SharedPreferencesUtils.getStringWithDefault(this, "messagePageStage", "1");
                saveMessagePageStage(stage);
            } else if (i == TAB_MINE) {
                headerTab.setShowingFirst(false);
                ScreenUtils.setStatusBarLightMode(getWindow(), false);
            } else {
                headerTab.setShowingFirst(true);
                AppEventBus.getInstance().postEventWithData(AppEventBus.HOME_FRAGMENT_SHOW, true);
            }
        }
    }

    @Override
    public void onBackKeyPressed() {
        setupKeyboardListener();
    }

    /**
     * The per-user key "update_tip_<userId>" holds the versions already prompted, separated by
     * semicolons. With the value "2.1;2.2" and latest version "2.3", the value becomes
     * "2.1;2.2;2.3" and the dialog shows; with latest "2.2" it returns without showing.
     * getLoginUser must be non-null here.
     */
    private void promptAppUpdate(CheckResultDTO dto) {
        AppVersionDTO latestVersion = dto.getLatest();
        String latestVersionNo = latestVersion.getVersion();
        String content = latestVersion.getUpdateContent();
        //检测到新版本，检查该用户是否已提示过这个版本，提示过则不再提示
        String updateTipDayKey = String.format("update_tip_%s", App.getInstance().getLoginUser().getUserId());
        UserSetting us = UserSetting.findByKey(updateTipDayKey);
        if (us != null && !TextUtils.isEmpty(us.getValue())) {
            List<String> prevVersions = CollectionUtils.toList(us.getValue().split(";"));
            if (!prevVersions.contains(latestVersionNo)) {
                prevVersions.add(latestVersionNo);
                us.setValue(StringUtils2.join(";", prevVersions));
            } else {
                return; // 已经提示过啦
            }
        } else {
            us = new UserSetting();
            us.setKey(updateTipDayKey);
            us.setValue(latestVersionNo);
        }
        //没有提示过这个版本
        VersionUpgradeDialog.Builder builder = VersionUpgradeDialog.Builder.create(this);
        builder.setContent(content)
                .setLatestVersion(String.format("%s", latestVersion.getVersion()))
                .setDownloadUrl(latestVersion.getDownloadUrl())
                .setTouchOutsideCancelable(false);
        VersionUpgradeDialog dialog = builder.build();
        dialog.show();
        // The prompted list is saved only after the dialog is shown, so a version is recorded as
        // prompted once it has been displayed.
        us.saveOrUpdate();
    }

    @Override
    protected void onUnreadCountChanged(long unreadCount) {
        // The red dot on the message tab shows for a count above zero and hides for zero or below.
        TabWidget tabWidget = footerTabHost.getTabWidget();
        View v = tabWidget.getChildTabViewAt(TAB_MESSAGE);
        View redDot = v.findViewById(R.id.footer_item_new_message);
        if (unreadCount > 0) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the home tab from scroll position. It is on once scrollY passes the screen height
     * less Dp2Px.convert(this, 150); on calls slideDown(200) and off calls slideUp(200).
     */
    class HeaderChangeTrigger extends ThresholdSwitch<ChangeTabView, Boolean> {

        public HeaderChangeTrigger(ChangeTabView target, Boolean valueOn, Boolean valueOff) {
            super(target, valueOn, valueOff);
        }

        @Override
        protected boolean isPastThreshold(int scrollY) {
            // The comparison is strict. For example, a screen height of 1920 and a converted
            // offset of 450 give 1470: a scrollY of 1470 is not past the threshold, and 1471 is.
            return scrollY > ScreenUtils.getScreenHeight(IndexActivity.this)
                    - com.yanyusong.y_divideritemdecoration.Dp2Px.convert(IndexActivity.this, 150.0F);
        }

        @Override
        public void applyValue(ChangeTabView target, Boolean state) {
            if (state) {
                target.slideDown(200);
            } else {
                target.slideUp(200);
            }
        }

    }

}
