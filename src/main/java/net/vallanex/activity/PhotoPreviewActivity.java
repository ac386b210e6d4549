/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent, with a page
 * counter, a spinning loading indicator, an error view with reload, and an optional save button.
 * Each URL gets one PhotoPreviewView that the pager adapter attaches on demand. The loadedFlags
 * array is shared by the adapter, the page listener and the load callbacks; it records which pages
 * have finished loading, so a page change knows whether to show or hide the spinner. Saving goes
 * through a storage-permission step: a click records the page, then either saves at once or
 * requests the permission and parks the save in pendingPermissionCallback until a permission
 * result or a return from settings runs it. A global layout listener resizes a container when the
 * soft keyboard covers part of the window.
 */
package net.vallanex.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bm.library.PhotoView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.MediaFileUtils;
import net.vallanex.view.image.PhotoPreviewView;
import net.vallanex.view.override.MineViewPager;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * URLs from the intent extra; replaced with an empty array when the extra is absent, so the
     * adapter count and the loops see zero pages instead of null.
     */
    private String[] imageUrls = new String[0];
    private boolean canSave = true;
    /**
     * Page currently shown; load callbacks compare against it to decide whether the spinner or
     * error view belongs to the visible page.
     */
    private int curPosition = -1;
    private int reloadPosition = -1;
    /**
     * Per-page load state: entry i holds i once page i has finished loading and -1 otherwise, so
     * loadedFlags[p] != p means page p is still loading. Sized in onCreate to the URL count.
     */
    private int[] loadedFlags = null;
    /**
     * Page captured when save is tapped; saveImage ignores -1 or any out-of-range value.
     */
    private int savePosition = -1;
    /**
     * Save action waiting for storage permission; run by the permission result or by the return
     * from app settings.
     */
    private PermissionCallback pendingPermissionCallback;
    private boolean hasStoragePermission = false;
    Dialog permissionDialog;
    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;
    int originalContainerHeight;
    /**
     * Covered height measured while the keyboard is hidden, subtracted from the covered height
     * while it is shown; 72 is only the starting value until the first keyboard-hidden layout
     * replaces it.
     */
    int softInputHeight = 72;
    ViewGroup.LayoutParams layoutParams;


    /**
     * Marks every page as not loaded by filling loadedFlags with -1; loadedFlags must be allocated
     * first.
     */
    private void resetLoadedFlags() {
        for (int i = 0; i < loadedFlags.length; i++) {
            loadedFlags[i] = -1;
        }
    }

    /**
     * Records the container's starting height, then on each global layout measures how much of the
     * decor view lies outside the visible frame. For example, with a 1920 px decor view and a
     * visible frame from 0 to 1100, 820 px are covered. That is above 150, so the keyboard counts
     * as open and the container gets 820 minus the baseline, 748 with the starting 72. Otherwise
     * the covered amount becomes the new baseline and the original height is restored.
     */
    private void addLayoutListener() {
        layoutParams = softInputShowResize.getLayoutParams();
        originalContainerHeight = layoutParams.height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                PhotoPreviewActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取当前窗口实际的可见区域
                int height = getWindow().getDecorView().getHeight();
                // This local shadows the field of the same name, which is why the field is reached
                // through PhotoPreviewActivity.this.
                int softInputHeight = height - (r.bottom - r.top);
                if (softInputHeight > 150) {
                    //软键盘弹出：被遮挡的高度减去未弹出时记录的差值
                    layoutParams.height = softInputHeight - PhotoPreviewActivity.this
                            .softInputHeight;
                } else {
                    PhotoPreviewActivity.this.softInputHeight = softInputHeight;
                    layoutParams.height = originalContainerHeight;
                }
                softInputShowResize.setLayoutParams(layoutParams);
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private ObjectAnimator rotateAnimator;

    /**
     * Cancels the spinner rotation and any view Animation on the center image; called before the
     * spinner is hidden or the error is shown.
     */
    private void stopAnimations() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (centerImage.getAnimation() != null) {
            centerImage.getAnimation().cancel();
        }
    }

    /**
     * Requests the image at reloadPosition again into its existing preview view through loadImage,
     * with the spinner showing meanwhile. The position is copied into a final local, so the
     * callbacks refer to the reloaded page even if reloadPosition changes before they run.
     */
    private void reloadImage() {
        Logger.logWarn(getActivityName(), "重新加载========================%s", viewPager.getCurrentItem());
        PhotoView mCurImg = previewViews.get(reloadPosition);
        String url = imageUrls[reloadPosition];
        final int position = reloadPosition;
        showLoading();
        loadImage(url, new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // The shared spinner and error view are touched only if the user is still on the
                // reloaded page; a late failure for another page leaves the screen alone.
                if (viewPager.getCurrentItem() == position) {
                    hideLoading();
                    showError();
                }
                // Returning false leaves Glide's own failure handling for the target in place.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // position is never -1 here, because the caller always sets reloadPosition from
                // the current item first.
                resolveTypedValue(position);
                // The page is marked loaded whichever page is showing, so swiping back to it hides
                // the spinner; the spinner is hidden now only if this page is still current.
                if (viewPager.getCurrentItem() == position) {
                    hideLoading();
                }
                // Returning false lets Glide still put the drawable into the view.
                return false;
            }
        }, mCurImg);
    }


    /**
     * Loads the image at savePosition through Glide again and writes it out. GIFs are stored as
     * their raw bytes with a gif extension, and anything else as a PNG of the decoded bitmap. The
     * outcome is reported by toast; a callback result other than the string "success" counts as a
     * failure.
     */
    private void saveImage() {
        if (savePosition == -1 || savePosition >= imageUrls.length) {
            return;
        }
        String url = imageUrls[savePosition];
        Glide.with(this)
                .load(url)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (resource == null) {
                            return;
                        }
                        // GIF resources expose their source bytes, so the animation is written
                        // unchanged rather than as a single decoded frame.
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            byte[] bytes = gifDrawable.getData();
                            MediaFileUtils.saveBytes(PhotoPreviewActivity.this, bytes, "gif", new ApiExecutor.Callback2<String>() {
                                @Override
                                public void success(String result) {
                                    if (result.equals("success")) {
                                        showShortToast("保存成功");
                                    } else {
                                        showShortToast("保存失败");
                                    }
                                }

                                @Override
                                public void fail(String result) {
                                    showShortToast("保存失败");
                                }
                            });
                        } else {
                            // Any drawable that is not a GIF is treated as a bitmap drawable here.
                            GlideBitmapDrawable bitmapDrawable = (GlideBitmapDrawable) resource;
                            Bitmap bm = bitmapDrawable.getBitmap();
                            if (bm == null) {
                                return;
                            }
                            MediaFileUtils.savePngBitmap(PhotoPreviewActivity.this, bm, new ApiExecutor.Callback2<String>() {
                                @Override
                                public void success(String result) {
                                    if (result.equals("success")) {
                                        showShortToast("保存成功");
                                    } else {
                                        showShortToast("保存失败");
                                    }
                                }

                                @Override
                                public void fail(String result) {
                                    showShortToast("保存失败");
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Builds a dialog that cannot be cancelled, explaining that storage permission is off; the
     * positive button opens this app's system settings page and the negative one only closes the
     * dialog.
     */
    private void showPermissionDialog() {
        permissionDialog = new AlertDialog.Builder(PhotoPreviewActivity.this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许应用使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }


    /**
     * Entry point of the save flow. If onCreate found the permission granted, it saves at once.
     * Otherwise it asks for WRITE_EXTERNAL_STORAGE with request code 321 and stores a callback
     * that saves. The callback is assigned after the request call, which still comes before the
     * asynchronous result reaches onRequestPermissionsResult.
     */
    private void initWeChat() {
        if (hasStoragePermission) {
            // Clears a callback left by an earlier request, so a later return from settings does
            // not save a second time.
            pendingPermissionCallback = null;
            saveImage();
        } else {
            ActivityCompat.requestPermissions(PhotoPreviewActivity.this, new String[]{Manifest
                    .permission.WRITE_EXTERNAL_STORAGE}, 321);
            pendingPermissionCallback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    saveImage();
                }
            };
        }
    }

    /**
     * Opens the system details screen for this package with request code 123; onActivityResult
     * checks the permission again when the user comes back.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        this.startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen launched by openAppSettings is handled here.
        if (requestCode == 123) {
            //因为在当前界面是可以看见系统的对话框的，但选择好之后，回到app，该界面的权限依然有两种情况
            //第一种，未打开 第二种 已打开
            if (Build.VERSION.SDK_INT >= 23) {//是否是6.0或6.0以上
                int hasWriteExternalPermission = ContextCompat.checkSelfPermission
                        (PhotoPreviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
                    //仍未打开，再次提示
                    showPermissionDialog();
                } else {//打开了
                    // Permission is now granted: close a dialog still on screen and run the parked
                    // save.
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    if (pendingPermissionCallback != null) {
                        pendingPermissionCallback.onGranted();
                    }
                }
            } else {
                // Below API 23, permissions are granted at install, so the parked save runs
                // without a check.
                if (pendingPermissionCallback != null) {
                    pendingPermissionCallback.onGranted();
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id to close, save the current page or reload the current page;
        // positions are read from the pager at click time.
        int i = v.getId();
        if (i == R.id.crossIv) {
            closePage();
        } else if (i == R.id.saveTv) {
            savePosition = viewPager.getCurrentItem();
            initWeChat();

        } else if (i == R.id.reload_view) {
            reloadPosition = viewPager.getCurrentItem();
            reloadImage();

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_photo_preview;
    }


    private View reloadView;
    private View crossView;
    private MineViewPager viewPager;
    private List<PhotoPreviewView> previewViews;
    private TextView orderText, saveText;

    /**
     * Kept as a field so that onDestroy can unregister the same listener instance that
     * addLayoutListener registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 the flag stays false, so saving always goes through the request path, whose
        // result handler runs the save directly on those versions.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWriteExternalPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission
                    .WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = false;
            } else {
                hasStoragePermission = true;
            }
        }
        ButterKnife.bind(this);
        // Missing extras default to page 0 and saving enabled.
        curPosition = getIntent().getIntExtra("curPosition", 0);
        canSave = getIntent().getBooleanExtra("canSave", true);
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        if (imageUrls == null) {
            imageUrls = new String[0];
        }
        String activityName = getActivityName();
        String msg = "加载图片" + curPosition;
        // One load flag and one preview view per URL, index-aligned with imageUrls.
        loadedFlags = new int[imageUrls.length];
        previewViews = CollectionUtils.toList(new PhotoPreviewView[0]);
        for (String url : imageUrls) {
            previewViews.add(new PhotoPreviewView(this, url));
        }
        resetLoadedFlags();

        this.orderText = (TextView) this.findViewById(R.id.photoOrderTv);
        this.saveText = (TextView) this.findViewById(R.id.saveTv);
        // When saving is off, the button is hidden and its listener removed, so it cannot start
        // the permission flow.
        if (canSave) {
            saveText.setVisibility(View.VISIBLE);
            saveText.setOnClickListener(this);
        } else {
            saveText.setVisibility(View.GONE);
            saveText.setOnClickListener(null);
        }
        this.centerImage = (ImageView) this.findViewById(R.id.centerIv);
        this.errorView = this.findViewById(R.id.error_view);
        this.reloadView = this.findViewById(R.id.reload_view);
        this.crossView = this.findViewById(R.id.crossIv);
        this.crossView.setOnClickListener(this);
        this.reloadView.setOnClickListener(this);

        viewPager = (MineViewPager) this.findViewById(R.id.pager);
        // 15 dp converted to pixels; a density of 3.0, for example, gives a 45 px gap between
        // pages.
        int pageMargin = (int) (15 * getResources().getDisplayMetrics().density);
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // A page leaving the pager's window is marked unloaded, so returning to it shows the
            // spinner until its load callback fires again.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                markUnloaded(position);
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                final PhotoPreviewView mCurImg = previewViews.get(position);
                if (loadedFlags[position] == -1) {
                    previewViews.get(position).setLoadCallback(new PhotoPreviewView.LoadCallback() {
                        @Override
                        public void onLoadSuccess() {
                            String activityName = getActivityName();
                            String msg = "加载图片完成1=" + position;
                            resolveTypedValue(position);
                            // Compares against curPosition, which onPageSelected keeps current, so
                            // a neighbouring page that finishes in the background does not hide
                            // the visible page's spinner.
                            if (position == curPosition) {
                                hideLoading();
                            }
                        }

                        @Override
                        public void onLoadFailure() {
                            String activityName = getActivityName();
                            String msg = "加载图片错误1=" + position;
                            if (position == curPosition) {
                                hideLoading();
                                showError();
                            }
                        }
                    });
                    mCurImg.enable();
                    mCurImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // The view may still sit in a parent; it is detached first because addView
                    // rejects a child that already has a parent.
                    if (mCurImg.getParent() != null) {
                        ViewGroup parent = (ViewGroup) mCurImg.getParent();
                        parent.removeView(mCurImg);
                    }
                    container.addView(mCurImg);
                }
                return mCurImg;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page is ready only when its flag equals its own index; any other value,
                // normally -1, shows the spinner.
                if (loadedFlags[position] != position) {
                    showLoading();
                } else {
                    hideLoading();
                }
                curPosition = position;
                // The counter is one-based: position 2 of 5 images shows "3/5".
                orderText.setText((position + 1) + "/" + imageUrls.length);
                viewPager.setTag(position);
            }
        });
        viewPager.setCurrentItem(curPosition);
        viewPager.setTag(curPosition);
        // The bounds check skips the lookup when curPosition is past the end, for example with no
        // URLs, where the array length is zero.
        if (curPosition < loadedFlags.length && loadedFlags[curPosition] != curPosition) {
            showLoading();
        }
        orderText.setText((curPosition + 1) + "/" + imageUrls.length);
        addLayoutListener();
    }

    /**
     * Stops the spinner rotation and reveals the error view.
     */
    private void showError() {
        stopAnimations();
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the error view and spins the loading drawable on the center image. The animator is
     * built once and restarted on later calls. It makes one turn per 2000 ms, repeats without end,
     * and on API 18 and up is cancelled automatically when another animator on the same property
     * starts.
     */
    public void showLoading() {
        errorView.setVisibility(View.GONE);
        centerImage.setVisibility(View.VISIBLE);
        centerImage.setImageResource(R.drawable.loading);
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(centerImage, "rotation", 0f, 360f);
            rotateAnimator.setDuration(2000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                rotateAnimator.setAutoCancel(true);
            }
        }
        rotateAnimator.start();
    }

    private ImageView centerImage;
    private View errorView;

    /**
     * Stops the spinner and hides both the spinner image and the error view.
     */
    public void hideLoading() {
        stopAnimations();
        centerImage.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        // Cancels the spinner, detaches the pager's pages and drops the pager reference, then
        // unregisters the keyboard layout listener.
        stopAnimations();
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
        // removeOnGlobalLayoutListener exists from API 16; older versions only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    /**
     * Deferred action run once storage permission is available.
     */
    interface PermissionCallback {
        void onGranted();
    }

    /**
     * Handles the answer to request 321. If the user denied and the system still allows asking
     * again, the explanatory dialog is shown; otherwise the activity finishes. A grant runs the
     * parked save.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT < 23) {
                if (pendingPermissionCallback != null) {
                    pendingPermissionCallback.onGranted();
                }
            } else {

                // An empty result array means the request was interrupted, so nothing is decided
                // and the parked save stays waiting.
                if (grantResults.length == 0) {
                    return;
                }
                int hasWriteExternalPermission = grantResults[0];
                if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(permissions[0])) {
                        //给出提示信息
                        showPermissionDialog();
                    } else {
                        finish();
                    }
                } else {
                    if (pendingPermissionCallback != null) {
                        pendingPermissionCallback.onGranted();
                    }
                }
            }

        }
    }

    /**
     * Marks a page as loaded by storing its own index; negative indexes are ignored.
     */
    private void resolveTypedValue(int index) {
        if (index > -1) {
            loadedFlags[index] = index;
        }
    }

    /**
     * Resets one page to -1, so onPageSelected treats it as still loading.
     */
    private void markUnloaded(int index) {
        loadedFlags[index] = -1;
    }

    /**
     * Glide request used by reload: Integer.MIN_VALUE for both sizes asks for the image's original
     * size, then the image is center-cropped and cross-faded into the view, and the given listener
     * is told of the outcome.
     */
    private void loadImage(String url, RequestListener<String, GlideDrawable> requestListener, final ImageView imageView) {
        Glide.with(this)
                .load(url)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .centerCrop()
                .crossFade()
                .listener(requestListener)
                .into(imageView);
    }
}
