/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it records
 * device and package details and writes them, with the full stack trace, to a timestamped log file
 * on external storage. When a file was written, it passes those details, with the file attached,
 * to ApiExecutor.getWithUserId for the uploadException endpoint. One eager instance is shared, and
 * init must run before the first crash so the context and the previous handler are set. The
 * deviceInfo map is refilled on each crash and is read both by the log writer and by the upload
 * parameters.
 */
package net.vallanex.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import net.vallanex.application.ActivityStack;
import net.vallanex.application.App;
import net.vallanex.support.Parameter;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.DateUtils;
import net.vallanex.util.DeviceUtils;
import net.vallanex.util.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares one
     * handler and one deviceInfo map.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    /**
     * Set by init; handleException hands it to collectDeviceInfo for the package lookup and the
     * IMEI read, so init has to run before any crash reaches this handler.
     */
    private Context context;

    /**
     * The handler that was installed before init, kept so a crash can be forwarded to it once the
     * log is written.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Map<String, String> deviceInfo = new HashMap<>();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler has to be read before this one replaces it; in the other order this
        // instance would forward crashes to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException always returns false, so logging and upload run first and the crash then
        // goes to the previous handler; the sleep always runs, and exit runs only when no previous
        // handler was installed.
        boolean handled = handleException(ex);
        try {
            // Waits 3000 ms before passing on or exiting; an interrupt cuts the wait short and
            // restores the thread's interrupt flag.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Logger.logError(TAG, "error : ", e);
            Thread.currentThread().interrupt();
        }
        if (!handled && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            ActivityStack.exitApp();
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // Device info is gathered first because saveCrashLog writes the map's entries at the top
        // of the log, and the upload reads six of its keys.
        collectDeviceInfo(context);

        // save crash log to file
        String filePath = saveCrashLog(ex);

        // upload to server
        if (!TextUtils.isEmpty(filePath)) {
            // An empty path means no storage was mounted and null means the write failed; both
            // cases skip the upload because there is no file to attach.
            String url = App.getInstance().getUrl("uploadException");
            Parameter parameter = new Parameter();
            parameter.add("systemVersion", deviceInfo.get("systemVersion"));
            parameter.add("brand", deviceInfo.get("brand"));
            parameter.add("model", deviceInfo.get("model"));
            parameter.add("imei", deviceInfo.get("imei"));
            parameter.add("versionName", deviceInfo.get("versionName"));
            parameter.add("versionCode", deviceInfo.get("versionCode"));
            parameter.add("exceptionName", ex.getClass().getName());
            parameter.add("exceptionMessage", ex.getMessage());
            parameter.setAttachment(new File(filePath), "file");
            ApiExecutor.getWithUserId(url, parameter, new ApiExecutor.DefaultCallback());
        }

        return false;
    }

    /**
     * save crash log to file
     *
     * @return the file path for reading to upload, "" if no external storage, null on error
     */
    private String saveCrashLog(Throwable ex) {

        StringBuffer sb = new StringBuffer();
        Iterator<Entry<String, String>> iterator = deviceInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> infoEntry = iterator.next();
            sb.append(infoEntry.getKey() + "=" + infoEntry.getValue() + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // After the main trace, each cause's trace is printed again on its own, following getCause
        // until it returns null.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        FileOutputStream fos = null;
        String filePath = "";
        try {
            // The pattern yields a 17-digit millisecond timestamp, so crashes in different
            // milliseconds get different crash-<digits>.log names.
            String time = DateUtils.format(new Date(), "yyyyMMddHHmmssSSS");
            String fileName = "crash-" + time + ".log";
            // With no mounted external storage nothing is written, and the "" in filePath is
            // returned from inside the try.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Logs go to a fixed directory, which is created together with its parents on
                // first use.
                String path = "/sdcard/crash/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                filePath = path + fileName;
                fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
            }
            return filePath;
        } catch (Exception e) {
            // Any failure while creating or writing the file ends up here and the method returns
            // null; the finally block closes the stream in either case.
            Logger.logError(TAG, "an error occured while writing file...", e);
        } finally {
            IOUtils.close(fos);
        }
        return null;
    }

    /**
     * collect certain device info and append it in bug report
     */
    public void collectDeviceInfo(Context context) {
        try {
            // The four DeviceUtils values are stored under lowercase keys that handleException
            // reads back by those exact names.
            deviceInfo.put("systemVersion", DeviceUtils.getSystemVersion());
            deviceInfo.put("brand", DeviceUtils.getBrand());
            deviceInfo.put("model", DeviceUtils.getModel());
            deviceInfo.put("imei", DeviceUtils.getImei(this.context));

            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                // A missing versionName is stored as the text "null"; versionCode becomes its
                // decimal string, so 42 is stored as "42".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a failed package lookup is caught here; the device values stored before it stay
            // in the map.
            Logger.logError(TAG, "an error occured when collect package info", e);
        }
        // Every declared field of Build is copied under its own name, such as BRAND or MODEL, and
        // these uppercase keys don't clash with the lowercase ones above. A field whose value is
        // null throws on toString and is skipped by the per-field catch, so the remaining fields
        // are still read.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Logger.logDebug(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Logger.logError(TAG, "an error occured when collect crash info", e);
            }
        }
    }

}
