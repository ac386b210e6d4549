/*
 * Drives the points and beans screens end to end against the shared in-process forum state. It
 * seeds a new account with points, beans and two trades, logs in through Jobs, then walks each
 * screen and checks both the shown text and the stored user fields. Later steps reuse activities
 * launched earlier, and they rely on the beans total left by the sign-in step, so the order of
 * steps inside the test matters.
 */
package net.vallanex.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import net.vallanex.Jobs;
import net.vallanex.activity.score.ExchangeRecordActivity;
import net.vallanex.activity.score.ExchangeVallanexScoreActivity;
import net.vallanex.activity.score.GiveVallanexScoreActivity;
import net.vallanex.activity.score.MineScoreActivity;
import net.vallanex.activity.score.MineVallanexScoreActivity;
import net.vallanex.activity.score.SignInActivity;
import net.vallanex.activity.score.VallanexScoreProtocolActivity;
import net.vallanex.mine.Ui;
import net.vallanex.mine.UserInfoTest;

import host.AppHost;
import server.ForumState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points: the trade lists, signing in, exchanging points for beans (its limits refused), the records, giving beans, the rules. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * Appends a finished trade (state "2") created a minute before now, and returns the same user
     * so calls can chain. The id combines the user's id with the number of trades already stored.
     */
    static ForumState.User addTrade(ForumState state, ForumState.User u, String type, int score, String intro) {
        ForumState.Trade t = new ForumState.Trade();
        t.id = u.id + state.trades.size();
        t.userId = u.id;
        t.type = type;
        t.score = score;
        t.intro = intro;
        t.state = "2";
        t.createTime = System.currentTimeMillis() - 60000;
        state.trades.add(t);
        return u;
    }

    @Test
    public void pointsAreListedSignedInExchangedAndGiven() {
        ForumState state = AppHost.server().state();
        // A suffix from the nanosecond clock, below 100000, gives each run a fresh account on the
        // shared state. The same string is then used as both account and password at login.
        String name = "gina" + System.nanoTime() % 100000;
        ForumState.User gina = UserInfoTest.addUser(state, name);
        gina.score = 500;
        gina.vallanexScore = 20;
        addTrade(state, gina, "1", 7, "收入七分");
        addTrade(state, gina, "2", 3, "支出三分");

        Jobs.start();
        assertTrue(Jobs.login(name, name));

        Activity beans = AppHost.launch(MineVallanexScoreActivity.class);
        String shown = AppHost.texts(beans);
        // The joined texts must show each trade as intro, sign and amount in turn, with type "1"
        // as plus and type "2" as minus. No pending-review label may appear for these finished
        // trades.
        assertTrue(shown, shown.contains("20") && shown.contains("收入七分\n+\n7") && shown.contains("支出三分\n-\n3")
                && !shown.contains("等待审核"));

        Activity all = AppHost.launch(MineScoreActivity.class);
        shown = AppHost.texts(all);
        assertTrue(shown, shown.contains("收入七分"));
        Ui.click(Ui.root(all), "支出");
        Ui.clickId(Ui.root(all), "vallanex_score_protocol");
        assertTrue(AppHost.dialog() != null);

        Activity rules = AppHost.launch(VallanexScoreProtocolActivity.class);
        WebView page = (WebView) AppHost.byId(Ui.root(rules), "protocol_webview");
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("水木豆规则"));

        // sign in: the beans grow by the day's reward and the button turns off
        Activity signIn = AppHost.launch(SignInActivity.class);
        Ui.clickId(Ui.root(signIn), "sign_in_btn");
        // With 20 beans seeded and, say, a daily reward of 5, both the user record and the screen
        // must read 25.
        assertEquals(20 + state.signInScore, gina.vallanexScore);
        assertTrue(AppHost.texts(signIn), AppHost.texts(signIn).contains(String.valueOf(20 + state.signInScore)));

        // exchange: not a multiple of the ratio, over the daily limit, then 100 points
        Ui.clickId(Ui.root(beans), "exchange_vallanex_score");
        Activity exchange = AppHost.follow(beans);
        assertTrue(exchange instanceof ExchangeVallanexScoreActivity);
        View root = Ui.root(exchange);
        // Points are read from the live user record just before exchanging, so later checks
        // compare against the current value.
        int points = gina.score;
        assertTrue(AppHost.texts(root), AppHost.texts(root).contains(String.valueOf(points)));
        EditText input = (EditText) AppHost.byId(root, "exchange_score_input");
        input.setText("25");
        Ui.clickId(root, "exchange_submit");
        // 25 is not a multiple of 10, so the form refuses it.
        assertEquals("兑换积分必须大于0并且是10的整数倍", Ui.toast());
        input.setText("1010");
        Ui.clickId(root, "exchange_submit");
        // 1010 passes the multiple-of-10 check but is over the daily limit.
        assertEquals("超过每日可兑换水木豆限制", Ui.toast());
        // Neither refusal may change the points.
        assertEquals(points, gina.score);
        // an amount typed, then cleared
        input.setText("");
        Ui.clickId(root, "exchange_submit");
        assertEquals("请输入兑换积分", Ui.toast());
        input.setText("100");
        Ui.clickId(root, "exchange_submit");
        assertEquals("兑换申请提交成功，请等待管理员审核", Ui.toast());
        // The 100 points leave the account at once, even though the exchange still awaits
        // approval.
        assertEquals(points - 100, gina.score);

        Activity records = AppHost.launch(ExchangeRecordActivity.class);
        assertTrue(AppHost.texts(records), AppHost.texts(records).contains("100积分兑换水木豆"));

        // giving: the form's checks, a refusal (more than she has), then 5 beans to alice; both sides record it
        Activity give = AppHost.launch(GiveVallanexScoreActivity.class);
        Ui.clickId(Ui.root(give), "give_submit");
        assertEquals("请填写赠送水木豆数量", Ui.toast());
        // Both totals are read after sign-in changed them, so the refused amount is exactly one
        // bean more than the account holds.
        int beansBefore = gina.vallanexScore;
        int aliceBefore = state.user("alice").vallanexScore;
        ((EditText) AppHost.byId(Ui.root(give), "give_total")).setText(String.valueOf(beansBefore + 1));
        ((EditText) AppHost.byId(Ui.root(give), "receive_account")).setText("alice");
        Ui.clickId(Ui.root(give), "give_submit");
        // Each submit opens a confirmation first, and the server's answer only shows once settle
        // has run the pending work.
        Ui.confirm("确定");
        AppHost.settle();
        assertEquals("水木豆不足", Ui.toast());
        ((EditText) AppHost.byId(Ui.root(give), "give_total")).setText("5");
        Ui.clickId(Ui.root(give), "give_submit");
        assertTrue(AppHost.texts(AppHost.dialog()).contains("确认赠给用户alice"));
        Ui.confirm("确定");
        AppHost.settle();
        assertEquals("赠送成功", Ui.toast());
        // A successful gift closes the form.
        assertTrue(give.isFinishing());
        assertEquals(beansBefore - 5, gina.vallanexScore);
        assertEquals(aliceBefore + 5, state.user("alice").vallanexScore);
        Activity after = AppHost.launch(MineVallanexScoreActivity.class);
        // Reopening the screen loads the gift as a minus row naming the receiver.
        assertTrue(AppHost.texts(after), AppHost.texts(after).contains("赠给alice\n-\n5"));
    }
}
