/*
 * Shows a paged two-column grid of exchange coupons loaded from /api/coupon/list, with
 * pull-to-refresh and automatic load-more. onCreate binds the views, attaches a layout listener
 * that resizes softInputShowResize when the soft keyboard opens, and requests page 1 through
 * initWeChat. onRefresh resets page to 1 and onLoadMore advances it. Each is guarded by its own
 * flag, so only one request of that kind runs at a time. Responses go into the shared coupons
 * list, which CouponAdapter reads by position, and tapping an item opens CouponDetailActivity with
 * that coupon's id.
 */
package net.vallanex.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.AbstractDividerDecoration;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpCoupon;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

/**
 * 兑换券列表
 */
public class CouponsActivity extends BaseActivity implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    // 返回
    @Bind(R.id.thread_activity_back_btn_group)
    View backBtn;

    /**
     * Bound fields stay package-private because CouponsActivity$$ViewBinder assigns them directly.
     * Pulling this layout calls onRefresh.
     */
    @Bind(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.coupons_view)
    LoadMoreRecyclerView couponsView;

    @Bind(R.id.load_result_tip_group)
    View resultTip;


    /**
     * Shared with the request callback: initWeChat changes coupons and then notifies
     * couponAdapter, which reads the list by position.
     */
    private CouponAdapter couponAdapter = new CouponAdapter();

    private List<ExpCoupon> coupons = new ArrayList<>();

    // 是否正在刷新
    private boolean refreshing = false;
    /**
     * Starts true, so onLoadMore is ignored until the first request from onCreate finishes and
     * either callback clears the flag.
     */
    private boolean loadingMore = true;
    /**
     * Page sent with the next request. onRefresh sets it to 1, onLoadMore increments it, and a
     * failed load-more decrements it again.
     */
    private int page = 1;

    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    ViewGroup.LayoutParams layoutParams;
    int originalHeight;
    /**
     * Starts at 72. Each time the keyboard is judged hidden it is overwritten with the measured
     * gap, and it is subtracted from later keyboard-visible gaps.
     */
    int keyboardHeight = 72;

    /**
     * Must run after ButterKnife.bind because it reads softInputShowResize's layout params. The
     * starting height is kept so it can be restored when the keyboard closes.
     */
    private void setupSoftInputListener(){

        layoutParams = softInputShowResize.getLayoutParams();
        originalHeight = layoutParams.height;

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of the area that is still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //get screen height and calculate the difference with the usable area from r
                int height = getWindow().getDecorView().getHeight();
                // diff is the decor height not covered by the visible frame. For example, height
                // 1920 with a frame from 72 to 1920 gives 72, while a frame from 72 to 1100 gives
                // 892.
                int diff = height - (r.bottom - r.top);
                // A gap above 150 px counts as an open keyboard: diff 892 with keyboardHeight 72
                // makes the view 820 tall. A smaller gap is stored as keyboardHeight.
                if(diff > 150){
                    //keyboard visible
                    layoutParams.height = diff - keyboardHeight;

                } else {
                    //keyboard has gone
                    keyboardHeight = diff;
                    layoutParams.height = originalHeight;
                }
                // The same params object is reused, so setLayoutParams is what makes the new
                // height take effect in a relayout.
                softInputShowResize.setLayoutParams(layoutParams);

            }
        };

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }


    /**
     * Binding comes first because every later line uses a bound field. A span of 2 pairs positions
     * 0/1, 2/3 and so on, matching the even/odd split in CouponAdapter and
     * CouponDividerDecoration. The footer is hidden, and automatic load-more calls onLoadMore.
     */
    private void initViews() {
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);

        couponsView.setLayoutManager(new GridLayoutManager(this, 2));
        couponsView.addItemDecoration(new CouponDividerDecoration(this));
        couponsView.setFooterVisible(false);
        couponsView.setAdapter(couponAdapter);
        couponsView.setAutoLoadMoreEnable(true);
        couponsView.setLoadMoreListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_coupons;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thread_activity_back_btn_group:
                goBack();
                break;
        }
    }

    /**
     * Order matters: views are bound before the listener reads softInputShowResize, and the first
     * page is requested last so its callbacks find bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupSoftInputListener();
        initWeChat();
    }

    @Override
    protected void onDestroy() {

        // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); older releases only have
        // removeGlobalOnLayoutListener. Removing it stops the listener, which holds this activity,
        // from running after destroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }

        super.onDestroy();
    }

    /**
     * Looks up the four child views once per item. item_coupon_2 and item_coupon_3 are searched
     * with the same ids.
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder {

        ImageView banner;

        TextView shopName;
        // 标题
        TextView title;

        TextView score;

        public CouponViewHolder(View itemView) {
            super(itemView);

            banner = (ImageView) itemView.findViewById(R.id.coupon_banner);
            shopName = (TextView) itemView.findViewById(R.id.coupon_shop_name);
            title = (TextView) itemView.findViewById(R.id.coupon_title);
            score = (TextView) itemView.findViewById(R.id.exchange_score);
        }

        public void bind(final ExpCoupon coupon) {

            String URL = coupon.getBannerUrl();

            // When StringUtils.isNotBlank accepts getBanner(), the attachment URL built from it at 400x400 replaces
            // getBannerUrl().
            if (StringUtils.isNotBlank(coupon.getBanner())) {
                URL = ApiClient.buildCouponAttachmentUrl(coupon.getBanner(), 400, 400);
            }

            // Both headers are sent with every banner image request, and topic_default_img shows
            // until the image arrives.
            LazyHeaders glideHeaders =
                    new LazyHeaders.Builder()
                            .addHeader("smthphone", "Android")
                            .addHeader("smthver", "Android,3.5.7")
                            .build();

            Glide.with(CouponsActivity.this)
                    .load(new GlideUrl(URL, glideHeaders))
                    .placeholder(R.drawable.topic_default_img)
                    .into(banner);

            shopName.setText(coupon.getShop());

            title.setText(coupon.getTitle());

            // Concatenating with "" hands setText a String, so the text overload is used rather
            // than setText(int), which reads an int as a resource id.
            score.setText(coupon.getExchangeScore() + "");
        }

    }

    /**
     * Even positions get VIEW_TYPE_LEFT and odd ones VIEW_TYPE_RIGHT, giving each grid column its
     * own item layout. For example, position 5 gives 5 % 2 = 1, so RIGHT and item_coupon_3.
     */
    private class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        private static final int VIEW_TYPE_LEFT = 11;
        private static final int VIEW_TYPE_RIGHT = 12;

        public CouponAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            return position % 2 == 1 ? VIEW_TYPE_RIGHT : VIEW_TYPE_LEFT;
        }

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (VIEW_TYPE_LEFT == viewType) {
                view = LayoutInflater.from(CouponsActivity.this).inflate(R.layout.item_coupon_2, parent, false);
            } else {
                view = LayoutInflater.from(CouponsActivity.this).inflate(R.layout.item_coupon_3, parent, false);
            }
            return new CouponViewHolder(view);
        }


        @Override
        public void onBindViewHolder(CouponsActivity.CouponViewHolder holder, int position) {
            // Indexes straight into the activity's coupons list, which is why every change to that
            // list in initWeChat is followed by notifyDataSetChanged.
            final ExpCoupon coupon = coupons.get(position);
            holder.bind(coupon);

            // A fresh listener is set on each bind, so a tap always opens the detail page for the
            // coupon the recycled view now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CouponsActivity.this, CouponDetailActivity.class);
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

    /**
     * Draws 1f-wide #dddddd lines. Even positions (the left column) get a right and a bottom line,
     * forming the line between the columns, and odd positions get only a bottom line. For example,
     * position 2 gets both and position 3 only the bottom.
     */
    private class CouponDividerDecoration extends AbstractDividerDecoration {
        private CouponDividerDecoration(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int position) {

            if (position % 2 == 0) {
                return new Y_DividerBuilder()
                        .setRightSideLine(true, Color.parseColor("#dddddd"), 1f, 0, 0)
                        .setBottomSideLine(true, Color.parseColor("#dddddd"), 1f, 0, 0)
                        .create();
            } else {
                return new Y_DividerBuilder()
                        .setBottomSideLine(true, Color.parseColor("#dddddd"), 1f, 0, 0)
                        .create();
            }
        }
    }

    /**
     * Ignored while a refresh is pending. Otherwise page goes back to 1, so the success callback
     * clears the list before adding the results.
     */
    @Override
    public void onRefresh() {

        if (refreshing) {
            return;
        }

        refreshing = true;
        page = 1;
        initWeChat();
    }

    /**
     * Sends the current page and handles both outcomes. requestPage captures the page at send time
     * because onRefresh or onLoadMore can change page before the callback runs.
     */
    public void initWeChat() {

        final int requestPage = page;
        Parameter parameter = new Parameter();
        parameter.add("page", page);
        ApiExecutor.request("/api/coupon/list", parameter, new ApiExecutor.ResultCallback() {

            @Override
            public void fail(String errorMsg) {
                showShortToast("查询失败，请检查网络设置-board-thread-list-2");
                // Rolls back a failed load-more only if page has not moved since. For example,
                // page 3 failing leaves page at 2, so the next load-more asks for 3 again. Page 1
                // is never decremented.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                // Every in-progress flag and indicator is cleared, so both refresh and load-more
                // can be tried again.
                couponsView.setLoadingMore(false);
                refreshLayout.setRefreshing(false);
                loadingMore = false;
                refreshing = false;
            }

            @Override
            public void onSuccess(ApiResult apiResult) {

                ExpPager pager = apiResult.getData("pager", ExpPager.class);
                List<ExpCoupon> coupons = apiResult.getDataAsList("coupons", ExpCoupon.class);

                // The page captured when the request was sent decides whether to clear.
                if(requestPage == 1){
                    CouponsActivity.this.coupons.clear();
                    couponAdapter.notifyDataSetChanged();
                }

                if (CollectionUtils.isNotEmpty(coupons)) {
                    CouponsActivity.this.coupons.addAll(coupons);
                    couponAdapter.notifyDataSetChanged();
                }

                // Visibility follows the whole accumulated list, not this response. An empty later
                // page keeps earlier coupons shown, while an empty first page shows the result
                // tip.
                if (CollectionUtils.isNotEmpty(CouponsActivity.this.coupons)) {
                    resultTip.setVisibility(View.GONE);
                    couponsView.setVisibility(View.VISIBLE);
                } else {
                    resultTip.setVisibility(View.VISIBLE);
                    couponsView.setVisibility(View.GONE);
                }

                loadingMore = false;
                refreshing = false;
                refreshLayout.setRefreshing(false);
                couponsView.setLoadingMore(false);
                // Load-more stays enabled only while getPage() is below getTotal(). For example, 2
                // of 5 keeps it on, while 5 of 5 or a missing pager turns it off.
                couponsView.setLoadMoreEnabled(
                        pager == null || pager.getPage() >= pager.getTotal() ? false : true);

            }
        });
    }

    /**
     * Skipped while a load-more is pending. Otherwise page is advanced before the request, and the
     * fail callback rolls it back.
     */
    @Override
    public void onLoadMore() {

        if (loadingMore) {
            return;
        }
        loadingMore = true;
        page++;
        initWeChat();

    }
}
