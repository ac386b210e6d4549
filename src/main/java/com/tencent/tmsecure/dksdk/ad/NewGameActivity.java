/*
 * Shows a list of apps that can be downloaded and trial-played for a coin reward, and drives the
 * flow from tapping an entry to reporting that the app was played. onCreate reads the launch
 * extras, then init drops entries whose stored play count is exactly 3 and binds the rest to the
 * list. Tapping an entry opens a dialog that either launches the installed app while MyAppService
 * is bound, or downloads the APK through DownloadManager on a worker thread that posts progress to
 * a main-thread Handler and installs the file on success. Per-package state is kept in
 * SharedPreferences as a date string followed by "num=" and a count; init, the dialog button and
 * nextDisplayNum all parse it. When GameTimeListener calls back, the count is incremented, stored
 * with today's date, and the ad is reported.
 */
package com.tencent.tmsecure.dksdk.ad;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmsecure.dksdk.Bean.SetInfo;
import com.tencent.tmsecure.dksdk.Bean.StyleAdEntityList;
import com.tencent.tmsecure.dksdk.R;
import com.tencent.tmsecure.dksdk.listener.TrialPlayListenerManage;
import com.tencent.tmsecure.dksdk.util.CustomDialog;
import com.tencent.tmsecure.dksdk.util.DataUtils;
import com.tencent.tmsecure.dksdk.util.DownloadListenerManage;
import com.tencent.tmsecure.dksdk.util.DownloadUtils;
import com.tencent.tmsecure.dksdk.util.GameTimeListener;
import com.tencent.tmsecure.dksdk.util.MyAppService;
import com.tencent.tmsecure.dksdk.util.ReportListenerManage;
import com.tencent.tmsecure.dksdk.util.ServiceReceiverListener;
import com.tencent.tmsecure.dksdk.util.SharedPreferences;
import com.tencent.tmsecure.dksdk.util.SystemTool;
import com.tencent.tmsecure.dksdk.util.ToolUtil;

import lib.tmsdk.ad.entity.AdEntity;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NewGameActivity extends Activity {

    private static final String TAG = "NewGameActivity -->";

    private ListView mNewGame_listView;
    private NewGameListAdapter newGameListAdapter;
    /**
     * Entries from the "list" extra; init removes exhausted entries from it in place, and both the
     * adapter and the dialog index this same list by position.
     */
    private ArrayList<StyleAdEntityList> styleAdEntityList;
    /**
     * Created in onCreate and handed to the download runnable, to listenerInstall and as the
     * object of progress messages.
     */
    private StyleAdEntityList mStyleAdEntityList;
    private SetInfo setInfo;
    /**
     * Trial-play length in seconds from the "time" extra; it is shown in the dialog's third step
     * and passed to the adapter and to MyAppService.
     */
    private int time;
    /**
     * Reward amount as text; the dialog hides the reward label when it equals "0".
     */
    private String coinNum;
    private String coinName;

    private TextView mTxDownload;
    private ImageView mImgDownload;
    private TextView mMsgTxDownload;
    private TextView mCoinNum;
    private RelativeLayout btn_new_game_down;
    private ProgressBar progressBar;
    /**
     * Time in milliseconds of the last accepted download tap; a second tap within 2000 ms of it is
     * refused with a toast.
     */
    private long mExitTime;
    /**
     * Set to true on the worker thread once the download is enqueued, and cleared on success,
     * failure or a polling exception; while true, new download taps are refused.
     */
    private boolean isDowning = false;
    private BroadcastReceiver installBroadcastReceiver;
    /**
     * Result of bindService; it guards unbindService so the service is unbound at most once,
     * whether by the service listener or by onDestroy.
     */
    private boolean isConnected = false;
    /**
     * Set by showTipDialog for the chosen entry; beginDown, the runnable, the install receiver and
     * startService read the current value, so opening another dialog retargets them.
     */
    private String downloadUrl;
    private String mPkgName;
    private int mDisplayNum;
    private static final int REQUESTCODE_OVER = 1234;
    private static final int REQUESTCODE_USAGE = 1232;
    private String mSpPkg;
    private String mSpTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // receiveMessage must run before init, because init iterates the list read from the
        // extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_game);
        mStyleAdEntityList = new StyleAdEntityList();
        receiveMessage();
        init();
    }
    /**
     * Runs only on Android M and later. If both storage and phone-state permissions are already
     * held, it downloads at once; otherwise it requests the missing ones with code 1024, and
     * onRequestPermissionsResult resumes the download.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        // 权限都已经有了，那么直接下载。
        if (lackedPermission.size() == 0) {
            beginDown();
        } else {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code, or an empty result array (the request was interrupted), ends
        // the flow silently; the user must tap again to retry.
        if (requestCode != 1024 || grantResults.length == 0) {
            return;
        }
        // A single denial is enough to skip the download.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        beginDown();
    }
    /**
     * Filters the list against stored play counts, then wires the adapter, the back button and the
     * service-stop listener.
     */
    private void init() {
        mNewGame_listView = findViewById(R.id.newgame_lv);
        if (!TextUtils.isEmpty(styleAdEntityList.toString())) {

            // The formatted time is used only in the msg string built below.
            String mNowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));    // 系统当前的时间

            for (int i = 0; i < styleAdEntityList.size(); i++) {
                String pkgName = styleAdEntityList.get(i).getmPkgName();
                String mSpString = SharedPreferences.getInstance(getApplicationContext()).getString(pkgName);
                if (!TextUtils.isEmpty(mSpString)) {
                    // For a stored value such as "<date>num=3", the substring from "num=" is
                    // "num=3", and substring(4) gives "3".
                    String mStringNumberData = mSpString.substring(mSpString.indexOf("num="));// 获取下载号码
                    int mNumber = Integer.valueOf(mStringNumberData.substring(4));

                    if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(mSpString)) {
                        // Only a count of exactly 3 removes the entry; other counts stay listed
                        // and are handled when the button is tapped.
                        if (mNumber == 3) {
                            String msg = "消除" + pkgName + "--时间" + mNowTime + " --mNumber" + mNumber;

                            // Removes every entry with this package, not just the one at index i;
                            // i-- then makes the loop look again at index i, which now holds the
                            // next element. For example, with [A,B,C] and A exhausted, the list
                            // becomes [B,C], i goes to -1 and then 0, and B is checked next.
                            Iterator<StyleAdEntityList> iterator = styleAdEntityList.iterator();
                            while(iterator.hasNext()){
                                StyleAdEntityList x = iterator.next();
                                if(pkgName.equals(x.getmPkgName())){
                                    iterator.remove();
                                }
                            }
                            i--;
                        }
                    }
                }
            }

            //初始化播放列表适配器
            newGameListAdapter = new NewGameListAdapter(this, time, R.layout.list_new_game_layout, styleAdEntityList, coinNum, coinName);
            mNewGame_listView.setAdapter(newGameListAdapter);
            newGameListAdapter.setOnItemOnClickListenter(new NewGameListAdapter.OnItemOnClickListenter() {
                @Override
                public void OnClickListenters(int position) {
                    showTipDialog(NewGameActivity.this, position, styleAdEntityList);
                }
            });

            findViewById(R.id.ac_iv_press_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // When the listener reports true, the activity unbinds MyAppService early and clears
            // isConnected, so onDestroy does not unbind a second time.
            ServiceReceiverListener.getInstance().setListener(new ServiceReceiverListener.SerVicesListener() {
                @Override
                public void listener(boolean isBool) {
                    if (isBool) {
                        if (isConnected) {
                            if (conn != null) {
                                unbindService(conn);
                                isConnected = false;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Watches for any package being added or replaced. The receiver compares the package against
     * the mPkgName field at delivery time, unregisters itself on the first match and then reports
     * the install to both listener managers.
     */
    private void listenerInstall(final StyleAdEntityList entity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("package");
        installBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                if (data == null || !TextUtils.equals(data.getSchemeSpecificPart(), mPkgName)) {
                    return;
                }
                // Unregistering here leaves installBroadcastReceiver non-null, so onDestroy
                // unregisters it again; the unregisterReceiver override absorbs the resulting
                // error.
                unregisterReceiver(installBroadcastReceiver);
                DownloadListenerManage.getInstance().onInstalled(mPkgName, "plaque");

                ReportListenerManage.getInstance().onInstalled();
            }
        };

        registerReceiver(installBroadcastReceiver, intentFilter);
    }

    /**
     * Reads the launch extras. Any exception is printed, and fields not yet assigned keep their
     * defaults; for example, a missing "time" extra throws when unboxed to int, before setInfo,
     * coinNum and the list are read.
     */
    private void receiveMessage() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    time = (Integer) bundle.getSerializable("time");
                    setInfo = (SetInfo) bundle.getSerializable("setInfo");
                    coinNum = (String) bundle.getSerializable("coinNum");
                    coinName = bundle.getString("coinName");
                    styleAdEntityList = (ArrayList<StyleAdEntityList>) bundle.getSerializable("list");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Set when the binder connects and cleared on disconnect.
     */
    private MyAppService appService;
    /**
     * 启动service
     */
    private void startService() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!SystemTool.getUsageStatsList(this)) {
                // 未开启查看APP运行时间权限

                if (SystemTool.isNoOption(this)) {
                    final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    Toast.makeText(this, "需要取的查看手机app运行时间的权限", Toast.LENGTH_SHORT).show();
                    startActivityForResult(intent, REQUESTCODE_USAGE);
                    return;
                }
            }
        }
        final Intent intent = new Intent(this, MyAppService.class);
        intent.putExtra("time", time);
        // BIND_AUTO_CREATE creates the service if needed; the boolean result records whether the
        // bind was accepted, so only an accepted bind is later unbound.
        isConnected = bindService(intent, conn, BIND_AUTO_CREATE);
        startActivity(getPackageManager().getLaunchIntentForPackage(mPkgName));
    }
    /**
     * On connect, it casts the binder to MyAppBinder, which holds only for a service in the same
     * process, and passes the play time and the current mPkgName to the service.
     */
    private ServiceConnection conn = new ServiceConnection() {

        /**
         * 获取服务对象时的操作
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MyAppService.MyAppBinder binder = (MyAppService.MyAppBinder) service;
            appService = binder.getService();
            // 调用服务中的方法
            appService.showMyInfo(time, mPkgName);
        }

        //服务连接意外断开时调用该方法
        @Override
        public void onServiceDisconnected(ComponentName name) {
            appService = null;
        }
    };
    /**
     * Replaced each time a dialog opens, so the worker thread's progress messages update the views
     * of the most recent dialog.
     */
    Handler mUpdateUIHandler = null;


    /**
     * Builds and shows the task dialog for one entry. It also stores that entry's URL and package
     * in fields for the later download or launch, and re-points the view fields used by the
     * handler.
     */
    public void showTipDialog(Context mContext, final int position, final List<StyleAdEntityList> adDataList) {

        final CustomDialog dialog = new CustomDialog(mContext, false);
        View views = View.inflate(mContext, R.layout.dialog_new_game_layout, null);

        mCoinNum = views.findViewById(R.id.new_game_gold);
        mImgDownload = views.findViewById(R.id.down_icon_img);
        mMsgTxDownload = views.findViewById(R.id.down_msg_tx);
        mTxDownload = views.findViewById(R.id.tx_down);
        btn_new_game_down = views.findViewById(R.id.btn_new_game_down);
        progressBar = views.findViewById(R.id.progress_bar);

        // Bound to the main looper so the worker thread can change views. Message 102 carries the
        // percentage in arg1 and swaps the button for the progress text; message 103 restores the
        // button.
        mUpdateUIHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                //用于更新ＵＩ显示
                if (msg.what == 102) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(msg.arg1);

                    btn_new_game_down.setVisibility(View.GONE);
                    mTxDownload.setVisibility(View.VISIBLE);
                } else if (msg.what == 103) {
                    progressBar.setVisibility(View.GONE);

                    mTxDownload.setVisibility(View.GONE);
                    btn_new_game_down.setVisibility(View.VISIBLE);
                }
            }
        };

        // With coinNum "50" and coinName "coins", the label reads "+50coins"; a value of "0"
        // leaves the space empty but keeps the layout.
        if (coinNum.equals("0")) {
            mCoinNum.setVisibility(View.INVISIBLE);
        } else {
            mCoinNum.setVisibility(View.VISIBLE);
            mCoinNum.setText("+" + coinNum + coinName);
        }

        downloadUrl = adDataList.get(position).getmDownloadUrl();
        mPkgName = adDataList.get(position).getmPkgName();

        ReportListenerManage.getInstance().onShow();
        DownloadListenerManage.getInstance().onShow("app", "APP");
        // An installed app gets the play label without the download icon; otherwise the dialog
        // offers download for the reward.
        if (ToolUtil.isPkgInstalled(mContext, mPkgName)) {
            mImgDownload.setVisibility(View.GONE);
            mMsgTxDownload.setText("  点击试玩");
        } else {
            mImgDownload.setVisibility(View.VISIBLE);
            mMsgTxDownload.setText("下载领取奖励");
        }

        btn_new_game_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads from styleAdEntityList rather than adDataList; in this activity both are
                // the same list.
                String pkgName = styleAdEntityList.get(position).getmPkgName();
                String mSpString = SharedPreferences.getInstance(mContext).getString(pkgName);
                // A stored record means the app was played before; its date portion, everything
                // before "num=", decides whether another play is allowed.
                if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(mSpString)) {
                    String nowString = mSpString.substring(0, mSpString.indexOf("num="));

                    try {
                        // When DataUtils.IsYesterday returns false, the tap ends here with a
                        // toast. For "<date>num=2" the count is 2, below 4, so the "already played
                        // today" toast is shown; counts of 4 or more show the "played 3 times"
                        // toast.
                        if (!DataUtils.IsYesterday(nowString)) {

                            String mStringNumberData = mSpString.substring(mSpString.indexOf("num="));// 获取下载号码
                            int mStringNumber = Integer.valueOf(mStringNumberData.substring(4));

                            if (mStringNumber < 4) {
                                Toast.makeText(mContext, "今日已试玩，请明日继续", Toast.LENGTH_SHORT).show();
                                return;

                            } else {
                                if (mStringNumber > 3) {
                                    Toast.makeText(mContext, "已试玩3次", Toast.LENGTH_SHORT).show();
                                }
                            }
                            return;
                        }

                        //判断包名是否安装
                        boolean isInstall = ToolUtil.isPkgInstalled(mContext, pkgName);
                        if (isInstall) {

                            startService();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            // The 2000 ms window also covers the short gap before the worker
                            // thread sets isDowning. For example, a tap at 10000 ms is accepted
                            // and a tap at 11500 ms is refused; since mExitTime starts at 0, the
                            // first tap always passes.
                            if (System.currentTimeMillis() - mExitTime > 2000 && !isDowning) {
                                mExitTime = System.currentTimeMillis();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    checkAndRequestPermission();
                                } else {
                                    beginDown();
                                }
                            } else {
                                Toast.makeText(mContext, "正在下载中...", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Registers the completion callback on the GameTimeListener singleton.
                        // When it fires, it reports the awakening, raises the stored count and
                        // saves it with today's date; for example, "<old date>num=2" becomes
                        // "<today>num=3", which init filters out next time.
                        GameTimeListener.getInstance().setListener(new GameTimeListener.GameListener() {
                            @Override
                            public void listener(int time) {
                                TrialPlayListenerManage.getInstance().onAwakened();
                                try {
                                    //记录打开次数
                                    String mPkgName = styleAdEntityList.get(position).getmPkgName();
                                    mDisplayNum = nextDisplayNum(mContext, mPkgName);
                                    SharedPreferences.getInstance(mContext).saveString(mPkgName, DataUtils.getDateToString(System.currentTimeMillis()) + "num=" + mDisplayNum);
                                    // The entry is converted to the library's AdEntity type
                                    // because ReportListenerManage.onAwakened takes that type.
                                    AdEntity adEntity = toMyAdEntity(styleAdEntityList.get(position));
                                    ReportListenerManage.getInstance().onAwakened(adEntity);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    //判断包名是否安装
                    boolean isInstall = ToolUtil.isPkgInstalled(mContext, pkgName);
                    if (isInstall) {

                        startService();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        if (System.currentTimeMillis() - mExitTime > 2000 && !isDowning) {
                            mExitTime = System.currentTimeMillis();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                checkAndRequestPermission();
                            } else {
                                beginDown();
                            }
                        } else {
                            Toast.makeText(mContext, "正在下载中...", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Same completion callback as the branch above; with no prior record,
                    // nextDisplayNum yields 1, so "<today>num=1" is stored.
                    GameTimeListener.getInstance().setListener(new GameTimeListener.GameListener() {
                        @Override
                        public void listener(int time) {
                            TrialPlayListenerManage.getInstance().onAwakened();
                            try {
                                //记录打开次数
                                String mPkgName = styleAdEntityList.get(position).getmPkgName();
                                mDisplayNum = nextDisplayNum(mContext, mPkgName);
                                SharedPreferences.getInstance(mContext).saveString(mPkgName, DataUtils.getDateToString(System.currentTimeMillis()) + "num=" + mDisplayNum);
                                AdEntity adEntity = toMyAdEntity(styleAdEntityList.get(position));
                                ReportListenerManage.getInstance().onAwakened(adEntity);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        TextView title = views.findViewById(R.id.new_game_title);
        title.setText(adDataList.get(position).getmMainTitle());

        TextView tv_one = views.findViewById(R.id.lt_msg_new_game_one);
        // The HTML font tag colours only the step number; the subtitle is inserted into the step
        // text.
        tv_one.setText(Html.fromHtml("<font color='#FF5657'>1.</font>下载并安装【" + adDataList.get(position).getmSubTitle() + "】"));

        TextView tv_two = views.findViewById(R.id.lt_msg_new_game_two);
        tv_two.setText(Html.fromHtml("<font color='#FF5657'>2.</font>打开【" + adDataList.get(position).getmSubTitle() + "】,注册登录"));

        TextView tv_three = views.findViewById(R.id.lt_msg_new_game_three);
        tv_three.setText(Html.fromHtml("<font color='#FF5657'>3.</font>试玩体验" + time + "秒,即可得到奖励"));

        ImageView mImage = views.findViewById(R.id.item_new_game_icon);
        // Glide loads the icon asynchronously and ties the request to the dialog view's context.
        Glide.with(views.getContext())
                .load(adDataList.get(position).getmIconUrl()).into(mImage);

        ImageView mDkAcDislikeIcon = views.findViewById(R.id.dk_dislike_icon);
        mDkAcDislikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Returning false leaves every key, including back, to the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return false;
            }
        });
        // Touches outside the dialog do not close it; the dislike icon dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(views);
        dialog.show();
    }
    //下载管理器
    public void beginDown() {
        String apkName = ToolUtil.getMD5(downloadUrl) + ".apk";

        // This is the same location that CreateRequest's DIRECTORY_DOWNLOADS destination writes
        // to, so an APK downloaded earlier is found here and is not fetched again.
        String ApkInstallPath = Environment.getExternalStorageDirectory() + "/Download/" + apkName;

        if (ToolUtil.fileIsExists(ApkInstallPath)) {
            DownloadUtils.installApk(Uri.parse(ApkInstallPath), (Activity) this);
            listenerInstall(mStyleAdEntityList); //监听安装

        } else {
            if (ToolUtil.checkDownloadManagerEnable(this)) {
                new Thread(new DownLoadRunnable(this, mStyleAdEntityList)).start();
                Toast.makeText(this, "已加入下载队列", Toast.LENGTH_SHORT).show();
                DownloadListenerManage.getInstance().onAdClick(mPkgName, "plaque");
                ReportListenerManage.getInstance().onAdClick();
            } else {
                Toast.makeText(this, "下载管理器被关闭，请打开", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);//调用系统方法
                Uri uri = Uri.fromParts("package", "com.android.providers.downloads", null);
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }
    /**
     * Runs on its own thread: it enqueues the request and then blocks in a polling loop until the
     * download succeeds, fails or throws, so no other work should be placed on this thread.
     */
    public class DownLoadRunnable implements Runnable {

        private StyleAdEntityList mAdEntity;
        private Context mContext;

        public DownLoadRunnable(Context context, StyleAdEntityList adEntity) {
            this.mContext = context;
            this.mAdEntity = adEntity;
        }

        /**
         * Marks the download as running and reports it before enqueueing; the returned id
         * identifies the download in every later query.
         */
        private long startDownload() {

            DownloadManager manager = (DownloadManager) this.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            isDowning = true;
            ReportListenerManage.getInstance().onDown();
            DownloadManager.Request downloadRequest = CreateRequest(downloadUrl);
            long downloadId = manager.enqueue(downloadRequest);
            queryDownloadProgress(downloadId, manager);
            return downloadId;
        }

        /**
         * Allows both mobile and Wi-Fi networks, and names the file with the same MD5 rule that
         * beginDown uses for its existence check.
         */
        private DownloadManager.Request CreateRequest(String appDownloadUrl) {

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appDownloadUrl));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            String apkName = ToolUtil.getMD5(downloadUrl) + ".apk";
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            return request;
        }

        //查询下载进度
        private void queryDownloadProgress(long downloadId, DownloadManager manager) {

            boolean downloading = true;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            while (downloading) {
                try {
                    Cursor cursor = manager.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                            case DownloadManager.STATUS_RUNNING:
                                int so_far = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int count = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                // With 2,500,000 of 10,000,000 bytes done, the ratio is 0.25 and
                                // the progress is 25; the float cast keeps integer division from
                                // truncating to 0.
                                int progress = (int) (((float) so_far / (float) count) * 100.0f);
                                Message msg = mUpdateUIHandler.obtainMessage(102, progress, 0, NewGameActivity.this.mStyleAdEntityList);
                                mUpdateUIHandler.sendMessage(msg);
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                // Both flags are cleared before installing, so the loop ends after
                                // this pass and a new download tap is accepted.
                                downloading = false;
                                isDowning = false;
                                String apkName = ToolUtil.getMD5(downloadUrl) + ".apk";
                                String ApkInstallPath = Environment.getExternalStorageDirectory() + "/Download/" + apkName;

                                DownloadListenerManage.getInstance().onDownloadFinished(mPkgName, "plaque");
                                ReportListenerManage.getInstance().onDownloadFinished(ApkInstallPath);

                                // Installation and install listening start from the worker thread;
                                // the 103 message then restores the dialog button on the main
                                // thread.
                                DownloadUtils.installApk(Uri.parse(ApkInstallPath), mContext);
                                listenerInstall(mStyleAdEntityList); //监听安装

                                Message msg1 = mUpdateUIHandler.obtainMessage(103, 0, 0, NewGameActivity.this.mStyleAdEntityList);
                                mUpdateUIHandler.sendMessage(msg1);
                                break;
                            case DownloadManager.STATUS_FAILED:
                                // Ends polling and allows a new download; no UI message is sent on
                                // failure.
                                isDowning = false;
                                downloading = false;
                                break;
                            case DownloadManager.STATUS_PAUSED:
                                break;
                        }
                    }

                    // The cursor is closed on every pass, because a new one is opened on each
                    // iteration.
                    if (cursor != null) {
                        cursor.close();
                    }

                } catch (Exception e) {
                    // Any query error ends polling and clears the flag so the user can retry.
                    isDowning = false;
                    e.printStackTrace();
                    break;
                }

            }
        }
        @Override
        public void run() {
            startDownload();
        }
    }

    /**
     * Returns the stored count plus one: "<date>num=2" gives 3, and a missing record or one
     * without "num=" gives 1.
     */
    private int nextDisplayNum(Context context, String pkgName) {
        String mSpString = SharedPreferences.getInstance(context).getString(pkgName);
        int num = 0;
        if (!TextUtils.isEmpty(mSpString) && mSpString.contains("num=")) {
            num = Integer.valueOf(mSpString.substring(mSpString.indexOf("num=") + 4));
        }
        return num + 1;
    }

    /**
     * Copies the eleven listed fields one to one into a new AdEntity for the reporting callback.
     */
    public AdEntity toMyAdEntity(StyleAdEntityList mAdEntityList) {
        AdEntity mAdEntity = new AdEntity();

        mAdEntity.adStyle                       = mAdEntityList.mAdStyle;
        mAdEntity.styleId                       = mAdEntityList.mStyleId;
        mAdEntity.mainTitle                     = mAdEntityList.mMainTitle;
        mAdEntity.subTitle                      = mAdEntityList.mSubTitle;
        mAdEntity.btnText                       = mAdEntityList.mBtnText;
        mAdEntity.iconUrl                       = mAdEntityList.mIconUrl;
        mAdEntity.jumpUrl                       = mAdEntityList.mJumpUrl;
        mAdEntity.downloadUrl                   = mAdEntityList.mDownloadUrl;
        mAdEntity.videoUrl                      = mAdEntityList.mVideoUrl;
        mAdEntity.pkgName                       = mAdEntityList.mPkgName;
        mAdEntity.adType                        = mAdEntityList.mAdType;

        return mAdEntity;
    }
    /**
     * Absorbs every Throwable, so unregistering a receiver that has already removed itself, as the
     * install receiver does, cannot crash onDestroy.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns null instead of throwing when registration fails.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            return super.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            return null;
        }
    }
    @Override
    protected void onDestroy() {
        // Unbinds only if the bind succeeded and was not already undone by the service listener;
        // super.onDestroy runs last.
        if (isConnected) {
            if (conn != null) {
                unbindService(conn);
                isConnected = false;
            }
        }
        if (installBroadcastReceiver != null) {
            unregisterReceiver(installBroadcastReceiver);
        }

        super.onDestroy();
    }
}
