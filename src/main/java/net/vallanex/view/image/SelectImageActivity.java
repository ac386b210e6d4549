/*
 * An image picker screen that takes its GalleryOptions from the ImagePickerLauncher singleton. It
 * lists device images from MediaStore through a loader into a three-column grid and lets the user
 * pick images or take a photo. The selection lives in selectedPaths; adapter callbacks and camera
 * results refill it. It is reported through the options' GalleryListener, whose onFinish is sent
 * by initWeChat just before the screen closes. onCreate must run the setup in order: bind views,
 * init (which builds the adapter), initLoader (whose results feed that adapter), then the keyboard
 * layout listener.
 */
package net.vallanex.view.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import net.vallanex.R;
import net.vallanex.application.App;
import net.vallanex.common.BaseActivity;
import net.vallanex.util.MediaFileUtils;
import net.vallanex.view.image.adapter.PhotoAdapter;
import net.vallanex.view.image.callback.GalleryListener;
import net.vallanex.view.image.config.GalleryOptions;
import net.vallanex.view.image.config.ImagePickerLauncher;
import net.vallanex.view.image.model.PhotoInfo;
import net.vallanex.view.widget.RecyclerDividerDecoration;

public class SelectImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties onActivityResult back to the capture started in launchCamera.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int LOADER_ID = 0;

    @Bind(R.id.select_image_activity_back_btn_group)
    View backBtn;

    @Bind(R.id.select_image_activity_finish_btn)
    TextView finishBtn;

    @Bind(R.id.select_image_activity_show_image_area)
    RecyclerView showImageArea;

    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;

    /**
     * Created in init; stays null when onCreate returns early, which is why the lifecycle methods
     * check it.
     */
    private PhotoAdapter adapter;

    private Context context = null;
    private Activity activity = null;
    /**
     * Passed to the adapter in init; the loader refills this same list in place rather than
     * reassigning it, then notifies the adapter.
     */
    private List<PhotoInfo> imageItems = new ArrayList<>();
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    private boolean dataLoaded = false;

    private GalleryOptions config;

    private GalleryListener selectCallback;

    /**
     * Current selection. Adapter callbacks overwrite its contents with clear plus addAll, so every
     * holder of this list reference sees the update.
     */
    private List<String> selectedPaths;

    private File outputFile;

    /**
     * File the camera app writes into, created in launchCamera. On success it is added to the
     * selection; on cancel it is deleted.
     */
    private File cameraFile;

    private void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK) {
                if (cameraFile != null) {
                    // In single-select mode the photo replaces any earlier choice, so exactly one
                    // path is reported. In multi-select mode it is appended to what was already
                    // picked.
                    if (!config.isMultiSelect()) {
                        selectedPaths.clear();
                    }
                    selectedPaths.add(cameraFile.getAbsolutePath());

                    // The scan is requested for the new photo file, so it can show up in the
                    // gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(cameraFile);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    // Success is reported and the picker closes right after the capture, without
                    // returning to the grid.
                    selectCallback.onSuccess(selectedPaths);
                    initWeChat();
                }
            } else {
                // On cancel or failure, the file created before launch is removed so empty
                // placeholders do not pile up.
                if (cameraFile != null && cameraFile.exists()) {
                    cameraFile.delete();
                }
                if (config.isCompress()) {    // 拍照被取消时直接关闭选择器
                    initWeChat();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE. In that case the
        // user gets a toast and the listener's onError is called instead of launching.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            cameraFile = MediaFileUtils.createPhotoFile(activity, config.getSavePath());
            // The FileProvider authority comes from config.getTitle(), so that value must match a
            // provider authority declared for the app or getUriForFile fails.
            Uri uri = FileProvider.getUriForFile(context, config.getTitle(), cameraFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The camera app must write the photo into this URI. The intent flag grants only
            // reading, so write and read access are granted explicitly to each activity that can
            // handle the intent.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(takePictureIntent, REQUEST_CAPTURE);
        } else {
            // App.enableFlag only chooses the toast's context and placement: the application
            // context centred, or this activity with default placement. Both branches report
            // onError.
            if (App.enableFlag) {
                Toast toast = Toast.makeText(App.getInstance().getApplicationContext(), R.string.gallery_msg_no_camera, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
                config.getCallback().onError();
            } else {
                Toast.makeText(context, R.string.gallery_msg_no_camera, Toast.LENGTH_SHORT).show();
                config.getCallback().onError();
            }
        }
    }

    private void init() {
        // onStart fires before the preselected paths are read and before any grid setup.
        selectCallback = config.getCallback();
        selectCallback.onStart();

        // 获得已经选择的图片
        selectedPaths = config.getSelectedPaths();
        // 完成按钮
        finishBtn.setText(getString(R.string.gallery_finish, selectedPaths.size(), config.getMaxCount()));
        // Back reports onCancel and closes through initWeChat, so onFinish still follows.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCallback.onCancel();
                initWeChat();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        showImageArea.setLayoutManager(layoutManager);
        showImageArea.addItemDecoration(new RecyclerDividerDecoration(this, Color.WHITE, 23, 23, 0x151515, 3));

        // imageItems is still empty here; the loader fills it later.
        adapter = new PhotoAdapter(activity, context, imageItems);
        adapter.setListener(new PhotoAdapter.PhotoAdapterListener() {
            @Override
            public void onCameraRequested(List<String> selectedPaths) {
                // The adapter passes its own selection. Copying it in before launchCamera lets
                // onActivityResult append the new photo to what was already picked.
                SelectImageActivity.this.selectedPaths.clear();
                SelectImageActivity.this.selectedPaths.addAll(selectedPaths);

                launchCamera();
            }

            @Override
            public void onSelectionChanged(List<String> selectedPaths) {
                // The counter is refreshed from the adapter's list. For example, 2 picked with
                // getMaxCount 9 fills gallery_finish with 2 and 9.
                finishBtn.setText(getString(R.string.gallery_finish, selectedPaths.size(), config.getMaxCount()));

                SelectImageActivity.this.selectedPaths.clear();
                SelectImageActivity.this.selectedPaths.addAll(selectedPaths);
                //如果是单选，则直接返回所选图片
                if (!config.isMultiSelect()) {
                    // Single-select ends the picker on the first non-empty selection. An empty
                    // list, as after a deselection, keeps it open.
                    if (SelectImageActivity.this.selectedPaths != null && SelectImageActivity.this.selectedPaths.size() > 0) {
                        selectCallback.onSuccess(SelectImageActivity.this.selectedPaths);
                        initWeChat();
                    }
                }
            }
        });
        // Preselected paths are handed to the adapter before it is attached to the RecyclerView.
        adapter.addSelectedPaths(selectedPaths);
        showImageArea.setAdapter(adapter);

        // Single-select needs no finish button, because a tap already returns the result.
        if (!config.isMultiSelect()) {
            finishBtn.setVisibility(View.GONE);
        }
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports whatever is currently selected, including an empty list.
                selectCallback.onSuccess(selectedPaths);
                initWeChat();
            }
        });
    }

    /**
     * The listener-driven exits close through here so onFinish precedes finish(). selectCallback
     * is null when onCreate bails out for missing options.
     */
    private void initWeChat() {
        if (selectCallback != null) {
            selectCallback.onFinish();
        }
        finish();
    }

    /**
     * Height from the container's layout params as first read; restored whenever the keyboard is
     * judged closed.
     */
    int originalLayoutHeight;

    ViewGroup.LayoutParams layoutParams;

    /**
     * Kept in a field so onDestroy can remove the same instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private void addLayoutListener() {
        layoutParams = softInputShowResize.getLayoutParams();
        originalLayoutHeight = layoutParams.height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // heightDiff is the part of the decor view outside the visible frame. For example,
                // decor 1920 with a visible frame of 0..1100 gives 820. Above 150 px the keyboard
                // counts as open, and the container becomes heightDiff minus keyboardHeight (820 -
                // 72 = 748 before any closed pass). At 150 or less the difference, such as system
                // bars, is stored in keyboardHeight and the original height returns.
                int heightDiff = getWindow().getDecorView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 150) {
                    layoutParams.height = heightDiff - keyboardHeight;
                } else {
                    keyboardHeight = heightDiff;
                    layoutParams.height = originalLayoutHeight;
                }
                softInputShowResize.setLayoutParams(layoutParams);
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Starting value, used until the first closed-keyboard layout pass stores the real difference.
     */
    int keyboardHeight = 72;

    private void initLoader() {
        loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

            // The loader reads columns by index: 0 path, 1 name, 2 date added, 4 size. Reordering
            // this array changes what is read.
            private final String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media._ID,
                    MediaStore.Files.FileColumns.SIZE
            };

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Queries all external images, newest first by DATE_ADDED. There is no selection
                // filter here; filtering happens per row through isImageValid.
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, projection[2] + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // A null or empty cursor leaves imageItems and dataLoaded untouched, so the grid
                // keeps what it had.
                if (data != null) {
                    int count = data.getCount();
                    if (count > 0) {
                        List<PhotoInfo> images = new ArrayList<>();
                        // count > 0 guarantees a first row, so the do-while reads it before
                        // advancing.
                        data.moveToFirst();
                        do {
                            String path = data.getString(data.getColumnIndexOrThrow(projection[0]));
                            String name = data.getString(data.getColumnIndexOrThrow(projection[1]));
                            long dateTime = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                            int size = data.getInt(data.getColumnIndexOrThrow(projection[4]));
                            boolean isValid = isImageValid(size, path);
                            // Each row builds a PhotoInfo, but only those passing isImageValid are
                            // kept.
                            PhotoInfo image = new PhotoInfo(path, name, dateTime);
                            if (isValid) {
                                images.add(image);
                            }
                        } while (data.moveToNext());

                        imageItems.clear();
                        imageItems.addAll(images);

                        List<String> cursorImages = new ArrayList<>();
                        for (PhotoInfo demoImageItem : imageItems) {
                            cursorImages.add(demoImageItem.path);
                        }
                        // Preselected paths absent from the query, for example filtered out by
                        // isImageValid, are inserted at the front with no name and date 0 so they
                        // stay visible. Each insertion goes to index 0, so preselected [a, b] both
                        // missing ends up as b, a, then the queried images.
                        for (String selectedPath : config.getSelectedPaths()) {
                            if (!cursorImages.contains(selectedPath)) {
                                PhotoInfo demoImageItem = new PhotoInfo(selectedPath, null, 0);
                                imageItems.add(0, demoImageItem);
                            }
                        }

                        adapter.notifyDataSetChanged();
                        dataLoaded = true;
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        };

        // restartLoader discards any earlier loader under LOADER_ID and starts a fresh query.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, loaderCallbacks);
    }

    @Override
    public void onClick(View v) {
        // This handler finishes without calling selectCallback, unlike the back listener set in
        // init.
        int id = v.getId();
        if (id == R.id.select_image_activity_back_btn_group) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        config = ImagePickerLauncher.getInstance().getOptions();
        // Without options there is nothing to configure. initWeChat closes at once and view
        // binding is skipped, so later lifecycle methods must tolerate unset fields.
        if (config == null) {
            initWeChat();
            return;
        }

        // The camera opens immediately when the intent asks for it or compress mode is set. Setup
        // below still runs, so the grid is ready behind the camera app.
        if (getIntent().getBooleanExtra("isOpenCamera", false) || (config.isCompress())) {
            config.getBuilder().setShowCamera(true).build();
            launchCamera();
        }

        // Views must be bound before init uses them. init must create the adapter before the
        // loader can notify it, and the layout listener reads the bound container's params.
        bindViews();

        init();
        initLoader();
        addLayoutListener();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in addLayoutListener so it stops resizing views after
        // destruction.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (adapter != null) {
            adapter.releaseCamera();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            // The adapter's camera mask is visible only between onResume and onPause.
            adapter.setCameraMaskVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setCameraMaskVisible(true);
        }
    }

    /**
     * More than 5 KB (5120 bytes) is required, unless ArrayUtils.isNotEmpty(fileTypes) holds. Then the extension
     * check replaces the size result rather than adding to it, so size is ignored.
     */
    private boolean isImageValid(int size, String path) {
        // For example, a 4096-byte file fails when no file types are set. It passes if file types
        // are set and hasExtension accepts its path.
        boolean isValid = size > 5 * 1024;
        String[] fileTypes = config.getFileTypes();
        if (ArrayUtils.isNotEmpty(fileTypes)) {
            isValid = MediaFileUtils.hasExtension(path, fileTypes);
        }
        return isValid;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_photo;
    }
}
