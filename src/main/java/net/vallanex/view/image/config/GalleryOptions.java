/*
 * Holds the picker settings gathered by a Builder: loader, callback, selection mode and limit,
 * camera cell, save path, crop ratio and bounds, title, file types, compression and preselected
 * paths. build() keeps a single static GalleryOptions and copies the builder's fields into it on
 * every call after the first. Every build therefore returns the same object, and anyone holding an
 * earlier result sees the new values. selectedPaths is shared by reference with the builder that
 * last built, so a later setSelectedPaths on that builder changes the options' list too.
 */
package net.vallanex.view.image.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallanex.view.image.callback.GalleryListener;
import net.vallanex.view.image.callback.GalleryLoader;

public class GalleryOptions {

    private GalleryLoader imageLoader;
    private GalleryListener callback;
    private boolean multiSelect;
    private int maxCount;
    private boolean showCamera;
    private String savePath;
    private boolean crop;
    private float cropX;
    private float cropY;
    private int maxWidth;
    private int maxHeight;
    private String title;
    private String[] fileTypes;
    private boolean compress;
    private ArrayList<String> selectedPaths;

    /**
     * The builder from the most recent build; getBuilder hands it back so the same settings can be
     * adjusted and rebuilt.
     */
    private Builder builder;

    public Builder getBuilder() {
        return builder;
    }

    public String[] getFileTypes() {
        return fileTypes;
    }

    public String getSavePath() {
        return savePath;
    }

    public GalleryListener getCallback() {
        return callback;
    }

    public GalleryLoader getImageLoader() {
        return imageLoader;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isCompress() {
        return compress;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private GalleryOptions(Builder builder) {
        copyFrom(builder);
    }

    /**
     * Copies field by field, except selectedPaths, which points at the builder's own ArrayList
     * rather than a copy.
     */
    private void copyFrom(Builder builder) {
        this.imageLoader = builder.imageLoader;
        this.callback = builder.callback;
        this.multiSelect = builder.multiSelect;
        this.maxCount = builder.maxCount;
        this.showCamera = builder.showCamera;
        this.selectedPaths = builder.selectedPaths;
        this.savePath = builder.savePath;
        this.compress = builder.compress;
        this.crop = builder.crop;
        this.cropX = builder.cropX;
        this.cropY = builder.cropY;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.title = builder.title;
        this.fileTypes = builder.fileTypes;
        this.builder = builder;
    }

    public float getCropX() {
        return cropX;
    }

    public float getCropY() {
        return cropY;
    }

    /**
     * Defaults apply to any setter not called: single-select, up to 9 picks, camera cell shown, no
     * crop at a 1:1 ratio, 500 by 500 bounds, no compression and no file-type filter.
     */
    public static class Builder implements Serializable {

        private GalleryLoader imageLoader;
        private GalleryListener callback;
        private boolean multiSelect = false;
        private int maxCount = 9;
        private boolean showCamera = true;
        private String savePath = "/Gallery/Pictures";
        private boolean crop = false;
        private float cropX = 1.0f;
        private float cropY = 1.0f;
        private int maxWidth = 500;
        private int maxHeight = 500;
        private ArrayList<String> selectedPaths = new ArrayList<>();
        private String title;
        private String[] fileTypes = null;
        private boolean compress = false;

        // shared options object, updated in place on every build
        private static GalleryOptions instance;

        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        /**
         * Sets the crop flag as well, so whichever of this and setCrop runs last decides it.
         */
        public Builder setCropOptions(boolean crop, float cropX, float cropY, int maxWidth, int maxHeight) {
            this.crop = crop;
            this.cropX = cropX;
            this.cropY = cropY;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder setImageLoader(GalleryLoader loader) {
            this.imageLoader = loader;
            return this;
        }

        public Builder setCallback(GalleryListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Sets the mode and the limit together; setMultiSelect alone leaves maxCount as it was, 9
         * by default.
         */
        public Builder setMultiSelectWithMaxCount(boolean multiSelect, int count) {
            this.multiSelect = multiSelect;
            this.maxCount = count;
            return this;
        }

        public Builder setMaxCount(int count) {
            this.maxCount = count;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        /**
         * Clears and refills the existing list instead of replacing it, so options already built
         * from this builder see the new paths; null empties the list.
         */
        public Builder setSelectedPaths(List<String> paths) {
            this.selectedPaths.clear();
            this.selectedPaths.addAll(paths == null ? Collections.EMPTY_LIST : paths);
            return this;
        }

        public Builder setFileTypes(String[] types) {
            this.fileTypes = types;
            return this;
        }

        /**
         * The first call creates the shared instance and later calls overwrite it, so two builders
         * built one after the other leave it holding only the second one's settings.
         */
        public GalleryOptions build() {
            if (instance == null) {
                instance = new GalleryOptions(this);
            } else {
                instance.copyFrom(this);
            }
            return instance;
        }
    }
}
