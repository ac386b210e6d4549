/*
 * Shares one picker configuration through a lazily created static instance. Callers set the
 * GalleryOptions on it and then call open, which starts SelectImageActivity. setOptions has to run
 * before open for the options to be in place when that screen starts.
 */
package net.vallanex.view.image.config;

import android.app.Activity;
import android.content.Intent;

import net.vallanex.view.image.SelectImageActivity;

/**
 * Holds the picker options and opens the picker screen, which reads them back from here.
 */
public class ImagePickerLauncher {

    private static ImagePickerLauncher instance;

    private GalleryOptions options;

    public static ImagePickerLauncher getInstance() {
        // The instance is made on the first call and kept in the static field, so options set once
        // stay for later opens until they are replaced.
        if (instance == null) {
            instance = new ImagePickerLauncher();
        }
        return instance;
    }

    public ImagePickerLauncher setOptions(GalleryOptions options) {
        this.options = options;
        return this;
    }

    public GalleryOptions getOptions() {
        return options;
    }

    public void open(Activity activity) {
        activity.startActivity(new Intent(activity, SelectImageActivity.class));
    }

    public void start(Activity activity) {
        // Does exactly what open does.
        open(activity);
    }
}
