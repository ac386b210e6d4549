/*
 * Wraps one ad configuration entry with its selection weight and insertion position, and builds
 * its view on the first load. loadAd chooses an SDK-backed view by ad type, or one of four
 * built-in styled views by style, and caches it. Later calls reuse the cached view and report
 * progress with the ad type. recycle reapplies the theme on built-in views only.
 */
package net.vallanex.adgroup;

import android.content.Context;
import android.support.annotation.NonNull;

import net.vallanex.ad.view.AdView;
import net.vallanex.ad.view.BigImgAdView;
import net.vallanex.ad.view.GdtView;
import net.vallanex.ad.view.MultiImgAdView;
import net.vallanex.ad.view.SingleTextAdView;
import net.vallanex.ad.view.SmallImgAdView;
import net.vallanex.ad.view.SmthAdView;
import net.vallanex.ad.view.TTView;
import net.vallanex.ad.callback.AdViewCallback;
import net.vallanex.ad.callback.ClickListener;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.model.AdFeed;
import net.vallanex.support.expDto.ExpAdFeedDto;

public class AdItem {

    /**
     * Transient, so Java serialization leaves the cached view out.
     */
    private transient AdView adView;

    /**
     * Set only on the built-in path; recycle checks it, so SDK views are never themed.
     */
    private SmthAdView smthAdView = null;

    private AdFeed adData;
    private int weight;     // 权重
    private int position;   // 插入位置。

    public AdItem(ExpAdFeedDto dto) {
        adData = new AdFeed(dto);
        // A missing weight counts as 1, so the item still takes part in weighted picking.
        weight = dto.getWeight() == null ? 1 : dto.getWeight();
        // 因为从产品角度将pos给定1表示第一条追加，而代码从0开始
        position = dto.getPosition() == null ? -1 : dto.getPosition() - 1;
    }

    public AdFeed getAdData() {
        return adData;
    }

    public int getPosition() {
        return position;
    }

    public int getWeight() {
        return weight;
    }

    public void recycle() {
        if (smthAdView instanceof SingleTextAdView) {
            ((SingleTextAdView) smthAdView).applyTheme();
        }
        if (smthAdView instanceof SmallImgAdView) {
            ((SmallImgAdView) smthAdView).applyTheme();
        }

        if (smthAdView instanceof BigImgAdView) {
            ((BigImgAdView) smthAdView).applyTheme();
        }

        if (smthAdView instanceof MultiImgAdView) {
            ((MultiImgAdView) smthAdView).applyTheme();
        }
    }

    public void loadAd(@NonNull Context context, @NonNull final AdViewCallback callback) {
        if (adView == null) {
            // Types 2 and 3 build SDK views, which report progress through the callback themselves
            // once their content arrives.
            if (adData.getAdType() == 2) {
                adView = new GdtView(context, adData.getTsaPlacementId2(), callback);
            } else if (adData.getAdType() == 3) {
                adView = new TTView(context, adData.getTsaPlacementId2(), callback);
            } else {
                smthAdView = null;
                // Styles 1 to 4 map to text, small-image, big-image and multi-image views; any
                // other style leaves smthAdView null and reports a failure.
                switch (adData.getStyle2()) {
                    case 1: smthAdView = new SingleTextAdView(context); break;
                    case 2: smthAdView = new SmallImgAdView(context); break;
                    case 3: smthAdView = new BigImgAdView(context); break;
                    case 4: smthAdView = new MultiImgAdView(context); break;
                }

                if (smthAdView != null) {
                    adView = smthAdView;
                    smthAdView.setAdData(adData);
                    smthAdView.setAdClickListener(new ClickListener() {
                        @Override
                        public void onClick() {
                            if (callback != null) {
                                // Reads adView at click time, when it already holds this built-in
                                // view.
                                callback.onAdShown(adView);
                            }
                        }
                    });
                    // Built-in views already have their data, so progress code 1 is reported at
                    // once.
                    callback.onAdProgress(adView, 1);
                } else {
                    callback.onAdFailed(new AdErrorInfo(-1, "加载广告失败==========="));
                }
            }
        } else {
            if (callback != null) {
                // Reuse path: progress is reported with the ad type, so for type 3 this repeats
                // the code TTView sends after loading.
                callback.onAdProgress(adView, adData.getAdType());
            }
        }
    }


    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAdType() {
        return adData.getAdType();
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
