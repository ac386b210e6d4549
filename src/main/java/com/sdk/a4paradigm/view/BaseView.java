/*
 * Base class for the ad views: it holds the bid, the UI handler, the image view and the shared
 * size fields, and turns touches into handler messages. Each constructor runs initView, so a
 * subclass builds its views before its own constructor body. One touch listener, attached by a
 * subclass, maps press and release to codes chosen by subclass type and passes them to
 * sendClickMsg; releases within a second of the last accepted one are dropped. toLoadImage shows
 * the ad image from the loader's disk cache and then calls sendReadyTime, while sendTrack issues
 * the tracking GETs.
 */
package com.sdk.a4paradigm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sdk.a4paradigm.AdTagManager;
import com.sdk.a4paradigm.bean.BidResponse;
import com.sdk.a4paradigm.constant.Constants;
import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.network.HttpManager;
import com.sdk.a4paradigm.util.network.OkHttpCallback;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public abstract class BaseView extends FrameLayout {
    /**
     * Receives click and ready messages. It is set through setUiHandler or by a subclass, as
     * BannerView.setBid does.
     */
    protected AdTagManager.UiHandler uiHandler;
    protected BidResponse.SeatbidBean.BidBean bid;
    protected GifImageView assetImage;
    protected int screenWidth;
    protected int screenHight;
    protected int layoutWidth;
    protected int layoutHight;
    /**
     * True between a press and the next accepted release. A release dropped by the debounce leaves
     * it true.
     */
    protected boolean isDown = false;
    protected LayoutInflater layoutInflater;
    public BaseView(Context context) {
        super(context);
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs before any subclass field initializers, so subclass fields assigned in initView
        // must not have initializers.
        initView(context);
    }


    //阻止短时间内重复点击

    protected static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted release in milliseconds. Starting at 0 lets the first release
     * through.
     */
    protected long lastClickTime = 0;

    /**
     * 点击事件监听
     */

    protected OnTouchListener onTouchListener = new OnTouchListener() {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true for every event, so the view consumes all touches, including ones it
            // does not act on.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {

                    // Coordinates are relative to this view and truncated to whole pixels.
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    isDown = true;
                    LogUtil.e(BaseView.class, "onTouchListener_ACTION_DOWN--->(x1,y1)(" + x + "," + y + ")");
                    // Only banner, splash and interstitial views send their down and up codes;
                    // any other subclass sends nothing.
                    if (BaseView.this instanceof BannerView) {
                        sendClickMsg(Constants.MSG_BANNER_ACTION_DOWN, uiHandler, x, y);
                    } else if (BaseView.this instanceof SplashView) {
                        sendClickMsg(Constants.MSG_SPLASH_ACTION_DOWN, uiHandler, x, y);
                    }else if (BaseView.this instanceof InterstitialView) {
                        sendClickMsg(Constants.MSG_INTERSTITIAL_ACTION_DOWN, uiHandler, x, y);
                    }

                    break;
                }
                // Moves are only logged and send no message.
                case MotionEvent.ACTION_MOVE: {

                    int x2 = (int) event.getX();
                    int y2 = (int) event.getY();

                    LogUtil.e(BaseView.class, "onTouchListener_ACTION_MOVE--->(x2,y2)(" + x2 + "," + y2 + ")");

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A release counts only if more than 1000 ms have passed since the last
                    // accepted one. With an accepted release at 5000 ms, one at 5800 is dropped
                    // without updating lastClickTime, and one at 6100 is accepted. Presses are
                    // never debounced, so a press is still sent even when its release is dropped.
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        int x2 = (int) event.getX();
                        int y2 = (int) event.getY();

                        isDown = false;
                        LogUtil.e(BaseView.class, "onTouchListener_ACTION_UP--->(x2,y2)(" + x2 + "," + y2 + ")");

                        if (BaseView.this instanceof BannerView) {
                            sendClickMsg(Constants.MSG_BANNER_ACTION_UP, uiHandler, x2, y2);
                        } else if (BaseView.this instanceof SplashView) {
                            sendClickMsg(Constants.MSG_SPLASH_ACTION_UP, uiHandler, x2, y2);
                        }else if (BaseView.this instanceof InterstitialView) {
                            sendClickMsg(Constants.MSG_INTERSTITIAL_ACTION_UP, uiHandler, x2, y2);
                        }

                    } else {
                        LogUtil.e(BaseView.class, "过快点击！！");
                    }

                    break;
                }
            }
            return true;
        }
    };

    public BaseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(context);


    }

    public abstract void show();

    /**
     * Package-private and run from both constructors; subclasses create their child views here.
     */
    abstract void initView(Context context);




    /**
     * Subclasses pack the press or release code and coordinates into a message for the handler.
     */
    protected abstract void sendClickMsg(int msg, AdTagManager.UiHandler uiHandler, int x, int y);

    protected abstract void sendClickTracking(BidResponse.SeatbidBean.BidBean bid, HashMap<String, Object> dynamicMap);

    public abstract void sendDeepLinkTrack(BidResponse.SeatbidBean.BidBean bid, HashMap<String, Object> dynamicMap);

    protected abstract void sendDisplayTrack(BidResponse.SeatbidBean.BidBean bid, HashMap<String, Object> dynamicMap);

    /**
     * Called by toLoadImage once the image is shown.
     */
    protected abstract void sendReadyTime(AdTagManager.UiHandler uiHandler);

    protected void sendTrack(Context context, String url, OkHttpCallback okHttpCallback) {
        // The value returned by getInstance is discarded; the request itself goes through the
        // static get with the caller's callback.
        HttpManager.getInstance(context);
        HttpManager.get(url, okHttpCallback);
    }

    protected void toLoadImage(final Context context, BidResponse.SeatbidBean.BidBean bid, final GifImageView assetImage, final AdTagManager.UiHandler uiHandler) {
        // Loads the bid's asset URL. Failure and cancellation are ignored, so in those cases no
        // ready message is sent.
        ImageLoader.getInstance().displayImage(bid.getAdm().getAsseturl(), assetImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Reads the file the loader cached for this URI and shows the image from that path
                // rather than from the decoded bitmap.
                File file=ImageLoader.getInstance().getDiskCache().get(imageUri);
                String assetPath=file.getPath();
                assetImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // From API 24 the path is wrapped in a content URI whose authority is the package
                // name plus .fileprovider, so a FileProvider with that authority must be declared
                // in the manifest. Older versions parse the path directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority=context.getPackageName()+".fileprovider";
                    File imageFile=new File(assetPath);
                    Uri contentUri= FileProvider.getUriForFile(context,authority,imageFile);
                    assetImage.setImageURI(contentUri);
                }else{

                    assetImage.setImageURI(Uri.parse(assetPath));
                }

                //图片已显示，通知上层就绪时间
                sendReadyTime(uiHandler);


            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    public BidResponse.SeatbidBean.BidBean getBid() {
        return bid;
    }

    public void setBid(BidResponse.SeatbidBean.BidBean bid) {
        this.bid = bid;
    }

    public AdTagManager.UiHandler getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(AdTagManager.UiHandler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public ImageView getAssetImage() {
        return assetImage;
    }

    public void setAssetImage(GifImageView assetImage) {
        this.assetImage = assetImage;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public int getLayoutHight() {
        return layoutHight;
    }

    public void setLayoutHight(int layoutHight) {
        this.layoutHight = layoutHight;
    }

}
