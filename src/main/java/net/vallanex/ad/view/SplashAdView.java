/*
 * Shows a splash ad image loaded from a URL and runs a countdown that reports each tick, and then
 * dismissal, to an AdEventListener. The constructor inflates the layout, wires a click handler and
 * starts an asynchronous Glide load. A successful load reports presentation and exposure and
 * starts the countdown; a failed load reports an error and never counts down. A click reports
 * onADClicked and then routes by the ad's open mode to a topic screen or an in-app web page, while
 * the other public helpers start intents or a confirmed file download from this view's context.
 */
package net.vallanex.ad.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import net.vallanex.R;
import net.vallanex.activity.WebLoader;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.ad.callback.AdEventListener;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.model.AdFeed;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.util.AppUtils;
import net.vallanex.util.FileDownloader;
import net.vallanex.util.RequestFactory;

public class SplashAdView extends RelativeLayout {
    private static final String TAG = SplashAdView.class.getName();
    /**
     * Remaining display time in ms; each tick subtracts tickInterval before reporting, so with
     * 5000 and 1000 the reported values are 4000, 3000, 2000, 1000 and 0, and dismissal comes
     * about four seconds after the image shows.
     */
    private int millisLeft = 5000;
    private int tickInterval = 1000;
    private AdFeed adData;
    private AdEventListener listener;
    /**
     * Built with the no-arg constructor, so it posts to the looper of the thread that creates the
     * view; tickRunnable reposts through it until the countdown ends.
     */
    private Handler handler = new Handler();
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    private ImageView adImage;

    public SplashAdView(final Context context, String url, final AdFeed adData, final AdEventListener listener) {
        super(context);
        this.listener = listener;
        this.adData = adData;
        LayoutInflater.from(context).inflate(R.layout.ad_view_splash, this);
        this.adImage = this.findViewById(R.id.splash_ad_img);
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
                // 跳转
                handleAdClick();
            }
        });


        // When this check returns early, the click handler is already wired but no image is
        // loaded, so no present, exposure or tick callbacks ever fire.
        if (AppUtils.isContextNull(context)) {
            return;
        }

        Glide.with(context)
                .load(RequestFactory.createAppRequest(url))
                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                        listener.onAdFailed(new AdErrorInfo(-1, "加载广告失败"));
                        // Returning false lets Glide carry on with its normal failure handling on
                        // the target after the error is reported.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets the resource reach the target below, which is where
                        // the countdown starts.
                        return false;
                    }
                })
                .into(new GlideDrawableImageViewTarget(adImage) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation transition) {
                        super.onResourceReady(resource, transition);
                        // Presentation and exposure are reported together, only once the image has
                        // actually been set, and just before the first tick.
                        listener.onADPresent();
                        listener.onADExposure();
                        // 开始倒数
                        tick();
                    }
                });
    }

    private void handleAdClick() {
        // Open mode 1 opens a topic and 2 opens a web page; any other value does nothing beyond
        // the onADClicked already reported.
        switch (adData.getOpenMode2()) {
            case 1:
                // post detail
                openTopic(adData.getTopicId2());
                break;
            case 2:
                // open web page
                openWebPage(adData.getUrl2(), adData.getTitle2());
                break;
        }
    }

    public void openWebPage(String url, String title) {
        Intent intent = new Intent(this.getContext(), WebLoader.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        // A new-task flag is needed because the view's context need not be an activity; openTopic
        // sets it for the same reason.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        this.getContext().startActivity(intent);
    }

    public void openTopic(String topicId) {
        Intent intent = new Intent(this.getContext(), TopicActivity.class);
        intent.putExtra("topicId", topicId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getContext().startActivity(intent);
    }

    public void openUri(String uri) {
        Uri webpage = Uri.parse(uri);
        // ACTION_VIEW with the parsed URI lets the system choose which app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        this.getContext().startActivity(intent);
    }

    public void openData(String data) {
        Uri uri = Uri.parse(data);
        // The intent carries only data, with no action or component, so resolution rests entirely
        // on the parsed URI.
        Intent it = new Intent();
        it.setData(uri);
        this.getContext().startActivity(it);
    }

    public void downloadAd(String url, String title, String desc) {
        // Delegates to the shared FileDownloader instance for this context, passing the URL and
        // the description.
        FileDownloader.getInstance(this.getContext()).download(url, desc);
    }

    public void confirmDownload(final String url, final String title, final String desc) {
        ConfirmDialog.ConfirmDialogBuilder.with(this.getContext())
                .setMessage("确定要下载？")
                .setShowCancel(true)
                .setConfirmText("确定")
                .setShowMessage(true)
                .setShowConfirm(true)
                .setCancelText("取消")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onClick(View view, ConfirmDialog dialog) {
                        // Only the confirm button starts the download; the cancel listener does
                        // nothing but return true.
                        downloadAd(url, title, desc);
                        return true;
                    }
                })
                .setCancelListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onClick(View view, ConfirmDialog dialog) {
                        return true;
                    }
                }).show();
    }

    private void tick() {
        // Subtracting before reporting means the first call, made right when the image appears,
        // already reports 4000 rather than 5000.
        millisLeft -= tickInterval;
        if (listener != null) {
            listener.onADTick(millisLeft);
        }
        if (millisLeft <= 0) {
            // Clears any pending repost so the runnable cannot fire again after dismissal.
            handler.removeCallbacks(tickRunnable);
            if (listener != null) {
                listener.onADDismissed();
            }
        } else {
            // Schedules the next tick one interval later; the chain stops only when millisLeft
            // reaches zero or below.
            handler.postDelayed(tickRunnable, tickInterval);
        }
    }
}
