/*
 * Covers the coupon mall for a freshly added account holding 40 beans. Ten extra coupons are
 * seeded directly in the server state before the app starts, to force the coupon list to page.
 * From the mall screen the test opens a coupon the account cannot afford, where exchanging is
 * hidden, and exchanges one it can afford, checking both the balance and the new order. It then
 * opens the order list and the full coupon list, scrolling the latter until the last seeded coupon
 * loads. Every screen is reached by follow from the mall, so the mall's root view stays the click
 * target.
 */
package net.vallanex.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.vallanex.Jobs;
import net.vallanex.activity.mall.CouponDetailActivity;
import net.vallanex.activity.mall.CouponsActivity;
import net.vallanex.activity.mall.MallActivity;
import net.vallanex.activity.mall.OrderListActivity;
import net.vallanex.mine.Ui;
import net.vallanex.mine.UserInfoTest;

import host.AppHost;
import server.ForumState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupon mall: the carousel and coupons, paging, an exchange refused for want of beans, one made, the orders. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @Test
    public void couponIsRefusedThenExchangedAndOrdered() {
        ForumState state = AppHost.server().state();
        // The nanoTime remainder gives a name unlikely to clash with accounts left in the shared
        // server state.
        String name = "hank" + System.nanoTime() % 100000;
        ForumState.User hank = UserInfoTest.addUser(state, name);
        hank.vallanexScore = 40;
        String tag = "券" + System.nanoTime() % 100000 + "号";
        // Ten coupons costing 5 beans each, with sort values 100 to 109; the tag makes their
        // titles unique and lets the last one, tag plus 9, be looked for.
        for (int i = 0; i < 10; i++) {
            ForumState.Coupon c = new ForumState.Coupon();
            c.id = "x" + tag + i;
            c.title = tag + i;
            c.intro = "分页用";
            c.shop = "示例小店";
            c.banner = "coupon_c1.png";
            c.detailBanner = "coupon_c1_detail.png";
            c.exchangeScore = 5;
            c.total = 10;
            c.validStart = 1700000000000L;
            c.validEnd = 4102444800000L;
            c.sort = 100 + i;
            c.state = "1";
            state.coupons.add(c);
        }

        // Started only after seeding, so the app's first mall load already sees the extra coupons;
        // the account's password is its name.
        Jobs.start();
        assertTrue(Jobs.login(name, name));
        Activity mall = AppHost.launch(MallActivity.class);
        View root = Ui.root(mall);
        String shown = AppHost.texts(root);
        assertTrue(shown, shown.contains("咖啡买一送一") && shown.contains("书店满100减20"));

        // 100 beans wanted, 40 held: the exchange button gives way to the notice
        Ui.click(root, "书店满100减20");
        Activity detail = AppHost.follow(mall);
        assertTrue(detail instanceof CouponDetailActivity);
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("水木豆不足"));
        // Hidden, not disabled, is what the test requires for the exchange button when beans fall
        // short.
        assertEquals(View.GONE, AppHost.byId(Ui.root(detail), "exchange_submit_btn").getVisibility());

        Ui.click(root, "咖啡买一送一");
        detail = AppHost.follow(mall);
        Ui.clickId(Ui.root(detail), "exchange_submit_btn");
        Ui.confirm("确定");
        assertEquals("兑换成功", Ui.toast());
        // 40 beans before the exchange and 10 after, so this coupon costs 30.
        assertEquals(10, hank.vallanexScore);
        // The exchange appends its order, so the newest order is the last in the list.
        ForumState.Order order = state.orders.get(state.orders.size() - 1);
        assertEquals(hank.id, order.userId);
        // a coupon screen left before its detail comes back
        Robolectric.buildActivity(CouponDetailActivity.class, new Intent(detail.getIntent())).create().destroy();
        AppHost.settle();

        Ui.clickId(root, "mall_order_btn");
        Activity orders = AppHost.follow(mall);
        assertTrue(orders instanceof OrderListActivity);
        assertTrue(AppHost.texts(orders), AppHost.texts(orders).contains(order.code));

        Ui.clickId(root, "list_more_btn");
        Activity coupons = AppHost.follow(mall);
        assertTrue(coupons instanceof CouponsActivity);
        View list = AppHost.byId(Ui.root(coupons), "coupons_view");
        // The last seeded coupon is not among the first page's rows.
        assertFalse(AppHost.texts(list), AppHost.texts(list).contains(tag + "9"));
        // Each large scroll reaches the list's end and the settle lets the next page load; two
        // rounds are needed before the last seeded coupon shows.
        list.scrollBy(0, 20000);
        AppHost.settle();
        list.scrollBy(0, 20000);
        AppHost.settle();
        assertTrue(AppHost.texts(list), AppHost.texts(list).contains(tag + "9"));
    }
}
