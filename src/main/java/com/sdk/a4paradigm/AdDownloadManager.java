package com.sdk.a4paradigm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.sdk.a4paradigm.bean.BidResponse;
import com.sdk.a4paradigm.util.ConvertUtil;
import com.sdk.a4paradigm.util.DeepLinkUtil;
import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.TrackingUtil;
import com.sdk.a4paradigm.util.network.HttpManager;
import com.sdk.a4paradigm.util.network.OkHttpCallback;
import com.sdk.a4paradigm.view.ToastUtil;
import com.pelvinia.permissions.OnPermission;
import com.pelvinia.permissions.XXPermissions;
import com.pelvinia.sdk.dlplugin.DownLoadCallback;
import com.pelvinia.sdk.dlplugin.DownloadTask;
import com.pelvinia.sdk.dlplugin.MobiDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdDownloadManager {
    /**
     * 下载目录
     */
    private static final String  DOWNLOAD_PATH  = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + ".mb" + File.separator;
    /**
     * Database file the download plugin uses to keep task records, so finished or running tasks
     * can be found again by URL or id.
     */
    private static final String  DATABASE_NAME  = "mb.db";
    // 实例对象
    private static       AdDownloadManager sInstance;
    /**
     * Listens for package added and removed broadcasts; registered on the application context in
     * the constructor and unregistered in destroy.
     */
    private              BroadcastReceiver mReceiver         = null;
    private MobiDownloadManager            mDownloadManager;
    private Context                        mAppContext;
    private BidResponse.SeatbidBean.BidBean bid;
    HashMap<String, Object> cacheMap;
    /**
     * Original context kept for the Activity cast in openFile; setContext does not change it.
     */
    private Context context;

    /**
     * Builds the plugin manager with this class's database and folder, installs the download
     * callback and registers the package receiver, so each instance adds one receiver until
     * destroy runs.
     */
    private AdDownloadManager(Context context) {
        this.context = context;
        this.mAppContext = context.getApplicationContext();
        mDownloadManager = MobiDownloadManager.getInstance(context, DATABASE_NAME, DOWNLOAD_PATH, true);
        mDownloadManager.setShowToast(true);
        mDownloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onFailure(long taskId, String task_name, int error) {
                LogUtil.e(AdDownloadManager.class, "onFailure---->" + task_name + ";erro---->" + error);
            }

            @Override
            public void onFinish(long taskId, String task_name) {
                // The finish tracking fires before the task lookup, so it is sent even when the
                // task record or the file is missing and no install follows.
                sendFinishedDownloadTrack(bid);
                DownloadTask task = mDownloadManager.getDownloadedTaskInfo(taskId);
                LogUtil.e(AdDownloadManager.class, "onFinish---->" + task_name);
                // Install starts only if the plugin still has the task and its saved file is on
                // disk.
                if(task == null) return;
                File apkFile = new File(task.getSavepath());
                if (!apkFile.exists()) return;
                openFile(apkFile);
            }

            @Override
            public void onLoading(long taskId, String task_name, long totalSize, long loadedSize, long speed,
                                  int hasDownSize) {

                LogUtil.e(AdDownloadManager.class, "onLoading---->" + hasDownSize);
                DownloadTask downTask = mDownloadManager.getDownloadedTaskInfo(taskId);
                if(downTask == null) return;
            }

            @Override
            public void onStartDownLoading(long taskId, String task_name) {
                LogUtil.e(AdDownloadManager.class, "onStartDownLoading---->" + task_name+"开始下载");
                // Reads the bid through getBid, which is the same shared field that onFinish reads
                // directly.
                sendStartDownloadTrack(getBid());
            }
        });


        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.e(AdDownloadManager.class, "有包安装了---->onReceive");

                String action = intent.getAction();
                // The filter also accepts PACKAGE_REPLACED, but that action matches neither branch
                // and is ignored.
                if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
                    // For package broadcasts the data URI is "package:<name>", so the
                    // scheme-specific part is the package name.
                    String pname = intent.getData().getSchemeSpecificPart();
                    LogUtil.e(AdDownloadManager.class, "有包安装了---->pname:" + pname);
                    DownloadEvent event = new DownloadEvent();
                    event.mPackageName = pname;
                    event.mEventType = DownloadEventType.INSTALL;
                    if(getBid()==null) return;
                    sendFinishedInstallTrack(getBid(),pname);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    String pname = intent.getData().getSchemeSpecificPart();
                    DownloadEvent event = new DownloadEvent();
                    event.mPackageName = pname;
                    event.mEventType = DownloadEventType.UNINSTALL;
                }
            }
        };
        // The data scheme "package" is required, because package broadcasts carry a package URI
        // and a filter without it would not match them.
        IntentFilter filter = new IntentFilter();
        filter.addDataScheme("package");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        mAppContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Not synchronized: the first context passed wins and later contexts are ignored until destroy
     * clears the instance.
     */
    public static AdDownloadManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdDownloadManager(context);
        }
        return sInstance;
    }

    /**
     * Returns null until createInstance has run, and again after destroy.
     */
    public static AdDownloadManager getInstance() {
        return sInstance;
    }

    /**
     * Starts the system installer for the file. mAppContext is an application context, so
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from it.
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent();
        String file = apkFile.getAbsolutePath();
        LogUtil.e(AdDownloadManager.class,"file---->"+file);
        if(mAppContext!=null){
            try {
                // 获取文件file的MIME类型
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(apkFile.getAbsolutePath()));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 24) {
                    String authority = mAppContext.getPackageName() + ".fileprovider";
                    Uri apkUri = FileProvider.getUriForFile(mAppContext, authority,apkFile);
                    LogUtil.e(AdDownloadManager.class,"apkUri---->"+String.valueOf(apkUri));
                    // 给目标应用一个临时授权
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri,TextUtils.isEmpty(type)?"*/*":type);
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile),TextUtils.isEmpty(type)?"*/*":type);
                }
                mAppContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                String cause = String.valueOf(e.getCause());
                LogUtil.e(AdDownloadManager.class,"e----->"+cause);
            }
            //发送点击安装
            sendStartInstallTracking(getBid());
        }

    }

    /**
     * Sends every finish-download tracking URL of the bid as a fire-and-forget GET; the callbacks
     * only call the default handlers.
     */
    private void sendFinishedDownloadTrack(BidResponse.SeatbidBean.BidBean bid){
        BidResponse.SeatbidBean.BidBean.DownloadtrackersBean downloadtrackers = null;
        int slottype = bid.getSlottype();
        // Slot types 1, 2 and 9 keep their trackers on adm and type 12 on admnative's link; any
        // other type sends nothing.
        if (bid != null && (bid.getSlottype() == 2 || bid.getSlottype() == 9||bid.getSlottype() ==1
                )) {
            downloadtrackers = bid.getAdm().getDownloadtrackers();
        } else if (slottype == 12) {
            downloadtrackers = bid.getAdmnative().getLink().getDownloadtrackers();
        }
        if (downloadtrackers != null) {
            List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> finishdownload = downloadtrackers.getFinishdownload();
            if (finishdownload.size() > 0) {
                for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule trackingRule : finishdownload) {
                    // Each URL has its macros filled from cacheMap and the type ConvertUtil
                    // derives from the bid before sending.
                    String url = TrackingUtil.replaceKeyWords(trackingRule.getUrl(), cacheMap, ConvertUtil.getType(bid));
                    LogUtil.e(AdDownloadManager.class,"发送下载完成tracking替换过的--->"+url);
                    // Called before the static get, which suggests get needs the HttpManager
                    // singleton set up with a context first.
                    HttpManager.getInstance(mAppContext);
                    HttpManager.get(url, new OkHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            super.onFailure(call, e);
                        }

                        @Override
                        public void onFinish(String url, String response) {
                            super.onFinish(url, response);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                        }
                    });
                }
            }
        }
    }

    /**
     * 安装成功后上报
     * @param bid
     * @param packageName
     */
    private void sendFinishedInstallTrack(BidResponse.SeatbidBean.BidBean bid,String packageName){
        ConvertUtil.getType(bid);
        BidResponse.SeatbidBean.BidBean.DownloadtrackersBean downloadtrackers = null;
        int slottype = bid.getSlottype();
        if (bid != null && (bid.getSlottype() == 2 || bid.getSlottype() == 9||bid.getSlottype() ==1
                )) {
            downloadtrackers = bid.getAdm().getDownloadtrackers();
        } else if (slottype == 12) {
            downloadtrackers = bid.getAdmnative().getLink().getDownloadtrackers();
        }
        if (downloadtrackers != null) {
            List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> finishinstall = downloadtrackers.getFinishinstall();
            boolean equals = packageName.equals(bid.getBundle());
            String bundle = bid.getBundle();
            LogUtil.e(AdDownloadManager.class,"packageName.equals(bid.getBundle())---->" + equals+";bid.bundle--->"+bundle+";packageName-->"+packageName);
            if (equals && finishinstall.size() > 0) {
                for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule trackingRule : finishinstall) {
                    String url = TrackingUtil.replaceKeyWords(trackingRule.getUrl(), cacheMap, ConvertUtil.getType(bid));
                    LogUtil.e(AdDownloadManager.class,"安装完成tracking----->"+url);
                    HttpManager.getInstance(mAppContext);
                    HttpManager.get(url, new OkHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            super.onFailure(call, e);
                        }

                        @Override
                        public void onFinish(String url, String response) {
                            super.onFinish(url, response);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                        }
                    });
                }

                // Action 5 means the ad also wants its deeplink opened once the app is installed;
                // this only happens after a matching install with at least one finishinstall URL.
                if (bid.getAction() == 5) {
                    // 跳转到deeplink
                    String deeplinkUri = "";
                    // The deeplink is read from the same place as the trackers; for other slot
                    // types the empty string is passed on.
                    if (bid.getSlottype() == 2 || bid.getSlottype() == 9 || bid.getSlottype() == 1) {
                        deeplinkUri = bid.getAdm().getDeeplink();
                    } else if (bid.getSlottype() == 12) {
                        deeplinkUri = bid.getAdmnative().getLink().getDeeplink();
                    }
                    LogUtil.e(AdDownloadManager.class,"deeplinkUri--->" + deeplinkUri);
                    boolean deepLinkResult = DeepLinkUtil.openDeepLink(mAppContext, deeplinkUri);
                    LogUtil.e(AdDownloadManager.class,"deepLinkResult---->" + deepLinkResult);
                }
            }
        }
    }

    /**
     * Same tracker lookup as the other senders, using the startdownload list, which is checked for
     * null as well as empty.
     */
    private void sendStartDownloadTrack(BidResponse.SeatbidBean.BidBean bid) {
        int slottype = bid.getSlottype();
        BidResponse.SeatbidBean.BidBean.DownloadtrackersBean downloadtrackers = null;
        if (bid != null && (bid.getSlottype() == 2 || bid.getSlottype() == 9 ||bid.getSlottype() ==1)) {
            downloadtrackers = bid.getAdm().getDownloadtrackers();
        } else if (slottype == 12) {
            downloadtrackers = bid.getAdmnative().getLink().getDownloadtrackers();
        }
        if (downloadtrackers != null) {
            List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> startdownload = downloadtrackers.getStartdownload();
            if (startdownload != null && startdownload.size() > 0) {
                for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule trackingRule : startdownload) {
                    String url = TrackingUtil.replaceKeyWords(trackingRule.getUrl(), cacheMap, ConvertUtil.getType(bid));
                    LogUtil.e(AdDownloadManager.class,"发送开始下载tracking替换过的--->"+url);
                    HttpManager.getInstance(mAppContext);
                    HttpManager.get(url, new OkHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            super.onFailure(call, e);
                        }

                        @Override
                        public void onFinish(String url, String response) {
                            super.onFinish(url, response);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the startinstall URLs when installApk has tried to launch the installer.
     */
    private void sendStartInstallTracking(BidResponse.SeatbidBean.BidBean bid){
        int slottype = bid.getSlottype();
        BidResponse.SeatbidBean.BidBean.DownloadtrackersBean downloadtrackers = null;
        if (bid != null && (bid.getSlottype() == 2 || bid.getSlottype() == 9 || bid.getSlottype() ==1)) {
            downloadtrackers = bid.getAdm().getDownloadtrackers();
        } else if (slottype == 12) {
            downloadtrackers = bid.getAdmnative().getLink().getDownloadtrackers();
        }
        if (downloadtrackers != null) {
            List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> startinstall = downloadtrackers.getStartinstall();
            if (startinstall != null && startinstall.size() > 0) {
                for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule trackingRule : startinstall) {
                    String url = TrackingUtil.replaceKeyWords(trackingRule.getUrl(), cacheMap, ConvertUtil.getType(bid));
                    LogUtil.e(AdDownloadManager.class,"发送开始安装tracking替换过的--->"+url);
                    HttpManager.getInstance(mAppContext);
                    HttpManager.get(url, new OkHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            super.onFailure(call, e);
                        }

                        @Override
                        public void onFinish(String url, String response) {
                            super.onFinish(url, response);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                        }
                    });
                }
            }
        }
    }


    /**
     * @param bid 点击的参数
     * @param cacheMap
     * @param downloadUrl 下载链接
     * @param deeplinkUri
     */
    public static void toDownLoad(AdDownloadManager adDownloadManager ,BidResponse.SeatbidBean.BidBean bid, HashMap<String, Object> cacheMap, String downloadUrl, String deeplinkUri) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            LogUtil.e(AdDownloadManager.class, "downloadUrl--->" + downloadUrl);
            adDownloadManager.setBid(bid);
            adDownloadManager.setCacheMap(cacheMap);
            DownloadEvent downloadEvent = adDownloadManager.queryDownloadEvent(downloadUrl);
            // queryDownloadEvent never returns null, so this branch is always taken.
            if (downloadEvent != null) {
                int eventType = downloadEvent.mEventType;
                LogUtil.e(AdDownloadManager.class, "downloadEvent.mEventType--->" + eventType);
                // queryDownloadEvent only yields RUN, FINISHED or NODOWNLOAD, so in practice only
                // FINISHED leads to a direct install. RUN and NODOWNLOAD go to downloadApk, which
                // marks a running task as DUPLICATE.
                if (downloadEvent.mEventType == DownloadEventType.FINISH || downloadEvent.mEventType == DownloadEventType.FINISHED) {
                    File apkFile = new File(downloadEvent.mFilePath);
                    if (!apkFile.exists()) {
                        // The record says finished but the file was deleted, so the APK is
                        // downloaded again; 10 is the step value stored with the task.
                        adDownloadManager.downloadApk(downloadUrl, bid.getBundle(), deeplinkUri, 10);
                    } else {
                        adDownloadManager.openFile(apkFile);
                    }
                } else {
                    adDownloadManager.downloadApk(downloadUrl, bid.getBundle(), deeplinkUri, 10);
                }
            }
        }
    }

    /**
     * Uses a fresh getInstance call with the same database and folder to reach the plugin manager
     * and unregister its receivers. Failures such as an already unregistered receiver are only
     * logged.
     */
    public void destroy(Context context) {
        if(context!=null){
            try {
                MobiDownloadManager downloadManager = MobiDownloadManager.getInstance(context, DATABASE_NAME, DOWNLOAD_PATH, true);
                downloadManager.unRegisterAllBroadCastReceiver();
            } catch (Exception e) {
                LogUtil.e(AdDownloadManager.class,e.toString());
            }
            if (mReceiver != null) {
                try {
                    context.getApplicationContext().unregisterReceiver(mReceiver);
                } catch (Exception e) {
                    LogUtil.e(AdDownloadManager.class,e.toString());
                }
            }
        }
        // Cleared even when context is null, so the next createInstance builds a new manager and
        // registers a new receiver.
        sInstance = null;
    }

    /**
     * @param downloadUrl  下载地址
     * @param pName 包名
     * @param deeplinkUrl
     * @param step
     */
    public void downloadApk(String downloadUrl, String pName, String deeplinkUrl, int step) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("step", step);
            // step and visibility travel to the plugin as task extras in a JSON object; the catch
            // is empty because put with these literal keys and values does not fail in practice.
            extra.put("visibility", 0);
        } catch (JSONException e) {
        }
        DownloadTask task = null;
        try {
            task = mDownloadManager.postTask(downloadUrl,deeplinkUrl, pName, extra);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(AdDownloadManager.class,String.valueOf(e.getCause()));
        }
        // A null task, from the plugin or from an exception in postTask, ends the call with no
        // event.
        if (task == null) {
            return;
        }
        DownloadEvent event = new DownloadEvent();
        event.mPackageName = pName;
        event.mDownloadUrl = downloadUrl;
        event.mFilePath = task.getSavepath();
        int status = task.getStatus();
        if (status == 0 || status == 1 || status == 2) {
            event.mEventType = DownloadEventType.DUPLICATE;
            event.mProgress = task.getProgress();
        } else if (status == 6) {
            event.mEventType = DownloadEventType.FINISHED;
            event.mProgress = 100;
            File apkFile = new File(task.getSavepath());
            if (apkFile.exists()) {
                openFile(apkFile);
            }
        }
    }

    public BidResponse.SeatbidBean.BidBean getBid() {
        return bid;
    }

    /**
     * From Android O installing unknown apps needs REQUEST_INSTALL_PACKAGES, so permission is
     * asked first and installApk runs only when granted. The construction context must be an
     * Activity there, or the cast throws.
     */
    public void openFile(File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            XXPermissions.with(((Activity)context)).constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                    .permission("android.permission.REQUEST_INSTALL_PACKAGES")
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            installApk(apkFile);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // On denial a toast asks the user to enable installing unknown apps,
                            // and the file is left in place.
                            ToastUtil.showToast(mAppContext,"打开未知应用安装权限");
                        }
                    });
        }else{
            installApk(apkFile);
        }
    }

    /**
     * Maps the plugin task for a URL onto an event. Status 0, 1 or 2 becomes RUN with the task's
     * progress, 6 becomes FINISHED at 100, and anything else, or no task, becomes NODOWNLOAD at 0.
     * With no task the name and path are empty strings, not null.
     */
    public DownloadEvent queryDownloadEvent(String downloadUrl) {
        DownloadEvent event = new DownloadEvent();
        DownloadTask task = mDownloadManager.getDownloadedTaskInfo(downloadUrl);
        event.mDownloadUrl = downloadUrl;
        if (task == null) {
            event.mEventType = DownloadEventType.NODOWNLOAD;
            event.mPackageName = "";
            event.mFilePath = "";
            event.mProgress = 0;
            return event;
        }
        event.mPackageName = task.getPackageName();
        event.mFilePath = task.getSavepath();
        int status = task.getStatus();
        if (status == 0 || status == 1 || status == 2) {
            event.mEventType = DownloadEventType.RUN;
            event.mProgress = task.getProgress();
        } else if (status == 6) {
            event.mEventType = DownloadEventType.FINISHED;
            event.mProgress = 100;
        } else {
            event.mEventType = DownloadEventType.NODOWNLOAD;
            event.mProgress = 0;
        }
        return event;
    }

    public void removeNotification(String downloadUrl) {
        mDownloadManager.removeNotification(downloadUrl);
    }

    public void setBid(BidResponse.SeatbidBean.BidBean bid) {
        this.bid = bid;
    }

    public void setCacheMap(HashMap<String, Object> cacheMap) {
        this.cacheMap = cacheMap;
    }

    /**
     * Swaps the application context used for installs, tracking and the plugin. The Activity used
     * by openFile stays the one from construction.
     */
    public void setContext(Context context){
        mAppContext = context.getApplicationContext();
        mDownloadManager.setContext(mAppContext);
    }

    static final class DownloadEventType {
        static final int START                     = 1;
        static final int RESUME                    = 2;
        static final int PAUSE                     = 3;
        static final int FINISH                    = 4;
        static final int RUN                       = 5;
        static final int INSTALL                   = 6;
        static final int DUPLICATE                 = 7;// 重复下载
        static final int NODOWNLOAD                = 8;
        static final int FINISHED                  = 9;
        static final int NOTICE_FINISHED           = 10;
        static final int UNINSTALL                 = 11;
        static final int EXCEPITON_START_RUN       = 101;
        static final int EXCEPITON_FINISH_SPACE    = 102;
        static final int EXCEPITON_FINISH_NETWORK  = 103;
        static final int EXCEPITON_FINISH_SDCARD   = 104;
        static final int EXCEPITON_FINISH_APK      = 105;
    }





    /**
     * 应用下载相关事件
     */
    public static final class DownloadEvent {

        /**
         * Holds one of the DownloadEventType codes.
         */
        public int     mEventType;
        public String  mPackageName;
        public String  mFilePath;
        /**
         * Percentage: 100 for finished, 0 when nothing is downloaded, otherwise the plugin task's
         * progress.
         */
        public int     mProgress;
        public String  mDownloadUrl;
        public boolean mError = false;
    }

    private void notifyDowloader(DownloadEvent event) {
    }

}
