/*
 * Base activity that runs runtime-permission requests and reports through a PermissionCallback.
 * Only denied permissions are asked for, from API 23 on; any still denied after the dialog send
 * the user to the app's settings page, and the result is re-checked on return.
 */
package net.vallanex.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.util.ApkUtil;

public abstract class PermissionActivity extends BaseActivity  {

	/**
	 * Request codes matched by the two result handlers; any other code goes to the superclass.
	 */
	public static int REQUEST_PERMISSION = 9000;

	public static int REQUEST_SETTINGS = 9001;

	/**
	 * Set only when the dialog leaves permissions denied, and re-checked when the settings page
	 * returns.
	 */
	private String[] pendingPermissions;

	private PermissionCallback permissionCallback;

	public static interface PermissionCallback{
		public void onGranted();
		public void onDenied(String[] permissions);
	}

	protected void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback){
		// An empty list counts as granted; a null callback throws NullPointerException.
		if(permissions == null || permissions.length == 0){
			callback.onGranted();
			return;
		}
		String[] deniedPermissions = ApkUtil.getDeniedPermissions(this, permissions);
		if(deniedPermissions == null || deniedPermissions.length == 0){
			callback.onGranted();
			return;
		}
		// Below API 23 permissions are granted at install, so the callback hears onGranted without
		// a prompt.
		if(Build.VERSION.SDK_INT >= 23) {
			// A second request before the first result replaces the stored callback.
			this.permissionCallback = callback;
			requestPermissions(deniedPermissions, REQUEST_PERMISSION);
		}else{
			callback.onGranted();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The callback gets onGranted only once every pending permission is granted; otherwise it
		// gets onDenied with the permissions still denied.
		if(REQUEST_SETTINGS == requestCode){
			// A screen made again while the settings page was open holds no callback.
			if(permissionCallback == null){
				return;
			}
			// 从设置页返回后重新检查权限
			String[] stillDenied = ApkUtil.getDeniedPermissions(this, pendingPermissions);
			if(stillDenied == null || stillDenied.length == 0){
				permissionCallback.onGranted();
			}else{
				permissionCallback.onDenied(stillDenied);
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(requestCode == REQUEST_PERMISSION){
			handlePermissionResult(permissions, grantResults);
		}else{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void handlePermissionResult(String[] permissions, int[] grantResults) {
		// A screen made again while the permission dialog was open holds no callback.
		if(permissionCallback == null){
			return;
		}
		// An empty result, as when the request is interrupted, is reported as denial of everything
		// asked.
		if(grantResults.length == 0){
			permissionCallback.onDenied(permissions);
			return;
		}
		List<String> deniedPermissions = new ArrayList<>();
		// E.g. asking for CAMERA and RECORD_AUDIO with results GRANTED, DENIED leaves
		// RECORD_AUDIO, which goes to the settings page.
		for(int i=0; i<grantResults.length; i++){
			if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
				deniedPermissions.add(permissions[i]);
			}
		}
		if(deniedPermissions.isEmpty()){
			permissionCallback.onGranted();
		}else{
			// No onDenied is sent here; the outcome is reported only after the settings page
			// returns.
			showSettingsDialog(deniedPermissions.toArray(new String[deniedPermissions.size()]));
		}
	}

	private void showSettingsDialog(String[] permissions){
		this.pendingPermissions = permissions;
		showLongToast("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent, REQUEST_SETTINGS);
	}
}
