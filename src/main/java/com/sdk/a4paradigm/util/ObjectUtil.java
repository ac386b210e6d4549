/*
 * Assembles one bid request for an ad slot from a caller-supplied map and live device data.
 * buildBidRequest fills a single impression (tag id from the map, one fixed private deal, fixed
 * floor and codes), then the app block from PackageUtil.getSelfPackageInfo, then a device block
 * with user agent, location, screen size, carrier, IP, network class and several device
 * identifiers with their MD5 and SHA-1 digests. Map entries for location, location type and IP
 * override built-in fallback values, and the top-level filter lists are left empty.
 */
package com.sdk.a4paradigm.util;

import com.sdk.a4paradigm.constant.Constants;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.sdk.a4paradigm.bean.BidRequst;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Function:获取对象
 */
public class ObjectUtil {
    /**
     * 获取对象
     */
    public static BidRequst buildBidRequest(Context context, HashMap<String, Object> map) {
        // Builds the request top-down: impression, app, device, then empty top-level lists. The
        // map must hold Constants.KEY_TAG_ID, since toString on a missing entry throws
        // NullPointerException.
        BidRequst bidRequst = new BidRequst();
        //请求id
        bidRequst.setId(DeviceUtil.getUUID());
        //广告请求对象------------------------------------------------------------------------------
        BidRequst.ImpBean impBean = new BidRequst.ImpBean();
        impBean.setId("0");
        //android特殊
        String tid=map.get(Constants.KEY_TAG_ID).toString();
        // An empty tag id is only logged; tagid stays unset and the request is still built and
        // returned.
        if(TextUtils.isEmpty(tid)){
            LogUtil.e(ObjectUtil.class,"tid 不能为空!");
        }else {
            impBean.setTagid(tid);
        }
        // The impression carries one private deal ("RTB", floor 0, empty domain and seat lists),
        // placed in a one-element list.
        BidRequst.ImpBean.PmpBean pmpBean = new BidRequst.ImpBean.PmpBean();
        pmpBean.setPrivate_auction(1);
        BidRequst.ImpBean.PmpBean.DealsBean dealsBean = new BidRequst.ImpBean.PmpBean.DealsBean();
        dealsBean.setId("RTB");
        dealsBean.setBidfloor(0);
        dealsBean.setWadomain(new ArrayList<String>());
        dealsBean.setWseat(new ArrayList<String>());
        ArrayList<BidRequst.ImpBean.PmpBean.DealsBean> dealsBeans = new ArrayList<>();
        dealsBeans.add(dealsBean);
        pmpBean.setDeals(dealsBeans);
        impBean.setPmp(pmpBean);
        BidRequst.ImpBean.BidinfoBean bidinfoBean = new BidRequst.ImpBean.BidinfoBean();
        bidinfoBean.setBidtype(0);
        //这里设置一个2000的固定值
        bidinfoBean.setBidfloor(2000);
        impBean.setBidinfo(bidinfoBean);
        impBean.setTradingtype(2);
        impBean.setMediacode("40028");
        // Exactly one impression is sent per request.
        ArrayList<BidRequst.ImpBean> impBeans = new ArrayList<>();
        impBeans.add(impBean);
        bidRequst.setImp(impBeans);
        bidRequst.setApp(PackageUtil.getSelfPackageInfo(context));
        BidRequst.DeviceBean deviceBean;
        deviceBean = new BidRequst.DeviceBean();
        //android特殊UA
        deviceBean.setUa(DeviceUtil.getWebUa(context));
        //经纬度，没有定位时使用默认值
        BidRequst.DeviceBean.GeoBean geoBean = new BidRequst.DeviceBean.GeoBean();
        // The location entry must be an android.location.Location or absent; any other type fails
        // the cast.
        Location mLocation = (Location) map.get(Constants.KEY_LOCATION);
        if(mLocation!=null){
            // With a location, the type entry is stringified and parsed, so an Integer 2 gives "2"
            // and then 2; a missing type gives "null" and throws NumberFormatException.
            geoBean.setType(Integer.valueOf(""+map.get(Constants.KEY_LOCATION_TYPE)));
            geoBean.setLon(mLocation.getLongitude());
            geoBean.setLat(mLocation.getLatitude());
        }else{
            // The fallback always uses type 1, whatever the map holds for location type.
            geoBean.setLat(31.1990528);
            geoBean.setLon(121.5829620);
            geoBean.setType(1);
        }
        deviceBean.setGeo(geoBean);
        deviceBean.setDnt(false);
        deviceBean.setDevicetype(1);
        //Android特殊
        deviceBean.setBrand(DeviceUtil.getDeviceBrand());
        //Android特殊
        deviceBean.setMake(DeviceUtil.getDeviceBrand());
        //Android特殊
        deviceBean.setModel(DeviceUtil.getSystemModel());
        //Android特殊
        deviceBean.setOs("android");
        //Android特殊
        deviceBean.setOsv(DeviceUtil.getSystemVersion());

        // getWidthOrHight is called once per field; index 0 is used as width and index 1 as
        // height.
        deviceBean.setW(DeviceUtil.getWidthOrHight(context)[0]);//int
        deviceBean.setH(DeviceUtil.getWidthOrHight(context)[1]);//int
        deviceBean.setCarrier(DeviceUtil.getOperators(context));
        // Any non-null IP entry is turned into its string form; only an absent or null entry falls
        // back to the fixed address.
        String ip=map.get(Constants.KEY_IP)==null?null:""+map.get(Constants.KEY_IP);
        if(ip==null){
            deviceBean.setIp("203.0.113.186");
        }else {
            deviceBean.setIp(ip);
        }
        String netType=NetWorkUtil.getNetType(NetWorkUtil.getNetworkClass(context));
        // Connection type stays 3 when the net type matches none of the four constants; 2G, 3G, 4G
        // and WiFi map to 4, 5, 6 and 2.
        int connectiontype = 3;
        if (netType.equals(Constants.NET_TYPE_2G)) {
            connectiontype = 4;
        } else if (netType.equals(Constants.NET_TYPE_3G)) {
            connectiontype = 5;
        } else if (netType.equals(Constants.NET_TYPE_4G)) {
            connectiontype = 6;
        } else {
            if (netType.equals(Constants.NET_TYPE_WIFI)) {
                connectiontype = 2;
            }
        }
        deviceBean.setConnectiontype(connectiontype);
        //Android特殊
        String imei = DeviceUtil.getImeiALL(context);
        LogUtil.e(ObjectUtil.class,"imei--->"+imei);
        deviceBean.setImei(imei);
        // If a digest throws, the stack trace is printed and the hash fields stay unset, but the
        // rest of the device block is still filled.
        try {
            deviceBean.setImeimd5("" + MD5Utils.encrypt(imei));
            deviceBean.setImeisha1("" + SHA1Util.encrypt(imei));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //Android特殊
        String mac = DeviceUtil.getMac(context);
        // The MAC is normalised before hashing, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF" and
        // both digests are taken of that form.
        mac = mac.replaceAll(":", "");
        mac = mac.toUpperCase();
        LogUtil.e(ObjectUtil.class,"mac--->"+mac);
        deviceBean.setMac(mac);
        try {
            deviceBean.setMacmd5("" + MD5Utils.encrypt(mac));
            deviceBean.setMacsha1("" + SHA1Util.encrypt(mac));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //Android特殊
        String androidId = DeviceUtil.getAndroidId(context);
        LogUtil.e(ObjectUtil.class,"androidId--->"+androidId);
        try {
            deviceBean.setAndroidmd5(MD5Utils.encrypt(androidId));
            deviceBean.setAndroidsha1(SHA1Util.encrypt(androidId));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Set outside the try, so the raw id is filled even when hashing it fails.
        deviceBean.setAndroidid(androidId);
        String str = DeviceUtil.getSubscriberId(0,context);
        LogUtil.e(ObjectUtil.class,"imsi--->"+str);
        deviceBean.setImsi(str);
        bidRequst.setDevice(deviceBean);
        //以下都是空
        bidRequst.setWseat(new ArrayList<String>());
        bidRequst.setCur(new ArrayList<String>());
        bidRequst.setBadv(new ArrayList<String>());
        bidRequst.setBcat(new ArrayList<String>());
        bidRequst.setBkw(new ArrayList<String>());
        return bidRequst;
    }
}
