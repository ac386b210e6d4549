/*
 * Shows a grid of photos, optionally led by a live camera-preview cell, and tracks which photo
 * paths the user has picked. The cell count and each position's view type come from the shared
 * GalleryOptions: when showCamera is on, position 0 is the camera cell and every photo sits one
 * position later. Clicks update selectedPaths and report it through PhotoAdapterListener. In
 * multi-select mode they also post a MASK_REFRESH payload over all photo cells, so the
 * three-argument onBindViewHolder redraws only check marks, order numbers and limit masks. The
 * Camera is opened in the constructor, reopened when the preview surface is created, and let go in
 * releaseCamera.
 */
package net.vallanex.view.image.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallanex.R;
import net.vallanex.util.AppUtils;
import net.vallanex.util.ScreenUtils;
import net.vallanex.view.image.config.GalleryOptions;
import net.vallanex.view.image.config.ImagePickerLauncher;
import net.vallanex.view.image.model.PhotoInfo;
import net.vallanex.view.image.widget.GalleryImageView;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PhotoAdapter";

    private static final int VIEW_TYPE_CAMERA = 0;
    private static final int VIEW_TYPE_PHOTO = 1;

    /**
     * Payload that tells the three-argument onBindViewHolder to update only selection state,
     * skipping the image reload and the layout sizing.
     */
    private static final String MASK_REFRESH_PAYLOAD = "MASK_REFRESH";

    private List<PhotoInfo> photos;
    /**
     * Picked paths in the order they were picked; a path's index plus one is the number shown on
     * its cell.
     */
    private List<String> selectedPaths = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;
    private PhotoAdapterListener listener;

    /**
     * Controls whether the camera cell's preview SurfaceView is shown (VISIBLE) or removed from
     * layout (GONE).
     */
    private boolean cameraMaskVisible = false;
    private Camera camera;
    private Activity activity;

    /**
     * Read once when the adapter is created; every count, limit and mode check below goes through
     * this object.
     */
    private GalleryOptions options = ImagePickerLauncher.getInstance().getOptions();

    public PhotoAdapter(Activity activity, Context context, List<PhotoInfo> photos) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.photos = photos;
        this.activity = activity;
        // The camera is held from construction on; surfaceCreated releases this instance and opens
        // a new one.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    public int getItemCount() {
        // One extra item for the camera cell, so 5 photos give 5 items, or 6 with the camera
        // shown.
        if (options.isShowCamera()) {
            return photos.size() + 1;
        } else {
            return photos.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (options.isShowCamera() && position == 0) {
            return VIEW_TYPE_CAMERA;
        } else {
            return VIEW_TYPE_PHOTO;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // three square cells per row, screen width minus margins
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Integer division gives the side of a square cell; on a 1080-pixel-wide screen, (1080 -
        // 88 - 48) / 3 = 944 / 3 = 314.
        params.height = (ScreenUtils.getScreenWidth(context) - 88 - 48) / 3;
        params.width = (ScreenUtils.getScreenWidth(context) - 88 - 48) / 3;
        holder.itemView.setLayoutParams(params);

        if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            cameraViewHolder.preview.setVisibility(cameraMaskVisible ? View.VISIBLE : View.GONE);
            cameraViewHolder.itemView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // When the selection already holds maxCount paths, the click is ignored and no
                    // camera request is made.
                    if (options.getMaxCount() <= selectedPaths.size()) {
                        return;
                    }
                    // Passes selectedPaths itself rather than a copy; setListener must have been
                    // called before any click.
                    listener.onCameraRequested(selectedPaths);
                }
            });
        } else {
            final PhotoInfo item;
            // Undo the camera cell's offset: with the camera shown and 3 photos, position 2 maps
            // to photos[1].
            if (options.isShowCamera()) {
                item = photos.get(position - 1);
            } else {
                item = photos.get(position);
            }
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // Loads the image at the same computed side length used for the cell.
            options.getImageLoader().load(activity, context, item.path, photoHolder.image,
                    (ScreenUtils.getScreenWidth(context) - 88 - 48) / 3,
                    (ScreenUtils.getScreenWidth(context) - 88 - 48) / 3);

            boolean multiSelect = options.isMultiSelect();
            // A picked photo shows its 1-based pick order, for example "2" for the second path
            // picked, and never shows the mask.
            if (selectedPaths.contains(item.path)) {
                photoHolder.check.setBackgroundResource(R.drawable.radio_icon_type_1_selected);
                photoHolder.index.setText(selectedPaths.indexOf(item.path) + 1 + "");
                photoHolder.mask.setVisibility(View.GONE);
            } else {
                // Once the limit is reached, every photo that is not picked gets the mask; with
                // maxCount 9 and 9 picked, all the others are covered.
                if (options.getMaxCount() <= selectedPaths.size()) {
                    photoHolder.mask.setVisibility(View.VISIBLE);
                } else {
                    photoHolder.mask.setVisibility(View.GONE);
                }
                photoHolder.check.setBackgroundResource(R.drawable.radio_icon_type_1);
                photoHolder.index.setText("");
            }

            // In single-select mode the check icon is hidden and only the click reports a choice.
            if (!multiSelect) {
                photoHolder.check.setVisibility(View.GONE);
            }

            photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-select replaces the whole selection with this one path on every
                    // click.
                    if (!options.isMultiSelect()) {
                        selectedPaths.clear();
                        selectedPaths.add(item.path);
                        listener.onSelectionChanged(selectedPaths);
                    } else {
                        if (selectedPaths.contains(item.path)) {
                            // Removing a path moves every later path up one place, so all photo
                            // cells are refreshed to renumber them and to lift the masks now that
                            // the count is below the limit.
                            selectedPaths.remove(item.path);
                            photoHolder.check.setBackgroundResource(R.drawable.radio_icon_type_1);
                            // The range starts after the camera cell and spans exactly
                            // photos.size() photo positions.
                            if (options.isShowCamera()) {
                                notifyItemRangeChanged(1, photos.size(), MASK_REFRESH_PAYLOAD);
                            } else {
                                notifyItemRangeChanged(0, photos.size(), MASK_REFRESH_PAYLOAD);
                            }
                        } else {
                            // At the limit a new pick is dropped without updating any cell or
                            // calling the listener.
                            if (options.getMaxCount() <= selectedPaths.size()) {
                                return;
                            }
                            selectedPaths.add(item.path);
                            photoHolder.check.setBackgroundResource(R.drawable.radio_icon_type_1_selected);
                            // The new path is last in the list, so its number equals the new
                            // selection size.
                            photoHolder.index.setText(selectedPaths.indexOf(item.path) + 1 + "");
                            if (options.isShowCamera()) {
                                notifyItemRangeChanged(1, photos.size(), MASK_REFRESH_PAYLOAD);
                            } else {
                                notifyItemRangeChanged(0, photos.size(), MASK_REFRESH_PAYLOAD);
                            }
                        }
                        // Reached after both a removal and a successful add; an add stopped at the
                        // limit returns before this line.
                        listener.onSelectionChanged(selectedPaths);
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_CAMERA) {
            final CameraViewHolder cameraHolder = new CameraViewHolder(inflater.inflate(R.layout.open_camera_btn_view, parent, false));
            // The camera is attached to this cell's surface only once the surface exists, because
            // setPreviewDisplay needs a live SurfaceHolder.
            cameraHolder.preview.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        camera.release();
                        // Camera.open() with no argument opens the first back-facing camera.
                        camera = Camera.open();
                        camera.setPreviewDisplay(cameraHolder.preview.getHolder());
                        // Rotates the preview 90 degrees for a portrait layout.
                        camera.setDisplayOrientation(90);
                        Camera.Parameters parameters = camera.getParameters();
                        // Picks a preview size from those the device supports, aiming at the 93dp
                        // square camera cell.
                        Camera.Size size = AppUtils.getBestCameraSize(parameters.getSupportedPreviewSizes(),
                                Dp2Px.convert(context, 93.0F),
                                Dp2Px.convert(context, 93.0F));
                        parameters.setPreviewSize(size.width, size.height);
                        camera.setParameters(parameters);
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so the preview is started even if attaching the display
                    // threw IOException.
                    camera.startPreview();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
            return cameraHolder;
        } else {
            return new PhotoViewHolder(inflater.inflate(R.layout.form_radio_image_item, parent, false));
        }
    }

    /**
     * Rebinds every cell, not just the camera cell, because the change goes through
     * notifyDataSetChanged.
     */
    public void setCameraMaskVisible(boolean visible) {
        cameraMaskVisible = visible;
        notifyDataSetChanged();
    }


    public void setListener(PhotoAdapterListener listener) {
        this.listener = listener;
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {
        SurfaceView preview;
        /**
         * On Lollipop and later the preview is clipped to a rounded rectangle with a 10-pixel
         * corner radius.
         */
        private CameraViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.surface_view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float radius = 10.0f;
                preview.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        // The outline takes the view's on-screen visible width and height and
                        // moves them to the origin, so a cell partly scrolled off screen is
                        // clipped to its visible part.
                        Rect selfRect = new Rect(0, 0,
                                rect.right - rect.left - 0, rect.bottom - rect.top - 0);
                        outline.setRoundRect(selfRect, radius);
                    }
                });
                preview.setClipToOutline(true);
            }
        }

    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        private GalleryImageView image;
        private ImageView check;
        private TextView index;
        private View mask;

        private PhotoViewHolder(View itemView) {
            super(itemView);
            image = (GalleryImageView) itemView.findViewById(R.id.radio_image);
            check = (ImageView) itemView.findViewById(R.id.radio_item);
            index = (TextView) itemView.findViewById(R.id.radio_item_tv);
            mask = itemView.findViewById(R.id.mask_view);
        }

    }

    /**
     * Appends without removing duplicates or notifying the RecyclerView, so cells that are already
     * bound keep their old state until they are rebound; null adds nothing.
     */
    public void addSelectedPaths(List<String> paths) {
        selectedPaths.addAll(paths == null ? Collections.EMPTY_LIST : paths);
    }

    public interface PhotoAdapterListener {

        void onCameraRequested(List<String> paths);

        void onSelectionChanged(List<String> paths);
    }

    /**
     * Stops and frees the camera and clears the field, so a second call does nothing; any
     * exception is printed and swallowed.
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // With no payload the cell gets a full bind: size, image, selection state and click
        // listener.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (((String) payloads.get(0)).equals(MASK_REFRESH_PAYLOAD)) {
            // only refresh the selection state and mask of a photo cell
            if (holder instanceof PhotoViewHolder) {
                // Same position-to-photo mapping as the full bind; only photo holders reach here,
                // since refresh ranges skip the camera cell.
                final PhotoInfo item;
                if (options.isShowCamera()) {
                    item = photos.get(position - 1);
                } else {
                    item = photos.get(position);
                }
                if (selectedPaths.contains(item.path)) {
                    ((PhotoViewHolder) holder).check.setBackgroundResource(R.drawable.radio_icon_type_1_selected);
                    ((PhotoViewHolder) holder).index.setText(selectedPaths.indexOf(item.path) + 1 + "");
                    ((PhotoViewHolder) holder).mask.setVisibility(View.GONE);
                } else {
                    // Same mask rule as the full bind: unpicked cells are covered only while the
                    // pick count is at or above maxCount.
                    if (options.getMaxCount() <= selectedPaths.size()) {
                        ((PhotoViewHolder) holder).mask.setVisibility(View.VISIBLE);
                    } else {
                        ((PhotoViewHolder) holder).mask.setVisibility(View.GONE);
                    }
                    ((PhotoViewHolder) holder).check.setBackgroundResource(R.drawable.radio_icon_type_1);
                    ((PhotoViewHolder) holder).index.setText("");
                }
            }
        }
    }
}
