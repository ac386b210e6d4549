/*
 * Shows an ad feed as a title and a source label, with no image. The constructor inflates the
 * layout, sends title clicks to onAdClicked and sends close-button clicks to the listener set
 * through setCloseAdListener. bindData fills the two text views from the feed given through
 * setAdData. applyTheme resets the title colour, the label background and the close icon; there is
 * no cover to recolour.
 */
package net.vallanex.ad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;

/**
 * 广告：单标题
 */
public class SingleTextAdView extends SmthAdView {

    private TextView titleView, boardView;
    private ImageView closeView;
    private View closeButton;

    public SingleTextAdView(Context context) {
        super(context);
        // The layout is inflated into this view first, so that the findViewById calls below can
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.ad_view_single_text, this);
        titleView = findViewById(R.id.header_text);
        // Only the title acts as the ad; the source label has no click handler.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked();
            }
        });
        boardView = findViewById(R.id.board_name);
        closeView = findViewById(R.id.iv_close);
        closeButton = findViewById(R.id.ad_view_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is looked up on each click, so one registered after construction
                // still receives it; with none registered the click does nothing.
                if (getAdCloseListener() != null) {
                    getAdCloseListener().onClose();
                }
            }
        });
    }

    @Override
    public void bindData() {
        // Does nothing until setAdData has supplied a feed. Otherwise it shows "广告" when StringUtils.isBlank holds
        // for the tags.
        if (getBoundData() != null) {
            // 1. 标题、来源
            titleView.setText(getBoundData().getTitle2());
            boardView.setText(StringUtils.isBlank(getBoundData().getTags()) ? "广告" : getBoundData().getTags());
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
    }
}
