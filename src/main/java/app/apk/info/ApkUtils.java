package app.apk.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ApkUtils {
    // 先取得目前的SDK卡的路徑, 使用 Environment.getExternalStorageDirectory().
    // 然後要去 aquire, 取得到SDCARD 真正可用的空間
    //mounted 是重點, 也就是要能正常的使用SDCARD
    public static long getAvailableSdcardSize() {
        // Stays -1 when external storage is not mounted, so a negative result means "unknown" and
        // not zero free bytes.
        long avaiSdcardSize = -1;
        // 1. 取得目前的SD卡狀態
        String extStorageState = Environment.getExternalStorageState();
        // 看一下是否有SDCARD在? 由於SDK是 android.os.Environment.MEDIA_MOUNTED 字串
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            //  2. 取得SDCARD目錄路徑
            File path = Environment.getExternalStorageDirectory();
            //  3. 使用 StatFs
            StatFs stat = new StatFs(path.getPath());
            //  4. 計算SDCARD可用的區塊數目, 利用 getAvailableBlocks()
            long availBlocks = stat.getAvailableBlocks();
            //  5. 每區塊容量, 使用 getBlockSize()
            long blockSize = stat.getBlockSize();
            //  6. 取得結果, 將兩者相乘, 得到在SDCARD實體的可用空間, 也就是 BLOCKSIZE * AvailBlockcount
            avaiSdcardSize = availBlocks * blockSize;
        }
        // Free bytes, for example 1000 available blocks of 4096 bytes each gives 4,096,000.
        return avaiSdcardSize;
    }

    /**
     * 获取文件后缀
     *
     * @param s
     * @return
     */
    public static String getFileExtension(String s) {
        // Null or empty input and names without a dot both give null, not "".
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (!s.contains(".")) {
            return null;
        }
        if (s.contains("?")) {
            try {
                // For "a.apk?x=1" this returns "apk", the text between the last dot before the
                // last '?' and that '?'.
                int param_index = s.lastIndexOf('?');
                // With '?' at index 0 or 1, the query is not cut off and stays in the result.
                if (param_index > 1) {
                    return s.substring(1 + s.lastIndexOf('.', param_index), param_index);

                } else {

                    return s.substring(1 + s.lastIndexOf('.'));

                }
            } catch (Exception e) {
                return "apk"; //  默认为 apk
            }
        }
        // Only the last dot counts: "x.tar.gz" gives "gz", and a trailing dot gives "".
        return s.substring(s.lastIndexOf(".") + 1);
    }

    /**
     * 获取解析 apk 文件 信息
     *
     * @param context 上下文
     * @param path    apk文件路径
     * @return Object
     */
    public static Object[] parseApkInfo(Context context, String path)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException {
        Class<?> clazz_PackageParser = null;
        Object object_packageParser = null;
        File apk_file = new File(path);
        Object[] resutl = new Object[3];
        DisplayMetrics displayMetrics = null;

        clazz_PackageParser = Class.forName("android.content.pm.PackageParser");
        Class<?>[] params_class = new Class[]{String.class};
        Constructor<?> constructor_packageParser = clazz_PackageParser.getConstructor(params_class);
        object_packageParser = constructor_packageParser.newInstance(path);
        displayMetrics = new DisplayMetrics();
        displayMetrics.setToDefaults();

        //  Class.getMethod()方法只能访问public的方法，如果要访问protected或者private修饰的方法应该使用Class. getDeclaredMethod()
        Method method_parsePackage = clazz_PackageParser.getDeclaredMethod("parsePackage", new Class[]{File.class,
                String.class, DisplayMetrics.class, int.class});
        // This replaces the parser with the parsed package object, which owns the applicationInfo
        // field read below.
        object_packageParser = method_parsePackage.invoke(object_packageParser, new Object[]{apk_file, path,
                displayMetrics, 0});

        //  从 package 中取出 applicationInfo
        Field field_pkg = object_packageParser.getClass().getDeclaredField("applicationInfo");
        ApplicationInfo applicationInfo = (ApplicationInfo) field_pkg.get(object_packageParser);

        //   取出 packageName
        resutl[0] = applicationInfo.packageName;

        Class<?> clazz_AssetManager = Class
                .forName("android.content.res.AssetManager");
        Constructor<?> constructor = clazz_AssetManager.getConstructor();
        Object object_assetManager = constructor.newInstance();

        //  方法只能访问public的方法，如果要访问protected或者private修饰的方法应该使用Class. getDeclaredMethod()
        Method method_addAssetPath = clazz_AssetManager.getDeclaredMethod("addAssetPath", new Class[]{String.class});
        // Loads the APK's own resources so that labelRes and icon resolve against it and not
        // against the host app.
        method_addAssetPath.invoke(object_assetManager, path);

        Class<Resources> clazz_resources = Resources.class;
        Resources resources = context.getResources();
        // Reuses the host's metrics and configuration so the label and icon match the current
        // device.
        Constructor<Resources> resources_cons = clazz_resources.getConstructor(new Class[]{object_assetManager.getClass(),
                resources.getDisplayMetrics().getClass(), resources.getConfiguration().getClass()});

        Resources resources_new = resources_cons.newInstance(new Object[]{object_assetManager, resources.getDisplayMetrics()
                , resources.getConfiguration()});

        CharSequence label = null;
        Drawable icon = null;
        //  获取应用程序的 label
        if (applicationInfo.labelRes != 0) {
            label = resources_new.getText(applicationInfo.labelRes);
        }

        // The label falls back to nonLocalizedLabel and then to packageName, so resutl[2] is never
        // null. resutl[1] stays null when there is no icon resource.
        if (label == null) {
            label = (applicationInfo.nonLocalizedLabel != null) ?
                    applicationInfo.nonLocalizedLabel : applicationInfo.packageName;
        }

        if (applicationInfo.icon != 0) {
            icon = resources_new.getDrawable(applicationInfo.icon);
        }
        resutl[0] = applicationInfo.packageName;
        resutl[1] = icon;
        resutl[2] = label;
        return resutl;
    }
}
