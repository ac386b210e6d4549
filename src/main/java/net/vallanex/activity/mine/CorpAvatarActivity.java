/*
 * Lets the user crop an image passed in by path and upload the result as their avatar. onCreate
 * resolves a file path in the app's storage, binds the buttons and then checks storage
 * permissions. Only when the permissions are granted, either at once or through
 * onRequestPermissionsResult, does setupKeyboardListener load the image into the crop view.
 * Confirm clips the crop view's bitmap and sends it to the server as Base64 PNG. On success an
 * avatar-change event is posted and the screen closes.
 */
package net.vallanex.activity.mine;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.cropbitmap.LikeQQCropView;

import java.io.File;

import net.vallanex.R;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.support.Parameter;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.ImageUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.MediaFileUtils;
import net.vallanex.util.PermissionUtils;
import net.vallanex.util.ApiUrls;

public class CorpAvatarActivity extends ListenerKeyboardActivity implements  View.OnClickListener {

    public static final String EXTRA_PATH = "path";

    public static final String EXTRA_OUT_PATH = "outPath";

    @Bind(R.id.cancel_btn)
    View cancelBtn;

    @Bind(R.id.reset_btn)
    View resetBtn;

    @Bind(R.id.confirm_btn)
    View confirmBtn;

    @Bind(R.id.corp_view)
    LikeQQCropView corpView;

    private String avatarPath;

    /**
     * Request code for the storage permission request, matched again in
     * onRequestPermissionsResult.
     */
    private final int requestCode = 8;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_corp_avatar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarPath = MediaFileUtils.resolveAppPath(this, "avatar.png");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        ButterKnife.bind(this);
        cancelBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        registerLayoutListener();
    }

    /**
     * Copies the image from EXTRA_PATH to avatarPath through ImageUtils.saveImageToPath, then
     * loads the copy into the crop view at width 1080. If saving returns null, the original path
     * is loaded instead.
     */
    private void setupKeyboardListener() {
        String path = getIntent().getStringExtra(EXTRA_PATH);
        File file = ImageUtils.saveImageToPath(path, avatarPath, 200);
        corpView.setBitmapForWidth(file == null ? path : file.getAbsolutePath(), 1080);
    }

    private void registerLayoutListener() {
        // If any permission is denied, only a toast is shown (the same text for either permission,
        // chosen by the first denied one) and the crop view stays empty. Otherwise the permissions
        // in getRationale are requested with requestCode. When neither list has entries, the image
        // is loaded directly.
        PermissionUtils.PermissionResult result =  PermissionUtils.checkPermissions(CorpAvatarActivity.this,  Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (CollectionUtils.isNotEmpty(result.getDenied())) {
            switch (result.getDenied().get(0)) {
                case Manifest.permission.READ_EXTERNAL_STORAGE : {
                    showShortToast("请在 设置-应用管理 中开启此应用的储存授权。");
                    break;
                }
                case Manifest.permission.WRITE_EXTERNAL_STORAGE : {
                    showShortToast("请在 设置-应用管理 中开启此应用的储存授权。");
                    break;
                }
            }
        } else if (CollectionUtils.isNotEmpty(result.getRationale())) {
            ActivityCompat.requestPermissions(CorpAvatarActivity.this, result.getRationale().toArray(new String[0]), requestCode);
        } else {
            setupKeyboardListener();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn : {
                goBack();
                break;
            }
            case R.id.confirm_btn : {
                uploadAvatar(corpView.clip());
                break;
            }
            case R.id.reset_btn : {
                corpView.reset();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == this.requestCode) {
            // An empty result, which Android delivers when the request is interrupted, counts as
            // not granted. Any single permission that is not granted also blocks loading.
            boolean hasPermission = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showShortToast("请在 设置-应用管理 中开启此应用的储存授权。");
                    }
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showShortToast("请在 设置-应用管理 中开启此应用的储存授权。");
                    }
                }
            }
            if (hasPermission) {
                setupKeyboardListener();
            }
        }
    }

    /**
     * Converts the clipped bitmap to PNG bytes and Base64-encodes them without line breaks. The
     * string is sent as a JSON body by PATCH to the normalized avatar URL. Any exception while
     * converting or building the request is logged and reported with the same toast as a failed
     * request.
     */
    private void uploadAvatar(Bitmap bitmap) {
        try {
            byte[] bytes = ImageUtils.bitmapToPngBytes(bitmap);
            String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            Parameter parameter = new Parameter();
            parameter.asString(base64).jsonRequest();
            showLoadingDialogAfterDelay();
            ApiExecutor.patch(ApiUrls.normalizeUrl("/account/bind/avatar"), parameter, new ApiExecutor.ResultCallback() {
                @Override
                public void onSuccess(ApiResult result) {
                    dismissLoadingDialog();
                    // code is read as a Double and narrowed to int, with -1 as the default when it
                    // is missing. Only exactly 1 counts as success; for example, 1.0 posts the
                    // event and closes the screen, while 0.0 shows "msg" or the default failure
                    // text.
                    int code = result.getData("code", Double.class, -1.0d).intValue();
                    if (code == 1) {
                        AppEventBus.getInstance().postEventWithData(AppEventBus.AVATAR_CHANGE, true);
                        goBack();
                    } else {
                        String message = result.getData("msg", String.class, "上传失败");
                        showShortToast(message);
                    }
                }
                @Override
                public void fail(String message) {
                    dismissLoadingDialog();
                    showShortToast("上传失败");
                }
            });
        } catch (Exception e) {
            Logger.logError(getActivityName(), e.getMessage(), e);
            showShortToast("上传失败");
        }
    }
}
