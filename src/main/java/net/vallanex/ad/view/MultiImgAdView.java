/*
 * Shows an ad feed as a title, a source label and up to three images. The constructor inflates the
 * layout and caches the views. Clicks on the title or any of the three images go to onAdClicked,
 * and close-button clicks go to the listener set through setCloseAdListener. bindData fills the
 * views from the feed given through setAdData, loading attachment i into image view i + 1 with
 * Glide. applyTheme separately resets the text colour, the label background, the close icon and
 * the three round covers.
 */
package net.vallanex.ad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.ad.model.Attachment;
import net.vallanex.util.ApiClient;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.RequestFactory;
import net.vallanex.view.override.imageview.CircularCoverView;

/**
 * 广告：多图，最多3张
 */
public class MultiImgAdView extends SmthAdView {

    private TextView titleView, boardView;
    private ImageView image1View, image2View, image3View, closeView;
    private CircularCoverView coverView1, coverView2, coverView3;
    private View closeButton;

    public MultiImgAdView(Context context) {
        super(context);
        // The layout is inflated into this view first, so that the findViewById calls below can
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.ad_view_multi_img, this);
        titleView = findViewById(R.id.header_text);
        boardView = findViewById(R.id.board_name);
        image1View = findViewById(R.id.ad_image_1);
        image2View = findViewById(R.id.ad_image_2);
        image3View = findViewById(R.id.ad_image_3);
        closeView = findViewById(R.id.iv_close);
        coverView1 = findViewById(R.id.ad_ccv_1);
        coverView2 = findViewById(R.id.ad_ccv_2);
        coverView3 = findViewById(R.id.ad_ccv_3);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked();
            }
        });
        // All three images share the same click handling, so which image is tapped makes no
        // difference to what opens.
        image1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked();
            }
        });
        image2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked();
            }
        });
        image3View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked();
            }
        });
        closeButton = findViewById(R.id.ad_view_close_btn);
        // The listener is looked up on each click, so one registered after construction still
        // receives it; with none registered the click does nothing.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdCloseListener() != null) {
                    getAdCloseListener().onClose();
                }
            }
        });
    }

    @Override
    public void bindData() {
        // Without a feed from setAdData nothing is bound and the views keep whatever they showed
        // before.
        if (getBoundData() != null) {
            // 1. 标题、来源
            titleView.setText(getBoundData().getTitle2());
            // Shows the label "广告" when StringUtils.isBlank holds for the tags, otherwise the tags themselves.
            boardView.setText(StringUtils.isBlank(getBoundData().getTags()) ? "广告" : getBoundData().getTags());
            // 2. 图片
            List<Attachment> list = getBoundData().getAttachments2();
            // A null or empty attachment list leaves all three image views unchanged.
            if (CollectionUtils.isNotEmpty(list)) {
                // 只处理3张图片
                for (int i = 0; i < 3; i++) {
                    // With two attachments, i = 0 and 1 load images 1 and 2, then i = 2 breaks and
                    // image 3 keeps its previous content; with more than three, the loop bound
                    // ignores index 3 onward.
                    if (i >= list.size()) {
                        break;
                    }
                    Attachment attachment = list.get(i);
                    // Each image URL uses the fixed value 250 and null as its last two arguments,
                    // the same as the small-image view.
                    String url = ApiClient.buildAdAttachmentUrl(attachment.getSerial(), attachment.getName(), 250, null);
                    // Maps the index to its image view; the loop bound keeps i within 0 to 2, so
                    // no other case is needed.
                    switch (i) {
                        case 0:
                            Glide.with(getContext()).load(RequestFactory.createAppRequest(url)).into(image1View);
                            break;
                        case 1:
                            Glide.with(getContext()).load(RequestFactory.createAppRequest(url)).into(image2View);
                            break;
                        case 2:
                            Glide.with(getContext()).load(RequestFactory.createAppRequest(url)).into(image3View);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns early without a context. All three covers get the white cover colour and each gets
     * its own instance of the mask drawable.
     */
    public void applyTheme() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // 文字颜色
        titleView.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
        Drawable titleDrawable = ContextCompat.getDrawable(context, R.drawable.border_text_tip_bg_radius);
        // The source label gets a bordered background rather than a text colour.
        boardView.setBackground(titleDrawable);
        // 关闭按钮
        Drawable closeDrawable = ContextCompat.getDrawable(context, R.drawable.btn_close);
        closeView.setImageDrawable(closeDrawable);
        // coverView颜色
        coverView1.setCoverColor(ContextCompat.getColor(context, R.color.white));
        // A Drawable keeps its own bounds and callback, so one instance is not shared as the
        // background of more than one view.
        Drawable maskDrawable = ContextCompat.getDrawable(context, R.drawable.day_mask);
        coverView1.setBackground(maskDrawable);
        // Each cover is invalidated after its change so it redraws with the new colour and
        // background.
        coverView1.invalidate();
        coverView2.setCoverColor(ContextCompat.getColor(context, R.color.white));
        coverView2.setBackground(ContextCompat.getDrawable(context, R.drawable.day_mask));
        coverView2.invalidate();
        coverView3.setCoverColor(ContextCompat.getColor(context, R.color.white));
        coverView3.setBackground(ContextCompat.getDrawable(context, R.drawable.day_mask));
        coverView3.invalidate();
    }
}
