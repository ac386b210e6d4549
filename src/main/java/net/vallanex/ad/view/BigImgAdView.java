/*
 * Shows an ad feed as a title, a source label and one large image. The constructor inflates the
 * layout and caches the child views. Title and image clicks go to onAdClicked in SmthAdView, and
 * close-button clicks go to the listener set through setCloseAdListener. bindData reads the feed
 * given through setAdData and loads only the first attachment with Glide. applyTheme separately
 * resets colours and drawables and does not depend on a feed being bound.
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
 * 广告：大图1张
 */
public class BigImgAdView extends SmthAdView {

    private TextView titleView, boardView;
    private ImageView imageView, closeView;
    private CircularCoverView coverView;
    private View closeButton;

    public BigImgAdView(Context context) {
        super(context);
        // Inflating with this view as parent attaches the layout here, so the findViewById calls
        // below find its children and must come after it.
        LayoutInflater.from(context).inflate(R.layout.ad_view_big_img, this);
        titleView = findViewById(R.id.header_text);
        boardView = findViewById(R.id.board_name);
        closeView = findViewById(R.id.iv_close);
        coverView = findViewById(R.id.ad_ccv);
        imageView = findViewById(R.id.ad_image_1);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked();
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked();
            }
        });
        // The listener is looked up on each click, so one registered after construction still
        // receives it; with none registered the click does nothing.
        closeButton = findViewById(R.id.ad_view_close_btn);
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
            List<Attachment> attachmentList = getBoundData().getAttachments2();
            // A null or empty attachment list leaves the image view unchanged; otherwise only
            // element 0 is shown and any further attachments are ignored.
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                Attachment image = attachmentList.get(0);
                // The URL is built from the first attachment's serial and name plus the fixed
                // values 700 and 400, unlike the 250 and null used by the small and multi-image
                // views.
                String imageUrl = ApiClient.buildAdAttachmentUrl(image.getSerial(), image.getName(), 700, 400);
                Glide.with(getContext())
                        .load(RequestFactory.createAppRequest(imageUrl))
                        .into(imageView);
            }
        }
    }

    public void applyTheme() {
        Context context = getContext();
        // With no context no colour or drawable can be resolved, so the theme is left as it was.
        if (context == null) {
            return;
        }
        // 文字颜色
        titleView.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
        Drawable titleDrawable = ContextCompat.getDrawable(context, R.drawable.border_text_tip_bg_radius);
        boardView.setBackground(titleDrawable);
        // 关闭按钮
        Drawable closeDrawable = ContextCompat.getDrawable(context, R.drawable.btn_close);
        closeView.setImageDrawable(closeDrawable);
        // coverView颜色
        coverView.setCoverColor(ContextCompat.getColor(context, R.color.white));
        Drawable maskDrawable = ContextCompat.getDrawable(context, R.drawable.day_mask);
        coverView.setBackground(maskDrawable);
        // Forces the cover to redraw with its new colour and background.
        coverView.invalidate();
    }
}
