/*
 * Finds the device's location and stores it, plus a number for how it was obtained, in a map
 * supplied by the caller; it also wraps one-time setup of the TTAdSdk ad SDK. startLocation
 * prefers GPS over network. It caches the last known fix if there is one, and otherwise registers
 * a listener that caches each new fix as it arrives. onActivityStoped unregisters that listener
 * and drops the LocationManager, after which startLocation can run again. All instance methods
 * share one singleton whose context and map come from the first getInstance call.
 */
package com.sdk.a4paradigm;

import com.sdk.a4paradigm.constant.Constants;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sdk.a4paradigm.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AdLocationManager {
    private static AdLocationManager adLocationManager;

    private Context context;

    private LocationManager locationManager;

    private String mProvider;

    private String prov;

    private String city;

    private String countryName;

    private Location location;

    private HashMap<String, Object> cacheMap;

    private AdLocationManager(Context context, HashMap<String, Object> cacheMap) {
        this.context = context;
        this.cacheMap = cacheMap;
    }

    /**
     * Builds the single instance lazily with double-checked locking. Arguments passed on later
     * calls are ignored, so the first context and map stay in use for the life of the process.
     */
    public static AdLocationManager getInstance(Context context, HashMap<String, Object> cacheMap) {
        if (adLocationManager == null) {
            synchronized (AdLocationManager.class) {
                if (adLocationManager == null) {
                    adLocationManager = new AdLocationManager(context,cacheMap);
                }
            }
        }
        return adLocationManager;
    }

    /**
     * Null until startLocation finds an enabled GPS or network provider. After that it keeps the
     * last chosen provider, because nothing resets it, not even onActivityStoped.
     */
    public String getmProvider() {
        return mProvider;
    }

    /**
     * Registered only when no last known fix exists. Each non-null update overwrites KEY_LOCATION
     * in the shared map, so the map holds the newest fix, and is then passed on for geocoding.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            LogUtil.e(AdLocationManager.class, "onLocationChanged");
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                LogUtil.e(AdLocationManager.class, "纬度为：" + latitude + ",经度为：" + longitude);
                cacheMap.put(Constants.KEY_LOCATION,location);
                getAddress(location);
            }
        }

        @Override
        public void onProviderEnabled(String arg0) {

        }

        @Override
        public void onProviderDisabled(String arg0) {

        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

        }
    };

    /**
     * Asks the geocoder for at most one address in the default locale. Any exception is printed
     * and treated as no result, and a null or empty list is skipped.
     */
    private String getAddress(Location location) {
        List<Address> addList = null;
        if (location != null) {
            try {
                Geocoder ge = new Geocoder(context, Locale.getDefault());
                addList = ge.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (addList != null && !addList.isEmpty() && addList.get(0) != null) {
            addList.get(0).getCountryName();
            LogUtil.e(AdLocationManager.class, "");

        }
        return "";
    }

    /**
     * A call before startLocation, or a second call in a row, only logs, because the manager is
     * already null.
     */
    public void onActivityStoped() {
        if (locationManager != null){
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        LogUtil.e(AdLocationManager.class, "onActivityStoped");
    }

    /**
     * Cached under KEY_LOCATION_TYPE. It is set to 1 for GPS or 2 for network, but becomes 3
     * whenever mProvider is non-null. So a first call that finds GPS caches 3, and a first call
     * with no provider caches 0.
     */
    private int type;

    public void startLocation() {

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // get the list of the available location ways
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            mProvider = LocationManager.GPS_PROVIDER;
            type = 1;
            LogUtil.e(AdLocationManager.class, "is GPS");
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // if there is no GPS location way
            // choose to use the Network location way

            type = 2;
            // change the value of the provider
            mProvider = LocationManager.NETWORK_PROVIDER;
            LogUtil.e(AdLocationManager.class, "is network");
        }

        // mProvider may still hold a provider from an earlier call even when none was found on
        // this one.
        if (mProvider != null) {
            // with the determined location provider, try to get the location information
            type = 3;
            Location location = locationManager.getLastKnownLocation(mProvider);
            if (location != null) {
                getAddress(location);

                cacheMap.put(Constants.KEY_LOCATION,location);
            } else {
                // No cached fix exists, so ask for updates at least 3000 ms and 1 metre apart.
                // They keep arriving until onActivityStoped removes the listener.
                locationManager.requestLocationUpdates(mProvider, 3000, 1, locationListener);
            }
        }
        cacheMap.put(Constants.KEY_LOCATION_TYPE,type);
    }

    /**
     * Tracks TTAdSdk setup in a static flag so the SDK is initialised once per process. init must
     * run before get, which throws otherwise.
     */
    public static class TTAdManagerHolder {

        private static boolean sInit;

        /**
         * Passes the app ID and store name, enables the texture view, ties debug mode to
         * LogUtil.isDebug and turns multi-process support off.
         */
        private static TTAdConfig buildConfig(Context c, String appID, String appStoreName) {
            return new TTAdConfig.Builder()
                    .appId(appID)
                    .useTextureView(true)
                    .appName(appStoreName)
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug(LogUtil.isDebug)
                    .directDownloadNetworkType(4,3)
                    .supportMultiProcess(false)
                    .build();
        }

        private static void doInit(Context context, String appID, String appStoreName) {
            // Once the flag is set, any later call does nothing, even one with a different app ID.
            if (!sInit) {
                TTAdSdk.init(context, buildConfig(context, appID, appStoreName));
                sInit = true;
            }
        }

        public static TTAdManager get() {
            if (!sInit) {
                throw new RuntimeException("TTAdSdk is not init, please check.");
            }
            return TTAdSdk.getAdManager();
        }

        public static void init(Context context, String appID, String appStoreName) {
            doInit(context, appID, appStoreName);
        }

    }

}
