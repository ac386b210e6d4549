/*
 * Abstract RelativeLayout base for ad views: subclasses fill themselves in bindData, return their
 * single feed from getBoundData and report closing to a CloseListener.
 */
package net.vallanex.ad.view;

import android.content.Context;
import android.widget.RelativeLayout;

import net.vallanex.ad.callback.CloseListener;
import net.vallanex.ad.model.AdFeed;

/**
 * 广告结果View
 */
public abstract class AdView extends RelativeLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * No-op here; subclasses override it to release the ad they hold.
     */
    public void destroyAd() {
    }

    public abstract void bindData();

    /**
     * 获取绑定唯一的一个数据
     *
     * @return feed
     */
    public abstract AdFeed getBoundData();

    /**
     * 设置关闭监听
     *
     * @param closeListener 监听器
     */
    public abstract void setCloseAdListener(CloseListener closeListener);
}
