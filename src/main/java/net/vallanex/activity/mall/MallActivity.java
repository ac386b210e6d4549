/*
 * Mall entry screen. onCreate binds the views and installs the same keyboard-resize listener that
 * CouponsActivity uses. It then makes a single /api/coupon/index request whose response fills a
 * carousel banner and a vertical coupon list. On success, carousel entries are copied into
 * carouselCoupons before initWeChat hands that list to the MZBannerView and starts it, and coupons
 * go into the list MallCouponAdapter reads. Tapping a banner page or list item opens
 * CouponDetailActivity, while the buttons open the full coupon list or the order list, or go back.
 * onPause and onResume stop and restart the banner's paging.
 */
package net.vallanex.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpCarouselCoupon;
import net.vallanex.support.expDto.ExpCoupon;

/**
 * 商城时入口
 */
public class MallActivity extends BaseActivity implements View.OnClickListener {

    // 返回
    @Bind(R.id.thread_activity_back_btn_group)
    View backBtn;

    /**
     * Package-private so MallActivity$$ViewBinder can assign it directly.
     */
    @Bind(R.id.banner)
    MZBannerView mMZBanner;

    @Bind(R.id.coupons_view)
    RecyclerView couponsView;
    @Bind(R.id.list_more_btn)
    View listMoreBtn;
    @Bind(R.id.mall_order_btn)
    View mallOrderBtn;
    @Bind(R.id.load_result_tip_group)
    View resultTip;

    /**
     * carouselCoupons and coupons start empty and are only filled by the index request's success
     * callback. MallCouponAdapter reads coupons by position.
     */
    private MallCouponAdapter couponAdapter = new MallCouponAdapter();
    private List<ExpCarouselCoupon> carouselCoupons = new ArrayList<>();
    private List<ExpCoupon> coupons = new ArrayList<>();
    private List<String> bannerUrls = new ArrayList<>();

    /**
     * Runs only from the success callback, after carouselCoupons has been filled, because setPages
     * takes that list. The transformer pins each page's vertical scale at 1, and 30 px side
     * margins on the inner ViewPager inset the pages before paging starts.
     */
    private void initWeChat() {

        mMZBanner
                .setPages(carouselCoupons, new MZHolderCreator() {
                    @Override
                    public MallBannerHolder createViewHolder() {
                        return new MallBannerHolder();
                    }
                });

        mMZBanner.getViewPager().setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setScaleY(1f);
            }
        });

        // The cast relies on the ViewPager's layout params being MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMZBanner.getViewPager().getLayoutParams();
        layoutParams.setMargins(30, 0, 30, 0);
        mMZBanner.getViewPager().setLayoutParams(layoutParams);

        mMZBanner.start();

    }

    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;

    private ViewTreeObserver.OnGlobalLayoutListener softInputLayoutListener;
    ViewGroup.LayoutParams softInputLayoutParams;
    int defaultLayoutHeight;
    /**
     * Starts at 72 and is replaced by the gap measured whenever the keyboard is judged hidden.
     */
    int keyboardHeight = 72;

    /**
     * A decor-height gap above 150 px counts as an open keyboard. For example, a gap of 900 with
     * keyboardHeight 72 makes the view 828 tall, while a gap of 72 restores defaultLayoutHeight
     * and stores 72. Must run after ButterKnife.bind.
     */
    private void setupSoftInputListener(){

        softInputLayoutParams = softInputShowResize.getLayoutParams();
        defaultLayoutHeight = softInputLayoutParams.height;

        softInputLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of the area that is still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //get screen height and calculate the difference with the usable area from r
                int height = getWindow().getDecorView().getHeight();
                int diff = height - (r.bottom - r.top);
                if(diff > 150){
                    //keyboard visible
                    softInputLayoutParams.height = diff - keyboardHeight;

                } else {
                    //keyboard has gone
                    keyboardHeight = diff;
                    softInputLayoutParams.height = defaultLayoutHeight;
                }
                softInputShowResize.setLayoutParams(softInputLayoutParams);

            }
        };

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(softInputLayoutListener);

    }

    /**
     * Binding comes first because every later line uses a bound field. Auto-measure lets the
     * RecyclerView size itself to its items, and with nested scrolling off the list does not join
     * a parent's nested scroll.
     */
    private void initViews() {
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);
        listMoreBtn.setOnClickListener(this);
        mallOrderBtn.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // 设置智能测量
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        couponsView.setLayoutManager(manager);
        couponsView.setHasFixedSize(true);
        couponsView.setNestedScrollingEnabled(false);
        couponsView.setAdapter(couponAdapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mall;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_more_btn:
                // Opens the paged grid that shows the full coupon list.
                startActivity(new Intent(this, CouponsActivity.class));
                break;
            case R.id.mall_order_btn:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.thread_activity_back_btn_group:
                goBack();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound before the listener reads softInputShowResize, and the request comes
        // last so its callbacks find bound views.
        initViews();
        setupSoftInputListener();

        // One unpaged request per onCreate. On failure the lists stay empty, the banner is never
        // set up, and the result tip is shown with the error message.
        ApiExecutor.request("/api/coupon/index", new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void fail(String errorMsg) {
                resultTip.setVisibility(View.VISIBLE);
                couponsView.setVisibility(View.GONE);
                Toast.makeText(MallActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ApiResult apiResult) {

                List<ExpCarouselCoupon> carouselCoupons = apiResult.getDataAsList("carousel", ExpCarouselCoupon.class);

                List<ExpCoupon> coupons = apiResult.getDataAsList("coupons", ExpCoupon.class);

                // Entries are appended rather than replaced. onCreate runs once per instance, so
                // this is the only fill.
                if (CollectionUtils.isNotEmpty(carouselCoupons)) {
                    MallActivity.this.carouselCoupons.addAll(carouselCoupons);
                }

                // The result tip follows the coupon list alone. An empty coupon list shows it even
                // if carousel entries arrived.
                if (CollectionUtils.isNotEmpty(coupons)) {
                    resultTip.setVisibility(View.GONE);
                    couponsView.setVisibility(View.VISIBLE);

                    MallActivity.this.coupons.addAll(coupons);
                    couponAdapter.notifyDataSetChanged();
                } else {
                    resultTip.setVisibility(View.VISIBLE);
                    couponsView.setVisibility(View.GONE);
                }

                // The banner is set up on every success, even when the carousel list is empty.
                initWeChat();


            }
        });
    }

    @Override
    protected void onDestroy() {

        // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); earlier releases only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(softInputLayoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(softInputLayoutListener);
        }

        super.onDestroy();
    }

    /**
     * createView inflates the page without a parent and keeps its ImageView in the holder for
     * onBind to fill. Each bind asks for a 700x250 attachment, and a tap opens the detail page
     * using getCouponId().
     */
    private class MallBannerHolder implements MZViewHolder<ExpCarouselCoupon> {

        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mall_banner, null);
            bannerImage = (ImageView) view.findViewById(R.id.image_item);
            return view;
        }

        @Override
        public void onBind(Context context, int position, final ExpCarouselCoupon carouselCoupon) {

            String URL = ApiClient.buildCouponAttachmentUrl(carouselCoupon.getBanner(), 700, 250);

            LazyHeaders glideHeaders =
                    new LazyHeaders.Builder()
                            .addHeader("smthphone", "Android")
                            .addHeader("smthver", "Android,3.5.7")
                            .build();

            Glide.with(MallActivity.this)
                    .load(new GlideUrl(URL, glideHeaders))
                    .into(bannerImage);

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MallActivity.this, CouponDetailActivity.class);
                    intent.putExtra("couponId", carouselCoupon.getCouponId());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Paging stops whenever the activity is paused and is started again on each resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        //banner停止翻页
        mMZBanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //banner开始翻页
        mMZBanner.start();
    }

    /**
     * Same item views as the grid holder. Images are requested at 360x360 when getBanner() is not
     * blank; otherwise getBannerUrl() is used as given.
     */
    private class MallCouponViewHolder extends RecyclerView.ViewHolder {

        ImageView banner;

        TextView shopName;
        // 标题
        TextView title;

        TextView score;

        public MallCouponViewHolder(View itemView) {
            super(itemView);

            banner = (ImageView) itemView.findViewById(R.id.coupon_banner);
            shopName = (TextView) itemView.findViewById(R.id.coupon_shop_name);
            title = (TextView) itemView.findViewById(R.id.coupon_title);
            score = (TextView) itemView.findViewById(R.id.exchange_score);
        }

        public void bind(final ExpCoupon coupon) {

            String URL = coupon.getBannerUrl();

            if (StringUtils.isNotBlank(coupon.getBanner())) {
                URL = ApiClient.buildCouponAttachmentUrl(coupon.getBanner(), 360, 360);
            }

            LazyHeaders glideHeaders =
                    new LazyHeaders.Builder()
                            .addHeader("smthphone", "Android")
                            .addHeader("smthver", "Android,3.5.7")
                            .build();

            Glide.with(MallActivity.this)
                    .load(new GlideUrl(URL, glideHeaders))
                    .placeholder(R.drawable.topic_default_img)
                    .into(banner);

            shopName.setText(coupon.getShop());

            title.setText(coupon.getTitle());

            // Concatenating with "" makes setText take the text overload rather than setText(int),
            // which reads an int as a resource id.
            score.setText(coupon.getExchangeScore() + "");
        }

    }

    /**
     * Every position uses the one item_coupon layout, laid out in a single column by the
     * LinearLayoutManager.
     */
    private class MallCouponAdapter extends RecyclerView.Adapter<MallCouponViewHolder> {

        public MallCouponAdapter() {
        }

        @Override
        public MallActivity.MallCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(MallActivity.this).inflate(R.layout.item_coupon, parent, false);

            return new MallCouponViewHolder(view);
        }


        @Override
        public void onBindViewHolder(MallCouponViewHolder holder, int position) {
            final ExpCoupon coupon = coupons.get(position);
            holder.bind(coupon);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MallActivity.this, CouponDetailActivity.class);
                    // The list item's own getId() is passed, whereas banner pages pass
                    // getCouponId().
                    intent.putExtra("couponId", coupon.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }
    }


}
