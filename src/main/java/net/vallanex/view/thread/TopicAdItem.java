/*
 * Wraps an AdItem in a list row. setAdFeed() hides the container and asks the item to load; when
 * the load callback hands back an AdView, attachAdView() moves it into the container and shows it.
 * Ad lifecycle moments go through reportEvent(), which sends the feed's ids, board name, user id
 * and an event code to the app's action listener when one is set. The CloseListener from
 * setADCloseListener() is called when the user closes the ad or when loading fails. The layout,
 * with or without image, is fixed at construction.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.vallanex.R;
import net.vallanex.ad.callback.AdViewCallback;
import net.vallanex.ad.callback.CloseListener;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.model.AdFeed;
import net.vallanex.ad.view.AdView;
import net.vallanex.adgroup.AdItem;
import net.vallanex.application.App;
import net.vallanex.util.SharedPreferencesUtils;

/**
 * 首页列表中的广告项
 */

public class TopicAdItem extends RelativeLayout {
    private static final String TAG = TopicAdItem.class.getName();

    private Context context;
    private View rootView;

    private FrameLayout itemAll;
    private LinearLayout noImageAll;

    private View adMask;
    private ViewGroup adContainer;
    private AdItem adFeed;
    private AdView adView;
    CloseListener closeListener;

    /**
     * Read only by initViews; the one-argument constructor keeps the default true, and the
     * two-argument one sets it before inflating.
     */
    private boolean withImage = true;

    public TopicAdItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Needs adView, which onAdProgress sets first. The container is emptied and adView is detached
     * from any former parent, because a View can have only one parent and addView would otherwise
     * throw IllegalStateException.
     */
    private void attachAdView() {
        if (adContainer.getVisibility() != VISIBLE)
            adContainer.setVisibility(VISIBLE);
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView);
        adView.bindData();
        // A close by the user reports code "4" and then passes the close on to closeListener, if
        // one is set.
        adView.setCloseAdListener(new CloseListener() {
            @Override
            public void onClose() {
                reportEvent("4");
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void setADCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * adFeed is stored before loading starts, because reportEvent reads it in every callback; the
     * container stays hidden until an ad view arrives.
     */
    public void setAdFeed(final AdItem adItem) {
        this.adFeed = adItem;
        adContainer.setVisibility(GONE);
        adItem.loadAd(getContext(), new AdViewCallback() {
            @Override
            public void onAdProgress(AdView view, int i) {
                adView = view;
                // Ad type 1 hides the mask; any other type shows it.
                if (adItem.getAdType() == 1) {
                    adMask.setVisibility(GONE);
                } else {
                    adMask.setVisibility(VISIBLE);
                }
                attachAdView();
                // Code "2" is sent after attaching, "3" when the ad is shown and "4" on a click.
                reportEvent("2");
            }

            @Override
            public void onAdClicked(AdView view) {
                reportEvent("4");
            }

            @Override
            public void onAdShown(AdView view) {
                reportEvent("3");
            }

            @Override
            public void onAdFailed(AdErrorInfo adErrorInfo) {
                // A failed load reaches closeListener as a close and reports no event.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }

            @Override
            public void onAdClosed(AdView view) {
            }
        });
    }

    /**
     * noImageAll exists only in the no-image layout and stays null otherwise, which applyTheme
     * checks.
     */
    private void initViews() {
        if (withImage) {
            rootView = LayoutInflater.from(context).inflate(R.layout.home_pager_view_list_item_ad, this);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.home_pager_view_list_item_ad_no_image_text, this);
            noImageAll = findViewById(R.id.item_no_image_all);
        }
        adContainer = findViewById(R.id.ad_container);
        adMask = findViewById(R.id.ad_mask);
        itemAll = findViewById(R.id.item_all);
    }

    /**
     * Sends the logged-in user's id, or else the stored anonymousId preference; nothing is sent
     * when no action listener is registered.
     */
    private void reportEvent(String type) {
        AdFeed adData = adFeed.getAdData();
        String anonymousDeviceId = SharedPreferencesUtils.getString2(getContext(), "anonymousId");
        String userId = App.getInstance().isLoggedIn() ?
                App.getInstance().getLoginUser().getUserId() : anonymousDeviceId;
        if (App.getInstance().getActionListener() != null) {
            App.getInstance().getActionListener().reportAdEvent(
                    adData.getFeedId(),
                    adData.getRequestId(),
                    adData.getType2(),
                    adData.getBoardName(),
                    userId,
                    type
            );
        }
    }

    /**
     * Resets the row background to white and the mask to day_mask, and sets the no-image wrapper's
     * background only when that layout was inflated; adFeed must already be set, because recycle()
     * is called on it.
     */
    public void applyTheme() {
        itemAll.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        Drawable button = ContextCompat.getDrawable(context, R.drawable.day_mask);
        adMask.setBackground(button);
        adFeed.recycle();
        if (noImageAll != null) {
            noImageAll.setBackgroundColor(ContextCompat.getColor(context, R.color.home_list_background_color));
        }
    }

    public TopicAdItem(Context context, boolean hasImage) {
        super(context);
        this.context = context;
        this.withImage = hasImage;
        initViews();
    }

}
