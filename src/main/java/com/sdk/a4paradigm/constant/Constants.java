/*
 * Holds shared constants: endpoint URLs, string keys, ad type codes, tracking key names, integer
 * message codes, network type labels, the SDK version string, platform tags and a mode flag.
 * Nothing here runs logic; each value means only what the code that reads it makes of it.
 */
package com.sdk.a4paradigm.constant;

public class Constants
{
	//配置接口
	public static final String CONFIGURE_URL = "http://api.adsdk.example/devdecodemedia/media/juhesdk/tagId/adsouce.json";
	//广告请求接口
	public static final  String BID_REQUEST_URL = "https://api.adsdk.example/fanmedia";
	//获取IP接口
	public static final String GET_IP_URL="https://api.adsdk.example/devdecodemedia/get_ip.php";
	/**
	 * Keys are matched by their string value, not by field name, so renaming a field is harmless
	 * but changing its text changes what it looks up.
	 */
	public static final String KEY_BID_JSON="key_bid_json";
	//tagId
	public static final String KEY_TAG_ID="TAG_ID";

	public static final String KEY_LANDINGPAGE_URL="key_landing_page";
	public static final String KEY_CACHE_MAP="cache_map";
	public static final String KEY_LOCATION="location";
	public static final String KEY_LOCATION_TYPE="location_type";
	public static final String KEY_IP="ip";
	public static  final String SPLASH_RESOURCE_ID="splashview_resource_id";
	public static final String KEY_BANNER_BID="banner_bid";
	/**
	 * Ad type codes run from 0 to 3 here, and AD_TYPE_PRE_PASTER, with value 4, is declared
	 * further down. Unlike most entries these are not final, so a read returns whatever was last
	 * assigned.
	 */
	public static int AD_TYPE_BANNER=0;
	public static int AD_TYPE_INTERSTITIAL=1;
	public static int AD_TYPE_SPLASH=2;
	public static int AD_TYPE_FEED=3;
	//开屏逻辑
	public static String SPLASH_TID="splash_tid";
	public static String TO_ACTIVITY_CLASS="to_activity_class";

	/**
	 * Tracking keys for touch down and up per ad type. Fields with a double underscore keep a
	 * single one in their text: KEY_NATIVE__CLICK_UP holds traking_native_click_up.
	 */
	public static final String KEY_BANNER_CLICK_UP="traking_banner_click_up";

	public static final String KEY_BANNER_CLICK_DOWN="traking_banner_click_down";
	public static final String KEY_INTERSTITIAL_CLICK_DOWN="traking_interstitial_click_down";
	public static final String KEY_NATIVE_CLICK_DOWN="traking_native_click_down";
	public static final String KEY_PRE_PASTER_VIDEO_CLICK_DOWN="traking_pre_video_click_down";
	public static final String KEY_PRE_PASTER_VIDEO_CLICK_UP="traking_pre_video_click_up";
	public static final String KEY_NATIVE__CLICK_UP="traking_native_click_up";
	public static final String KEY_SPLASH_CLICK_DOWN="traking_splash_click_down";
	public static final String KEY_SPLASH__CLICK_UP="traking_splash_click_up";


	/**
	 * This key uses a TRAKING_ field prefix instead of KEY_ but follows the same value pattern as
	 * the click keys above.
	 */
	public static final String TRAKING_INTERSTITIAL_CLICK_UP="traking_interstitial_click_up";
	public static final String REQUEST_CHANNELID_DK_URL="http://api.adsdk.example/devdecodemedia/media/juhesdk/dianke/tagid.json";
	/**
	 * 3600000 is 60 minutes times 60 seconds times 1000 milliseconds.
	 */
	public static final long BANNER_LOOPER_TIME=3600000L;//一小时轮询事件
	public static final int BANNER_PADDING_LEFT=8;

	/**
	 * Ready-time and response-time tracking key names share the traking_ prefix used by the click
	 * keys.
	 */
	public static final String PRE_PASTER_AD_READY_TIME="traking_pre_ad_ready_time";
	public static final String BANNER_READY_TIME="traking_banner_display_ready_time";
	public static final String INTERSTITIAL_READY_TIME="traking_interstitial_display_ready_time";
	public static final String SPLASH_READY_TIME="traking_splash_display_ready_time";
	public static final String NATIVE_READY_TIME="traking_native_display_ready_time";
	public static final String BID_RESPONSE_TIME="traking_display_response_time";


	public static final String SPLASH_SHOW_TIME="splashview_showtime";//场景展示时间
	public static final int SPLASH_CANCLE_ID=0x01111aaa;

	/**
	 * Message codes run from 1 to 32 with 8 unassigned. Each must stay distinct, since two equal
	 * codes could not be told apart by whoever reads them.
	 */
	public static final int MSG_PARSE_SOLT_TYPE=1;
	public static final int MSG_BANNER_READY_TIME=2;//banner 事件上报
	public static final int MSG_BANNER_ACTION_DOWN=3;//banner 事件上报
	public static final int MSG_BANNER_ACTION_UP=4;//banner 事件上报
	public static final int MSG_INTERSTITIAL_READY_TIME=5;//interstitial 事件上报
	public static final int MSG_INTERSTITIAL_ACTION_DOWN=6;//interstitial 事件上报
	public static final int MSG_INTERSTITIAL_ACTION_UP=7;//interstitial 事件上报
	public static final int MSG_SPLASH_READY_TIME=9;//splash 事件上报
	public static final int MSG_SPLASH_ACTION_DOWN=10;//splash 事件上报
	public static final int MSG_SPLASH_ACTION_UP=11;//splash 事件上报
	public static final int MSG_SPLASH_FINISH=12;//splash 事件上报
	public static final int MSG_SPLASH_SKIP=13;//splash 事件上报
	public static final int MSG_NATIVE_READY_TIME=14;//feed 事件上报
	public static final int MSG_NATIVE_ACTION_DOWN=15;//feed 事件上报
	public static final int MSG_NATIVE_ACTION_UP=16;//feed 事件上报
	public static final int MSG_PRE_PASTER_CREATE_VIEW=17;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_READY_TIME=18;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_DISPLAY=19;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_START=20;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_PAUSE=21;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_RESUME=22;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_SKIP_CLOSE=23;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_COMPLEMNT=24;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_MUTE=25;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_UNMUTE=26;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_ACTION_DOWN=27;//pre paster 事件上报
	public static final int MSG_PRE_PASTER_ACTION_UP=28;//pre paster 事件上报
	public static final int MSG_PRE_FIRST_QUARTILE=29;//pre paster 事件上报
	public static final int MSG_PRE_MID_QUARTILE=30;//pre paster 事件上报
	public static final int MSG_PRE_THIRD_QUARTILE=31;//pre paster 事件上报
	public static final int MSG_PRE_COMPLETION=32;//pre paster 事件上报


	public static int AD_TYPE_PRE_PASTER=4;

	/**
	 * The WiFi label is lower case while the cellular labels end in a capital G, which matters to
	 * any case-sensitive comparison.
	 */
	public static final String NET_TYPE_WIFI="wifi";
	public static final String NET_TYPE_2G="2G";
	public static final String NET_TYPE_3G="3G";
	public static final String NET_TYPE_4G="4G";
	public static final String NET_TYPE_5G="5G";

	public static final String SDK_VERSION="V1.1.3";

	/**
	 * Platform tags are not final. The self-sale tag is lower case while the others are upper
	 * case, so a case-sensitive match must use each one's exact text.
	 */
	public static String SDK_PLATFORM_GDT = "GDT";//广点通
	public static String SDK_PLATFORM_DK="DK";//点可
	public static String SDK_PLATFORM_Manis="MANIS";
	public static String SDK_PLATFORM_SELF="self";//自售

	/**
	 * SAFE starts true and, as a non-final static, can be switched at run time for the whole
	 * process.
	 */
	public static boolean SAFE = true;//安全模式


}
