/*
 * Turns server JSON text into response and settings beans. Both parsers return null for null or
 * empty input. Otherwise they return a new bean whose fields are filled only for keys that are
 * present and not JSON null. If parsing throws, the stack trace is printed and the partly filled
 * bean is still returned.
 */
package com.tencent.tmsecure.dksdk.util;

import android.text.TextUtils;

import com.tencent.tmsecure.dksdk.Bean.ResponseInfo;
import com.tencent.tmsecure.dksdk.Bean.SetInfo;
import com.tencent.tmsecure.dksdk.Bean.ShowAdInfo;

import org.json.JSONObject;

public class DataParseComm {

	/**
	 * 解析返回的通用状态类型
	 */
	public static ResponseInfo parseResponseInfo(String jsonString)
	{
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		ResponseInfo responseInfo = new ResponseInfo();

		try {
			JSONObject jsonObject = new JSONObject(jsonString);


			if (!jsonObject.isNull("code")) {
				responseInfo.setStatus(jsonObject.getInt("code"));
			}

			if (!jsonObject.isNull("msg")) {
				responseInfo.setMessage(jsonObject.getString("msg"));
			}

			if (!jsonObject.isNull("data"))
			{
				// getString also accepts an object or array here and yields its JSON text, so the
				// payload is kept raw for the caller to parse further.
				responseInfo.setResult(jsonObject.getString("data"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseInfo;
	}

	/**
	 * 解析返回设置开关类型
	 */
	public static SetInfo parseSetInfo(String jsonString)
	{
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		SetInfo setInfo = new SetInfo();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// For example {"show_ad":1} sets showAd to 1 and leaves showAdInfo unset, because
			// show_ad_detail is absent.
			if (!jsonObject.isNull("show_ad"))
				setInfo.setShowAd(jsonObject.getInt("show_ad"));
			if (!jsonObject.isNull("show_ad_detail"))
			{
				ShowAdInfo showAdInfo = new ShowAdInfo();
				// The nested value is reparsed from its string form, which works whether it
				// arrives as an object or as a string holding JSON.
				JSONObject jsonshowAdObject = new JSONObject(jsonObject.getString("show_ad_detail"));

				if (!jsonshowAdObject.isNull("app"))
					showAdInfo.setAppshow(jsonshowAdObject.getInt("app"));

				if (!jsonshowAdObject.isNull("coupon"))
					showAdInfo.setCouponshow(jsonshowAdObject.getInt("coupon"));

				if (!jsonshowAdObject.isNull("h5"))
					showAdInfo.setH5show(jsonshowAdObject.getInt("h5"));

				if (!jsonshowAdObject.isNull("video"))
					showAdInfo.setVideoshow(jsonshowAdObject.getInt("video"));

				setInfo.setShowAdInfo(showAdInfo);

			}
			if (!jsonObject.isNull("show_transfer_dialog"))
				setInfo.setShow_transfer_dialog(jsonObject.getInt("show_transfer_dialog"));

			if (!jsonObject.isNull("alert_txt_one"))
				setInfo.setAlertTxtOne(jsonObject.getString("alert_txt_one"));

			if (!jsonObject.isNull("alert_txt_two"))
				setInfo.setAlertTxtSecond(jsonObject.getString("alert_txt_two"));



		} catch (Exception e) {
			e.printStackTrace();
		}

		return setInfo;
	}
}
