/*
 * Renders a native ad from a NativeADDataRef into an inflated item layout and passes exposure and
 * clicks back to that ad object. The constructor that takes the ad inflates the layout, attaches
 * it and fills it at once through showAD. The XML constructor only attaches the empty layout, so
 * callers must supply the ad with setNativeADDataRef and then call showAD themselves. showAD picks
 * a container by the ad's pattern type, hands image URLs to the shared ImageLoader, labels the
 * action button from the app status and reports the exposure.
 */
package com.sdk.a4paradigm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.GDTLogger;
import com.sdk.a4paradigm.R;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *
 * 自渲染广告
 */
public class GdtSelfRenderView extends FrameLayout {

    /**
     * Ad data read by the button label, showAD and the click listener. It stays null for views
     * created from XML until setNativeADDataRef is called.
     */
    private NativeADDataRef nativeADDataRef = null;

    /**
     * Root of the inflated item layout. showAD looks up its child views through it, so initView
     * must run first.
     */
    private View view;

    private Context context;

    public GdtSelfRenderView(Context context,NativeADDataRef nativeADDataRef) {
        super(context);
        this.context = context;
        this.nativeADDataRef = nativeADDataRef;
        initView(context);
    }

    public GdtSelfRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }


    /**
     * 按钮文案
     */
    private String getADButtonText() {
        // Without ad data the label is a placeholder. Non-app ads read as view-details, and app
        // ads map their status code to a download-state label, with unknown codes falling back to
        // view-details.
        if (nativeADDataRef == null) {
            return "……";
        }
        if (!nativeADDataRef.isAPP()) {
            return "查看详情";
        } else {
            switch (nativeADDataRef.getAPPStatus()) {
                case 0:
                    return "点击下载";
                case 1:
                    return "点击启动";
                case 2:
                    return "点击更新";
                case 4:
                    // Status 4 appends the progress only when it is above zero, so progress 37
                    // gives "下载中37%" and progress 0 gives plain "下载中".
                    return nativeADDataRef.getProgress() > 0 ? "下载中" + nativeADDataRef.getProgress() + "%" : "下载中";
                case 8:
                    return "下载完成";
                case 16:
                    return "下载失败,点击重试";
                default:
                    return "查看详情";
            }
        }
    }

    public NativeADDataRef getNativeADDataRef() {
        return nativeADDataRef;
    }

    /**
     * Only stores the ad; nothing is redrawn until showAD is called again.
     */
    public void setNativeADDataRef(NativeADDataRef nativeADDataRef) {
        this.nativeADDataRef = nativeADDataRef;
    }

    /**
     * 展示广告
     */
    public void showAD() {
        // Requires nativeADDataRef to be non-null. A pattern type other than 3, 1 or 4 leaves both
        // containers and texts as they are, but the button is still set and the exposure still
        // reported.
        if (nativeADDataRef.getAdPatternType() == 3) {
            this.view.findViewById(R.id.native_3img_ad_container).setVisibility(VISIBLE);
            this.view.findViewById(R.id.native_ad_container).setVisibility(INVISIBLE);
            ImageView img_1 = (ImageView)view.findViewById(R.id.img_1);

            // Indexes 0 to 2 of the image list are read, so a type-3 ad must carry at least three
            // image URLs or get throws IndexOutOfBoundsException.
            ImageLoader.getInstance().displayImage(nativeADDataRef.getImgList().get(0), img_1);
            ImageView img_2 = (ImageView)view.findViewById(R.id.img_2);

            ImageLoader.getInstance().displayImage(nativeADDataRef.getImgList().get(1), img_2);

            ImageView img_3 = (ImageView)view.findViewById(R.id.img_3);

            ImageLoader.getInstance().displayImage(nativeADDataRef.getImgList().get(2), img_3);

            TextView text_3img_title = (TextView)view.findViewById(R.id.native_3img_title);
            text_3img_title.setText(nativeADDataRef.getTitle());

            TextView text_3img_desc = (TextView)view.findViewById(R.id.native_3img_desc);
            text_3img_desc.setText(nativeADDataRef.getDesc());
        } else if (nativeADDataRef.getAdPatternType() == 1) {
            GDTLogger.d("show two img ad.");
            this.view.findViewById(R.id.native_3img_ad_container).setVisibility(INVISIBLE);
            this.view.findViewById(R.id.native_ad_container).setVisibility(VISIBLE);
            ImageView img_logo = (ImageView)view.findViewById(R.id.img_logo);

            ImageLoader.getInstance().displayImage(nativeADDataRef.getIconUrl(), img_logo);

            ImageView img_poster = (ImageView)view.findViewById(R.id.img_poster);
            ImageLoader.getInstance().displayImage(nativeADDataRef.getImgUrl(), img_poster);

            TextView text_name = (TextView)view.findViewById(R.id.text_name);
            text_name.setText(nativeADDataRef.getTitle());

            TextView text_desc = (TextView)view.findViewById(R.id.text_desc);
            text_desc.setText(nativeADDataRef.getDesc());
        } else if (nativeADDataRef.getAdPatternType() == 4) {
            GDTLogger.d("show one img ad.");

            findViewById(R.id.native_3img_ad_container).setVisibility(INVISIBLE);
            findViewById(R.id.native_ad_container).setVisibility(VISIBLE);
            ImageView img_logo = (ImageView)view.findViewById(R.id.img_logo);
            ImageLoader.getInstance().displayImage(nativeADDataRef.getIconUrl(), img_logo);
            ImageView img_poster = (ImageView)view.findViewById(R.id.img_poster);
            // This type loads no poster, so the image is cleared to keep one set by an earlier
            // showAD from remaining.
            img_poster.setImageBitmap(null);
            TextView text_name = (TextView)view.findViewById(R.id.text_name);
            text_name.setText(nativeADDataRef.getTitle());
            TextView text_desc = (TextView)view.findViewById(R.id.text_desc);
            text_desc.setText(nativeADDataRef.getDesc());
        }
        // Runs for every pattern type. The label is recomputed here, so calling showAD again
        // refreshes it after the app status changes.
        Button btn_download = (Button)view.findViewById(R.id.btn_download);
        btn_download.setVisibility(View.VISIBLE);
        btn_download.setText("" + getADButtonText());
        // Exposure is reported on each showAD call, passing this whole view rather than the
        // button.
        nativeADDataRef.onExposured(GdtSelfRenderView.this);
        btn_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeADDataRef.onClicked(v);
            }
        });
    }

    private void initView(Context context){

            // Inflated without a parent, so no layout params come from the layout root; the
            // explicit MATCH_PARENT params below are used when adding it.
            view = LayoutInflater.from(context).inflate(R.layout.gdt_nativelistitem, null,false);

            LayoutParams frameParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

        // Both branches attach the layout; only a view built with ad data is filled right away.
        if(nativeADDataRef != null){
            addView(view,frameParams);
            showAD();
        }else {
            addView(view,frameParams);
        }
    }
}
