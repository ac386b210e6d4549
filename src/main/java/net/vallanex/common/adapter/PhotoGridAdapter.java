/*
 * Shows picked images in a grid, followed by one "add" tile while fewer than nine images are held.
 * getItemCount and getItemViewType apply the same nine-image cap, onCreateViewHolder inflates a
 * photo or add layout for each type, and onBindViewHolder loads each image's local path through
 * the activity's presenter. Photo tiles pass delete taps to OnDeleteListener with their bound
 * position and open PhotoPreviewActivity on image taps; the add tile calls OnAddClickListener once
 * ClickThrottle allows the click. The list is kept by reference, and setImages swaps it and
 * rebinds every tile.
 */
package net.vallanex.common.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.PhotoPreviewActivity;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.Image;
import net.vallanex.util.ClickThrottle;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final static String TAG = "net.vallanex.common.i.b";
    private BaseActivity activity;
    private List<Image> images;
    private OnDeleteListener deleteListener;
    private OnAddClickListener addListener;
    /**
     * View type codes; onCreateViewHolder checks only for TYPE_ITEM, so any other type gets the
     * add layout.
     */
    private static int TYPE_ITEM = 11;
    private static int TYPE_ADD = 12;

    private LayoutInflater inflater;

    public PhotoGridAdapter(BaseActivity activity, List<Image> images) {
        super();
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.images = images;
    }


    @Override
    public int getItemCount() {
        // Worked numbers: 3 images give 4 items, the last being the add tile; 9 or more images
        // give exactly images.size() items and no add tile.
        return images.size() >= 9 ? images.size() : images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(images.size() >= 9){
            return TYPE_ITEM;
        }
        // Below the cap, only the last position, which equals images.size(), is the add tile; with
        // 3 images, positions 0 to 2 are photos and 3 is add.
        if (position < getItemCount() - 1) {
            return TYPE_ITEM;
        } else {
            return TYPE_ADD;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(images.size() >= 9){
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            photoViewHolder.setPosition(position);
            // At or above the cap every position is a photo, so position indexes images directly
            // without going out of range.
            activity.getPresenter().load(images.get(position).getLocalPath()).error(R.drawable.article_attachment_default)
                    .dontAnimate().into(photoViewHolder.imageView);
        } else {
            if (position < getItemCount() - 1) {
                PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
                photoViewHolder.setPosition(position);
                activity.getPresenter().load(images.get(position).getLocalPath()).error(R.drawable.article_attachment_default)
                        .dontAnimate().into(photoViewHolder.imageView);
            } else {
                AddViewHolder addViewHolder = (AddViewHolder)holder;
                // A new click listener replaces the old one on every bind; ClickThrottle is keyed
                // by the view id, so repeated fast taps on the add tile are filtered.
                addViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(ClickThrottle.isClickAllowed(view.getId())){
                            if(addListener != null){
                                addListener.onAddClick();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == TYPE_ITEM){
            View photoItem = inflater.inflate(R.layout.activity_publish_photo_item, viewGroup, false);
            PhotoViewHolder holder = new PhotoViewHolder(photoItem);
            return holder;
        } else {
            View photoItem = inflater.inflate(R.layout.activity_publish_photo_item_add_icon, viewGroup, false);
            AddViewHolder addViewHolder = new AddViewHolder(photoItem);
            return addViewHolder;
        }
    }

    /**
     * Count and view types are derived from the list on each call, so notifyDataSetChanged makes
     * the grid re-query both and rebind every tile.
     */
    public void setImages(List<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener l){
        this.deleteListener = l;
    }

    public void setOnAddClickListener(OnAddClickListener l){
        this.addListener = l;
    }

    public interface OnDeleteListener{
        void onDelete(int position);
    }

    public interface OnAddClickListener{
        void onAddClick();
    }

    /**
     * Paths keep list order, so index i in the array is the same image as adapter position i,
     * which the preview relies on for curPosition.
     */
    private String[] getImageUrls(){
        List<String> list = new ArrayList<>();
        for(Image i : images){
            list.add(i.getLocalPath());
        }
        return list.toArray(new String[list.size()]);
    }


    public class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on every bind; the delete and preview listeners read this field when clicked, not
         * when created, so a recycled holder reports the item it currently shows.
         */
        private int position;

        private ImageView imageView, deleteButton;

        public void setPosition(int position){
            this.position = position;
        }
        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.publish_activity_publish_photo_item_imageview);
            deleteButton = (ImageView)itemView.findViewById(R.id.image_del_btn);
            // Both listeners are created once per holder in the constructor and reused across
            // binds.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(deleteListener != null){
                        deleteListener.onDelete(position);
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview receives every image path, the tapped index and canSave false.
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("imageUrls", getImageUrls());
                    bundle.putInt("curPosition", position);
                    bundle.putBoolean("canSave", false);
                    Intent intent = new Intent(activity, PhotoPreviewActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }
    }

}
