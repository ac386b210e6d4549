/*
 * Reads the running app's package name, version name and label from PackageManager and packs them
 * into the app block of a bid request, with paid false, an empty domain and empty category lists.
 */
package com.sdk.a4paradigm.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sdk.a4paradigm.bean.BidRequst;

import java.util.ArrayList;

/**
 * Function:获取应用包信息
 */
public final class PackageUtil {
    //根据包名获取应用名称
    public static String getApplicationName(Context context, String packageName) {
        PackageManager pm = null ;
        ApplicationInfo ai = null ;
        try {
            // If the package is not found the exception is ignored, so ai is still null when
            // getApplicationLabel is called.
            pm = context.getApplicationContext().getPackageManager();
            ai = pm.getApplicationInfo(packageName, 0) ;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String)pm.getApplicationLabel(ai);
    }
    //获取本应用的包名、版本、名称
    public static BidRequst.AppBean getSelfPackageInfo(Context context) {
        BidRequst.AppBean appBean = new BidRequst.AppBean();
        //该应用的包名
        String packageName = context.getPackageName();
        //该应用的版本,通过包名称。
        String versionName="";
        // An empty version name and a zero version code remain when the package lookup fails.
        int versionCode=0;
        try{
            versionName= context.getPackageManager().getPackageInfo(packageName,0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(packageName,0).versionCode;
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        appBean.setPaid(false);
        appBean.setVer(versionName);
        appBean.setBundle(packageName);
        appBean.setDomain("");
        appBean.setCat(new ArrayList<String>());//Array
        // The label comes from getApplicationName, which looks the package up again by name.
        appBean.setName(getApplicationName(context,packageName));
        appBean.setPagecat(new ArrayList<String>());//Array
        return appBean;
    }
}
