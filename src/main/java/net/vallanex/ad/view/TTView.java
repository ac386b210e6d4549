/*
 * Wraps a native feed ad from the ad SDK in this view. The constructor requests up to three feed
 * ads for a placement code, keeps only the first and reports progress code 3 once it arrives.
 * bindData must run after that load, since it returns early while feedAd is null; it inflates one
 * of three layouts by the ad's image mode, fills text and images, attaches the layout and
 * registers it with the SDK so show and click events flow back to the same AdViewCallback. The
 * close button forwards to whatever CloseListener was set.
 */
package net.vallanex.ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.ad.callback.AdViewCallback;
import net.vallanex.ad.callback.CloseListener;
import net.vallanex.ad.model.AdFeed;
import net.vallanex.ads.AdSdkHelper;
import net.vallanex.application.App;
import net.vallanex.util.CollectionUtils;

/**
 * TT广告 view
 */
public class TTView extends AdView {
    /**
     * Set asynchronously in onFeedAdLoad; null until then, and stays null if loading fails.
     */
    private TTFeedAd feedAd;
    private CloseListener closeListener;
    /**
     * The callback passed to the constructor; it receives both the load progress and the SDK's
     * show and click events.
     */
    private AdViewCallback interactionListener;
    /**
     * The inflated layout for the current image mode; stays null when the mode is not 2, 3 or 4.
     */
    private View adView;
    private static final String TAG = TTView.class.getSimpleName();

    public TTView(Context context, String codeId, final AdViewCallback callback) {
        super(context);
        this.interactionListener = callback;

        // Request parameters: accepted image size 640 by 320, deep links allowed, up to three ads,
        // tagged with the logged-in user's id, orientation value 2.
        AdSlot feedAdSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setUserID(App.getInstance().getLoginUser().getUserId())
                .setOrientation(2)
                .build();

        AdSdkHelper.getAdManager()
          .createAdNative(getContext())
          .loadFeedAd(feedAdSlot, new TTAdNative.FeedAdListener() {
                // Load errors are ignored, so the callback never hears of a failure and feedAd
                // stays null.
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    if (CollectionUtils.isNotEmpty(list)) {
                        // Only the first returned ad is used; the rest are dropped.
                        feedAd = list.get(0);
                        if (callback != null) {
                            // Progress code 3 matches the ad type for which AdItem builds this
                            // view, so callers see the same code here as on AdItem's reuse path.
                            callback.onAdProgress(TTView.this, 3);
                        }
                    }
                }
            }
        );
    }

    @Override
    public void setCloseAdListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public AdFeed getBoundData() {
        // An SDK ad has no AdFeed behind it, so callers always get null here.
        return null;
    }

    @Override
    public void bindData() {
        if (feedAd == null) {
            return;
        }
        List<ImageView> displayImageViews = new ArrayList<>();
        View closeBtn = null;
        TextView headerText = null;
        TextView boardName = null;

        // Mode 2 uses the small-image layout, 3 the big-image layout and 4 the multi-image layout
        // with three image slots; all three share the header, board-name and close-button ids.
        if (feedAd.getImageMode() == 2) {
            adView = LayoutInflater.from(getContext()).inflate(R.layout.ad_view_small_img, this, false);
            headerText = adView.findViewById(R.id.header_text);
            boardName = adView.findViewById(R.id.board_name);
            displayImageViews.add((ImageView) adView.findViewById(R.id.ad_image_1));
            closeBtn = adView.findViewById(R.id.ad_view_close_btn);
        } else if (feedAd.getImageMode() == 3) {
            adView = LayoutInflater.from(getContext()).inflate(R.layout.ad_view_big_img, this, false);
            headerText = adView.findViewById(R.id.header_text);
            boardName = adView.findViewById(R.id.board_name);
            displayImageViews.add((ImageView) adView.findViewById(R.id.ad_image_1));
            closeBtn = adView.findViewById(R.id.ad_view_close_btn);
        } else if (feedAd.getImageMode() == 4) {
            adView = LayoutInflater.from(getContext()).inflate(R.layout.ad_view_multi_img, this, false);
            headerText = adView.findViewById(R.id.header_text);
            boardName = adView.findViewById(R.id.board_name);
            displayImageViews.add((ImageView) adView.findViewById(R.id.ad_image_1));
            displayImageViews.add((ImageView) adView.findViewById(R.id.ad_image_2));
            displayImageViews.add((ImageView) adView.findViewById(R.id.ad_image_3));
            closeBtn = adView.findViewById(R.id.ad_view_close_btn);
        }

        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
        }

        if (headerText != null) {
            headerText.setText(feedAd.getDescription());
        }

        if (boardName != null) {
            boardName.setText("广告");
        }

        // Image views are filled in order from the SDK image list, so the multi-image layout reads
        // entries 0, 1 and 2.
        if (CollectionUtils.isNotEmpty(displayImageViews)) {
            List<TTImage> imageList = feedAd.getImageList();
            int idx = 0;
            for (ImageView imageView : displayImageViews) {
                String imageUrl = imageList.get(idx++).getImageUrl();
                Glide.with(getContext())
                  .load(new GlideUrl(imageUrl))
                  .into(imageView);
            }
        }

        // An unrecognised image mode leaves adView null, so nothing is attached or registered.
        if (adView == null) {
            return;
        }

        // addView throws if the child already has a parent, so any existing parent is detached
        // first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        addView(adView);

        // The SDK tracks this container for showing and adView for clicks; its callbacks are
        // forwarded to interactionListener.
        feedAd.registerViewForInteraction(this, adView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                // A click is forwarded as onAdShown, the same method AdItem calls for clicks on
                // its built-in views.
                if (interactionListener != null) {
                    interactionListener.onAdShown(TTView.this);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if (interactionListener != null) {
                    // An SDK show event repeats progress code 3 to the same callback that received
                    // it after loading.
                    interactionListener.onAdProgress(TTView.this, 3);
                }
            }
        });
    }
}
