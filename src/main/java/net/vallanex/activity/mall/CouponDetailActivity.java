/*
 * Shows one coupon, found by the couponId intent extra. onCreate binds the views, registers a
 * keyboard layout listener, and requests the coupon detail together with the user's score. On
 * success, bindCoupon fills the banner, title, score and HTML intro. It then picks the exchange
 * button or the disabled button from the expiry time and the score. Tapping exchange opens a
 * confirm dialog, which posts the exchange request. The global layout listener resizes a spacer
 * while the keyboard is up, and onDestroy removes it.
 */
package net.vallanex.activity.mall;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpCoupon;
import net.vallanex.support.expDto.ExpScoreDto;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.TextUtil;
import net.vallanex.dialog.ConfirmDialog;

public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.thread_activity_back_btn_group)
    View backBtn;
    @Bind(R.id.detail_banner)
    ImageView couponBannerView;
    @Bind(R.id.coupon_title)
    TextView couponTitleView;
    @Bind(R.id.coupon_score)
    TextView couponScoreView;
    @Bind(R.id.coupon_intro)
    WebView detailView;
    @Bind(R.id.exchange_submit_btn)
    TextView submitBtn;
    @Bind(R.id.disabled_submit_btn)
    TextView disabledBtn;
    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;

    /**
     * This comes from the intent and is sent both for the detail request and for the exchange
     * request.
     */
    String couponId;
    ExpCoupon coupon;

    ExpScoreDto scoreDto;

    /**
     * This starts at 72 and is replaced by the last small height difference seen while the
     * keyboard is down. It is then subtracted from the open-keyboard difference.
     */
    int keyboardHeight = 72;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener; // 布局改动监听

    ViewGroup.LayoutParams layoutParams;

    /**
     * This is the spacer's height from the layout before any resize, and it is restored whenever
     * the keyboard closes.
     */
    int originalHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();

        // This must come after bindViews, because registerLayoutListener reads the layout params
        // of the bound softInputShowResize.
        registerLayoutListener();

        this.couponId = getIntent().getStringExtra("couponId");
        Parameter parameter = new Parameter();
        parameter.add("id", couponId);
        ApiExecutor.request("/api/coupon/detail", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                // The response can arrive after the activity is gone, so the view updates are
                // skipped in that case.
                if (isDestroyed()) return;
                CouponDetailActivity.this.coupon = data.getData("coupon", ExpCoupon.class);
                CouponDetailActivity.this.scoreDto = data.getData("vallanexScore", ExpScoreDto.class);

                bindCoupon();
            }

            @Override
            public void fail(String msg) {
                showShortToast("获取优惠券失败");
            }
        });
    }

    private void bindCoupon() {
        if (this.coupon != null) {

            // An attachment banner is preferred and built into a 750×400 URL. Otherwise the
            // ready-made banner URL is used. If neither is set, the banner view is left untouched.
            if (StringUtils.isNotBlank(this.coupon.getDetailBanner())) {
                String url = ApiClient.buildCouponAttachmentUrl(this.coupon.getDetailBanner(), 750, 400);
                LazyHeaders headers = new LazyHeaders.Builder()
                        .addHeader("smthphone", "Android")
                        .addHeader("smthver", "Android,3.5.7")
                        .build();
                Glide.with(this)
                        .load(new GlideUrl(url, headers))
                        .into(couponBannerView);
            } else if (StringUtils.isNotBlank(this.coupon.getDetailBannerUrl())) {
                String url = this.coupon.getDetailBannerUrl();
                LazyHeaders headers = new LazyHeaders.Builder()
                        .addHeader("smthphone", "Android")
                        .addHeader("smthver", "Android,3.5.7")
                        .build();
                Glide.with(this)
                        .load(new GlideUrl(url, headers))
                        .into(couponBannerView);
            }

            couponTitleView.setText(this.coupon.getTitle());
            // Appending "" turns the number into text before setText.
            couponScoreView.setText(this.coupon.getExchangeScore() + "");
            String intro = TextUtil.fitImages(this.coupon.getIntro());
            detailView.loadDataWithBaseURL(null, intro, "text/html", "charset=UTF-8", null);

            // getValidEnd is compared to epoch milliseconds. Expiry wins over the score check. If
            // the coupon has not expired and scoreDto is null, both buttons keep their layout
            // visibility.
            if (System.currentTimeMillis() > this.coupon.getValidEnd()) {
                submitBtn.setVisibility(View.GONE);
                disabledBtn.setVisibility(View.VISIBLE);
                disabledBtn.setText("优惠券已过期");
            } else if (this.scoreDto != null) {
                // For example, a total of 100 against a cost of 100 enables exchange, while a
                // total of 99 shows the disabled button.
                if (this.scoreDto.getTotal() >= this.coupon.getExchangeScore()) {
                    submitBtn.setVisibility(View.VISIBLE);
                    disabledBtn.setVisibility(View.GONE);
                } else {
                    submitBtn.setVisibility(View.GONE);
                    disabledBtn.setVisibility(View.VISIBLE);
                    disabledBtn.setText("水木豆不足");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // API 16 added removeOnGlobalLayoutListener, and older versions only have the
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    private void showExchangeConfirm() {
        ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.with(this);
        builder.setMessage("确认兑换该优惠券吗？");
        builder.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onConfirm(View view, ConfirmDialog d) {
                exchangeCoupon();
                return true;
            }
        });
        builder.build().show();
    }

    private void exchangeCoupon() {
        Parameter parameter = new Parameter();
        parameter.add("id", this.couponId);
        showLoadingDialogAfterDelay();
        ApiExecutor.request("/api/coupon/exchange", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                dismissLoadingDialog();
                // A missing code reads as -1 and falls through to the generic failure toast. Codes
                // 3 and 9 show the server's message, with the default text if the message is
                // absent.
                int code = data.getData("code", Integer.class, -1);
                if (code == 0) {
                    showShortToast("兑换成功");
                    goBack();
                } else if (code == 3 || code == 9) {
                    showShortToast(data.getData("message", String.class, "兑换失败"));
                } else {
                    showShortToast("兑换失败");
                }
            }

            @Override
            public void fail(String msg) {
                dismissLoadingDialog();
                showShortToast("兑换失败");
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_coupon_detail;
    }

    private void registerLayoutListener() {
        layoutParams = softInputShowResize.getLayoutParams();
        originalHeight = layoutParams.height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getHeight();
                // Example: decor height 1920 and a visible frame from 0 to 1100 give a difference
                // of 820. That is over 150, so the spacer becomes 820 − 72 = 748. A difference of
                // 150 or less counts as keyboard closed, gets stored in keyboardHeight, and
                // restores the original height.
                int heightDiff = screenHeight - (r.bottom - r.top);

                if (heightDiff > 150) {
                    layoutParams.height = heightDiff - keyboardHeight;
                } else {
                    keyboardHeight = heightDiff;
                    layoutParams.height = originalHeight;
                }
                // The layout params are set again so the changed height takes effect.
                softInputShowResize.setLayoutParams(layoutParams);
            }
        };

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void bindViews() {
        ButterKnife.bind(this);

        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        disabledBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // disabledBtn is registered as a click target but falls to the default case, so tapping it
        // does nothing.
        switch (view.getId()) {
            case R.id.thread_activity_back_btn_group:
                goBack();
                break;
            case R.id.exchange_submit_btn:
                showExchangeConfirm();
                break;
            default:
                break;
        }
    }
}
