/*
 * Logging helper holding two fixed flags plus helpers for shortening long messages, saving a
 * message to a timestamped file on external storage, and describing the calling frame from the
 * stack. The level methods such as logDebug take one string and return without printing it.
 */
package net.vallanex.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import com.huawei.android.hms.agent.common.IOUtils;

public class KLog {
    private final static String TAG = "KLog";
    private final static boolean FILE_LOGGING = false;
    private final static boolean CONSOLE_LOGGING = true;

    /**
     * Returns at once on a null or empty key or message. Each pass deletes every occurrence of the
     * first 3072 characters until 3072 or fewer remain. Example: 7000 characters drop to 3928,
     * then to 856.
     */
    public static void truncateMessage(String key, String log) {
        if (key == null || key.length() == 0 || log == null || log.length() == 0) {
            return;
        }
        int max_str_length = 3072;
        long byteArrayLength = (long) (log.length());
        if (byteArrayLength > max_str_length) {
            while (byteArrayLength > max_str_length) {
                log = log.replace(log.substring(0, max_str_length), "");
                byteArrayLength = (long) (log.length());
            }
        }
    }

    /**
     * The file is named crash-<time to the millisecond>.log inside one fixed folder that is
     * created when absent. Nothing is written unless external storage reports MEDIA_MOUNTED. Any
     * exception goes to Logger.logError, and the finally block passes fos to IOUtils.close on
     * every path, even when fos is still null.
     */
    public static void writeLogFile(String key, String message) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(message);
        FileOutputStream fos = null;
        String FILE_PATH = "";
        try {
            String sysTimeDate = DateUtils.format(new Date(), "yyyyMMddHHmmssSSS");
            String fileName = "crash-" + sysTimeDate + ".log";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File fileDir = new File("/sdcard/log-file/");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                FILE_PATH = "/sdcard/log-file/" + fileName;
                fos = new FileOutputStream(FILE_PATH);
                fos.write(stringBuilder.toString().getBytes());
                message = "日志文件已经保存在" + FILE_PATH;
            }
        } catch (Exception e) {
            Logger.logError(key, "an error occured while writing file...", e);
        } finally {
            IOUtils.close(fos);
        }
    }

    /**
     * Returns three strings: the caller's simple class name, its method name followed by "()", and
     * " at (<full class>.java:<line>)". Frame 4 is read as the caller. Fewer than 5 frames gives
     * three empty strings. Example: net.vallanex.activity.MainActivity becomes MainActivity.
     */
    private static String[] getCallerInfo() {
        String[] logMessage = new String[]{"", "", ""};
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();

        //内部StackTrace length 为4
        //外界调用深度也设为4
        if (traceElements.length < 5) {
            return logMessage;
        }
        //执行KLog.logDebug()的class,如MainActivity
        logMessage[0] = traceElements[4].getClassName().substring(
                traceElements[4].getClassName().lastIndexOf(".") + 1);
        //执行KLog.logDebug()的方法,如updateDatabase()
        logMessage[1] = traceElements[4].getMethodName() + "()";
        //执行KLog.logDebug()的class信息
        logMessage[2] = " at ("
                + traceElements[4].getClassName() + ".java:"
                + traceElements[4].getLineNumber() + ")";
        return logMessage;
    }

    public static void logVerbose(String key) {
    }

    public static void logDebug(String key) {
    }

    public static void logInfo(String key) {
    }

    public static void logWarn(String key) {
    }

    public static void logError(String key) {
    }

    public static void logAssert(String key) {
    }
}
