package net.vallanex.view.image.callback;

import java.util.List;

/**
 * 相册回调
 */
public interface GalleryListener {

    //开始处理
    void onStart();

    //处理成功
    void onSuccess(List<String> photos);

    //处理失败
    void onError();

    //用户取消
    void onCancel();

    //处理完成
    void onFinish();
}
