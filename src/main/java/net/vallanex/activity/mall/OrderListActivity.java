/*
 * Shows the user's exchanged coupon orders in a paged list fetched from /api/coupon/order/list.
 * onCreate binds the views, installs a layout listener that resizes a container while the soft
 * keyboard is shown, then requests page 1. Pull-to-refresh resets page to 1 and scroll-to-end
 * increments it, and both go through loadOrders and loadData. The refreshing and loadingMore
 * flags, the page counter and the coupons list are shared between these entry points and the
 * network callbacks, which replace or append rows and switch paging on or off. Tapping a row opens
 * a dialog with a QR code of that coupon's code.
 */
package net.vallanex.activity.mall;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpExchangeCoupon;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.QrCodeUtils;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.dialog.QrCodeDialog;

public class OrderListActivity extends BaseActivity implements View.OnClickListener,
        LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.thread_activity_back_btn_group)
    View backBtn;
    @Bind(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.coupons_view)
    LoadMoreRecyclerView orderListView;
    @Bind(R.id.load_result_tip_group)
    View resultTip;
    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;
    /**
     * Kept so onDestroy can remove the same listener instance it registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * This is the container's own LayoutParams object; the listener changes its height in place
     * and then sets it back on the view.
     */
    ViewGroup.LayoutParams layoutParams;
    /**
     * Height from the layout before any keyboard change; it is restored whenever the keyboard is
     * judged hidden.
     */
    int originalHeight;

    private CouponAdapter adapter = new CouponAdapter();
    /**
     * Backing list for CouponAdapter; only the network callbacks change it, a page-1 response
     * replacing it and later pages appending to it.
     */
    private List<ExpExchangeCoupon> coupons = new ArrayList<>();
    private boolean refreshing = false;
    /**
     * Starts true, so onLoadMore is ignored until the first request finishes; both callbacks reset
     * it to false.
     */
    private boolean loadingMore = true;
    /**
     * 1-based page sent as the "page" parameter; it is changed before a request is made and rolled
     * back after a failed load-more.
     */
    private int page = 1;

    int keyboardHeight = 72; // 键盘收起时窗口高度与可见区域高度之差

    private void setupKeyboardListener() {
        // 键盘弹出或者收起会引起一次页面布局的变化。在onCreate方法中设置这个布局变化的回调，可以适应键盘高度的变化.
        layoutParams = softInputShowResize.getLayoutParams();
        originalHeight = layoutParams.height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 键盘弹出和收起会引起布局变化，在界面layout变化结束的动作中设置高度。

                // 获取当前窗口可见的矩形区域
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // 屏幕高度
                int screenHeight = getWindow().getDecorView().getHeight();

                // Content 区域高度
                int contentHeight = r.bottom - r.top;

                // screenHeight - contentHeight 得到内容与屏幕高度的差，其实可以近似认为下方状态栏和键盘的高度
                int softInputHeight = screenHeight - contentHeight;
                // Example: a decor height of 1920 with a visible frame of 1848 gives 72, which is
                // not above 150, so 72 is stored as keyboardHeight and the original height is
                // restored; if the keyboard then shrinks the frame to 1100, the gap is 820 and the
                // container is set to 820 - 72 = 748.
                if (softInputHeight > 150) {
                    // 键盘弹出时，设置控件的高度
                    layoutParams.height = softInputHeight - keyboardHeight;
                } else {
                    // 键盘收起时，记录高度差并恢复原始高度
                    keyboardHeight = softInputHeight;
                    layoutParams.height = originalHeight;
                }

                softInputShowResize.setLayoutParams(layoutParams);
            }
        };
        // The decor view's observer fires after layout passes of the whole window, including those
        // caused by the keyboard opening or closing.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }


    private void initViews() {
        // Binding must come first: every field used below, and softInputShowResize in
        // setupKeyboardListener, is null until it runs.
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);

        orderListView.setLayoutManager(new LinearLayoutManager(this));
        orderListView.setAdapter(adapter);
        orderListView.setAutoLoadMoreEnable(true);
        // The list's load-more requests reach this activity through onLoadMore; setLoadMoreEnabled
        // in onSuccess decides whether paging stays on.
        orderListView.setLoadMoreListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.thread_activity_back_btn_group) {
            goBack();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews binds the views that setupKeyboardListener reads, and the
        // callbacks of loadOrders use the bound list, tip and refresh views.
        initViews();
        setupKeyboardListener(); // 确保使用软键盘和隐藏软键盘后，布局元素位置不变
        loadOrders();
    }


    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // removeOnGlobalLayoutListener exists from API 16, and older versions only have
            // removeGlobalOnLayoutListener; removing the listener stops the decor view from
            // calling into a destroyed activity.
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A pull while a refresh is pending is dropped; either callback clears the flag.
        if (refreshing) {
            return;
        }

        refreshing = true;
        // Resetting to 1 makes the response replace the list instead of appending to it.
        page = 1;
        loadOrders();
    }

    public void loadOrders() {
        Parameter parameter = new Parameter();
        parameter.add("page", page);
        loadData(parameter);
    }

    private void loadData(Parameter parameter) {

        // The callback uses the page number that was sent, not the `page` field when the response
        // arrives.
        final int requestPage = page;
        ApiExecutor.request("/api/coupon/order/list", parameter, new ApiExecutor.ResultCallback() {


            @Override
            public void onSuccess(final ApiResult result) {
                ExpPager pager = result.getData("pager", ExpPager.class);
                List<ExpExchangeCoupon> coupons = result.getDataAsList("coupons", ExpExchangeCoupon.class);

                // A page-1 response, from onCreate or a refresh, discards the old rows; later
                // pages append to them.
                if (requestPage == 1) {
                    OrderListActivity.this.coupons.clear();
                }

                if (CollectionUtils.isNotEmpty(coupons)) {
                    OrderListActivity.this.coupons.addAll(coupons);
                }

                // The empty tip replaces the list only when the first page comes back empty; an
                // empty later page keeps the rows already shown.
                if (requestPage == 1 && CollectionUtils.isEmpty(coupons)) {
                    orderListView.setVisibility(View.GONE);
                    resultTip.setVisibility(View.VISIBLE);
                } else {
                    orderListView.setVisibility(View.VISIBLE);
                    resultTip.setVisibility(View.GONE);
                }


                adapter.notifyDataSetChanged();

                loadingMore = false;
                refreshing = false;
                refreshLayout.setRefreshing(false);
                orderListView.setLoadingMore(false);
                // Paging stays on while the returned pager's page is below its total: page 2 with
                // total 5 keeps it enabled, page 5 with total 5 turns it off, and a missing pager
                // turns it off.
                orderListView.setLoadMoreEnabled(pager != null
                        && pager.getPage() < pager.getTotal());
            }


            @Override
            public void fail(final String message) {
                showShortToast("查询失败，请检查网络设置-board-thread-list-2");
                // A failed load-more undoes its increment so the same page is asked for next time,
                // e.g. a failed page 3 puts page back to 2; if a refresh or another load-more has
                // already changed page, it is left alone.
                if (requestPage > 1 && page == requestPage) {
                    page = requestPage - 1;
                }
                orderListView.setLoadingMore(false);
                refreshLayout.setRefreshing(false);
                loadingMore = false;
                refreshing = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Ignored while loadingMore is set, which includes the initial load because the flag
        // starts true.
        if (loadingMore) {
            return;
        }

        loadingMore = true;
        page += 1;
        loadOrders();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_coupon_order_list;
    }

    private class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.item_coupon_order, parent, false);
            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CouponViewHolder holder, int position) {
            // Row order is the order of the coupons list: page 1 first, later pages after it.
            final ExpExchangeCoupon coupon = coupons.get(position);
            holder.bind(coupon);
            // The listener captures this row's coupon, so rebinding a recycled holder replaces it
            // with the new coupon's listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QrCodeDialog.QrCodeDialogBuilder builder = QrCodeDialog.QrCodeDialogBuilder.create(OrderListActivity.this);
                    // The QR image is 300 × 300 and encodes the coupon's code in black on white.
                    builder.setQrCode(QrCodeUtils.createQrCode(coupon.getCode(), 300,
                            300, "utf-8", "H", "1", Color.BLACK, Color.WHITE));
                    builder.build().show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }
    }

    private class CouponViewHolder extends RecyclerView.ViewHolder {

        TextView orderNoText;
        ImageView bannerImage;
        TextView titleText;
        TextView scoreText;
        TextView codeText;
        TextView validEndText;
        ImageView stateIcon;

        /**
         * The row's views are looked up once per holder, so bind only sets their content.
         */
        public CouponViewHolder(View itemView) {
            super(itemView);

            orderNoText = (TextView) itemView.findViewById(R.id.order_no);
            bannerImage = (ImageView) itemView.findViewById(R.id.coupon_banner);
            titleText = (TextView) itemView.findViewById(R.id.coupon_title);
            scoreText = (TextView) itemView.findViewById(R.id.exchange_score);
            codeText = (TextView) itemView.findViewById(R.id.coupon_code);
            validEndText = (TextView) itemView.findViewById(R.id.valid_end);
            stateIcon = (ImageView) itemView.findViewById(R.id.state_icon);
        }

        public void bind(final ExpExchangeCoupon coupon) {

            if (coupon.getCoupon() != null) {
                String bannerUrl = coupon.getCoupon().getBannerUrl();
                // When StringUtils.isNotBlank holds for the banner, a 100 × 100 attachment URL is built from it;
                // otherwise bannerUrl is used.
                String bannerCompressUrl = StringUtils.isNotBlank(coupon.getCoupon().getBanner()) ?
                        ApiClient.buildCouponAttachmentUrl(coupon.getCoupon().getBanner(), 100, 100) :
                        bannerUrl;

                // Glide sends these two headers with the banner request.
                LazyHeaders lazyHeaders = new LazyHeaders.Builder()
                        .addHeader("smthphone", "Android")
                        .addHeader("smthver", "Android,3.5.7").build();
                Glide.with(OrderListActivity.this)
                        .load(new GlideUrl(bannerCompressUrl, lazyHeaders))
                        .placeholder(R.drawable.topic_default_img)                                     // 占位图
                        .into(bannerImage);                                                   // 目标view
            } else {
                // Without a coupon, any Glide load still pending for this recycled view is
                // cancelled before the placeholder is set, so an earlier row's banner cannot
                // arrive later.
                Glide.clear(bannerImage);
                bannerImage.setImageResource(R.drawable.topic_default_img);
            }

            orderNoText.setText(coupon.getOrderNo());
            titleText.setText(coupon.getCoupon() != null ? coupon.getCoupon().getTitle() : "");
            scoreText.setText(coupon.getExchangeScore() + "");
            codeText.setText(coupon.getCode());

            // Without a coupon the end time is 0, the epoch, which is before the current date, so
            // such a row gets the overdue icon unless its state is "4".
            Date validEnd = new Date(coupon.getCoupon() != null ? coupon.getCoupon().getValidEnd() : 0);
            validEndText.setText(DateUtils.formatDate(validEnd, "yyyy-MM-dd") + " 过期");


            // 券状态显示
            if ("4".equals(coupon.getState())) {
                stateIcon.setVisibility(View.VISIBLE);
                Glide.with(OrderListActivity.this)
                        .load(resolveAttrResId(R.attr.writtenoff_icon, R.drawable.writtenoff_icon))
                        .into(stateIcon);
                // Returning here gives state "4" precedence over expiry: a written-off coupon does
                // not show the overdue icon.
                return;
            }

            if (validEnd.before(new Date())) {
                stateIcon.setVisibility(View.VISIBLE);
                Glide.with(OrderListActivity.this)
                        .load(resolveAttrResId(R.attr.overdue_icon, R.drawable.overdue_icon))
                        .into(stateIcon);
            } else {
                // Hiding is needed because holders are reused and may still show a previous row's
                // icon.
                stateIcon.setVisibility(View.GONE);
            }
        }
    }
}
