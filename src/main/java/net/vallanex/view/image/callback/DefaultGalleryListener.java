/*
 * Empty implementations of every GalleryListener callback, so a subclass can override only the
 * events it needs.
 */
package net.vallanex.view.image.callback;

import java.util.List;

/**
 * 默认的相册回调 可以选择性实现
 */
public class DefaultGalleryListener implements GalleryListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(List<String> photos) {

    }


    @Override
    public void onError() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }
}
