/*
 * Lets the user convert their score into another score type at a server-set ratio, within a daily
 * limit and an active date window. initViews binds the views, wires the clicks and a text watcher,
 * then fires two independent requests: one for the exchange config with today's exchanged amount,
 * and one for the user's balances. The stored config is shared state: until it arrives the live
 * conversion does nothing, and submitExchange validates against it before posting. initWeChat runs
 * after binding and installs a layout listener that resizes a placeholder while the soft keyboard
 * shows; onDestroy removes that listener.
 */
package net.vallanex.activity.score;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.Validator;
import net.vallanex.util.ApiExecutor;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpScoreDto;
import net.vallanex.support.expDto.ExpScoreExchangeConfigDto;

public class ExchangeVallanexScoreActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.activity_back_btn)
    View backBtn;

    @Bind(R.id.score_view)
    TextView scoreView;

    @Bind(R.id.newsmthscore_view)
    TextView vallanexScoreView;

    @Bind(R.id.remind_can_exchange_view)
    TextView remindCanExchangeView;

    @Bind(R.id.exchange_score_input)
    EditText exchangeScoreInput;

    @Bind(R.id.exchange_vallanex_score)
    TextView exchangeVallanexScoreInput;

    @Bind(R.id.exchange_intro)
    WebView exchangeIntroView;

    @Bind(R.id.exchange_submit)
    View submitView;
    @Bind(R.id.exchange_submit_disabled)
    View submitDisabledView;

    @Bind(R.id.exchange_record)
    View exchangeRecord;

    /**
     * Set only by showExchangeConfig when the config response is non-null, and null otherwise.
     */
    ExpScoreExchangeConfigDto exchangeConfig;

    /**
     * The amount already exchanged today as reported by the server, defaulting to 0; it feeds both
     * the remaining-amount tip and the daily-limit check on submit.
     */
    int todayExchanged;

    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;

    /**
     * originalHeight is the placeholder's layout height captured before any resize. keyboardHeight
     * starts at 72 and is overwritten with the measured gap whenever the keyboard is judged
     * hidden, so it serves as the baseline gap subtracted when the keyboard shows.
     */
    int originalHeight;
    int keyboardHeight = 72;
    ViewGroup.LayoutParams layoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private void init() {

        ApiExecutor.request("/api/score/exchange/config", new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                ExpScoreExchangeConfigDto expScoreExchangeConfigDto = data.getData("config", ExpScoreExchangeConfigDto.class);
                // A missing exchangeScore falls back to 0 through the default argument.
                int todayExchanged = data.getData("exchangeScore", Integer.class, 0);

                showExchangeConfig(expScoreExchangeConfigDto, todayExchanged);

            }

            @Override
            public void fail(String msg) {
                showShortToast("查询活动失败");
            }
        });

        // This request runs alongside the config request, and neither waits for the other, so
        // their callbacks can arrive in either order.
        ApiExecutor.request("/api/score/getScore", new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {

                int score = data.getData("score", Integer.class, 0);
                ExpScoreDto vallanexScore = data.getData("vallanexScore", ExpScoreDto.class);

                showScore(score, vallanexScore);
            }

            @Override
            public void fail(String msg) {
                showShortToast("查询用户积分失败");
            }
        });
    }

    private void initWeChat() {
        // softInputShowResize is only set after ButterKnife.bind in initViews, which is why
        // initWeChat has to run after it.
        layoutParams = softInputShowResize.getLayoutParams();

        originalHeight = layoutParams.height;

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                Activity activity = ExchangeVallanexScoreActivity.this;

                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //计算出可见屏幕的高度
                int displayHight = r.bottom - r.top;
                //获得屏幕整体的高度
                int hight = activity.getWindow().getDecorView().getHeight();
                //获得键盘高度
                int keyboardHeight = hight - displayHight;
                // Example: a decor height of 1920 and a visible frame of 1200 give a gap of 720,
                // which is over 150 and is treated as the keyboard showing, so with a baseline of
                // 72 the placeholder becomes 648 tall. A small gap from the system bars stays at
                // or below 150, becomes the new baseline, and restores originalHeight.
                if (keyboardHeight > 150) {
                    layoutParams.height = keyboardHeight - ExchangeVallanexScoreActivity.this.keyboardHeight;
                } else {
                    ExchangeVallanexScoreActivity.this.keyboardHeight = keyboardHeight;
                    layoutParams.height = originalHeight;
                }
                softInputShowResize.setLayoutParams(layoutParams);
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void initViews() {
        ButterKnife.bind(this);

        exchangeRecord.setOnClickListener(this);
        submitView.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        exchangeScoreInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the config has arrived, typing leaves the converted field unchanged.
                if (exchangeConfig == null) return;

                if (StringUtils.isNotBlank(s)) {
                    BigDecimal exchangeValue = BigDecimal.valueOf(Double.parseDouble(s.toString()));
                    // Example: with ratio 10, an input of 25 gives 2.5, rounded half up to 3, and
                    // 24 gives 2.4, shown as 2. A ratio of 0 makes BigDecimal.divide throw an
                    // ArithmeticException.
                    BigDecimal vallanexScore = exchangeValue.divide(BigDecimal.valueOf(exchangeConfig.getExchangeRatio()), 0, RoundingMode.HALF_UP);
                    exchangeVallanexScoreInput.setText(vallanexScore.setScale(0).toString());
                } else {
                    exchangeVallanexScoreInput.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        init();
    }


    private void submitExchange() {
        // vallanexScoreStr holds the typed input, and score holds the converted value shown beside
        // it.
        String vallanexScoreStr = exchangeScoreInput.getText().toString();
        String score = exchangeVallanexScoreInput.getText().toString();
        if (StringUtils.isBlank((CharSequence) score)) {
            showShortToast("请输入兑换积分");
            return;
        }

        if (!Validator.isNotEmpty(score)) {
            showShortToast("兑换积分必须是数字");
            return;
        }


        double vallanexScore = Integer.parseInt(vallanexScoreStr);
        // Example: with ratio 10, an input of 25 leaves remainder 5 and is rejected, while 30
        // passes; 0 is rejected outright. The message shows the ratio truncated to an int.
        if (vallanexScore == 0 || vallanexScore % exchangeConfig.getExchangeRatio() != 0) {
            showShortToast("兑换积分必须大于0并且是" + Double.valueOf(exchangeConfig.getExchangeRatio()).intValue() + "的整数倍");
            return;
        }

        // The new total must not exceed the limit. With limit 100, today 60 and input 40, the
        // total is exactly 100 and is accepted.
        if (Integer.parseInt(vallanexScoreStr) + todayExchanged > exchangeConfig.getLimitScore()) {
            showShortToast("超过每日可兑换水木豆限制");
            return;
        }

        Parameter parameter = new Parameter();
        // The typed amount and its converted value are sent as two separate parameters, both as
        // strings read from the views.
        parameter.add("vallanexScore", vallanexScoreStr);
        parameter.add("exchangeScore", score);

        ApiExecutor.request("/api/score/exchange", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                showShortToast("兑换申请提交成功，请等待管理员审核");
                // The screen leaves through goBack only on success; on failure it stays open with
                // a toast.
                goBack();
            }

            @Override
            public void fail(String msg) {
                showShortToast("兑换申请提交失败");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_btn:
                goBack();
                break;
            case R.id.exchange_record:
                startActivity(new Intent(this, ExchangeRecordActivity.class));
                break;
            case R.id.exchange_submit:
                submitExchange();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initWeChat must follow initViews because it reads the layout params of the placeholder
        // that initViews binds.
        initWeChat();
    }

    @Override
    protected void onDestroy() {
        // From API 16 the listener is removed with removeOnGlobalLayoutListener, and below that
        // with the older removeGlobalOnLayoutListener. Removing it stops the decor view's observer
        // from calling into this activity after it is destroyed.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_exchange_vallanex_score;
    }

    private void showExchangeConfig(ExpScoreExchangeConfigDto expScoreExchangeConfigDto, int todayExchanged) {
        if (expScoreExchangeConfigDto == null) return;

        // The config and the daily count are stored before the date check, so the conversion
        // watcher and the submit rules use them even when the window turns out to be closed.
        this.exchangeConfig = expScoreExchangeConfigDto;
        this.todayExchanged = todayExchanged;


        Date end = new Date(expScoreExchangeConfigDto.getEndTime());
        Date start = new Date(expScoreExchangeConfigDto.getBeginTime());

        // The window includes both ends: now must be no later than end and no earlier than start.
        // The begin and end values go straight into Date's millisecond constructor.
        if (!end.before(new Date()) && !start.after(new Date())) {

            // Reaching or passing the daily limit swaps the active submit view for the disabled
            // one.
            if (todayExchanged >= expScoreExchangeConfigDto.getLimitScore()) {
                submitView.setVisibility(View.GONE);
                submitDisabledView.setVisibility(View.VISIBLE);
            } else {
                submitView.setVisibility(View.VISIBLE);
                submitDisabledView.setVisibility(View.GONE);
            }

            // The remaining amount is the limit minus today's total; for example, a limit of 100
            // with 60 used puts 40 into the tip string.
            String cstr = String.format(getResources().getString(R.string.remind_exhange_score_tip), expScoreExchangeConfigDto.getLimitScore() - todayExchanged + "");
            remindCanExchangeView.setText(cstr);

            // The intro is HTML taken from the config and loaded with no base URL.
            exchangeIntroView.loadDataWithBaseURL(null, expScoreExchangeConfigDto.getIntro(), "text/html", "charset=UTF-8", null);
        }else {
            // Outside the window the dialog is not cancelable and ignores outside touches, and
            // both its confirm and cancel listeners leave the screen through goBack.
            ConfirmDialog.ConfirmDialogBuilder.create(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage("兑换活动暂未开始")
                .setConfirmText("关闭")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onConfirm(View view, ConfirmDialog cd) {
                        goBack();
                        return true;
                    }
                }).setCancelListener(new ConfirmDialog.OnCancelListener() {
                    @Override
                    public boolean onCancel() {
                        goBack();
                        return true;
                    }
                }).build().show();
        }
    }

    private void showScore(long score, ExpScoreDto vallanexScore) {
        // Without vallanexScore, neither view is updated, not even the plain score.
        if (vallanexScore == null) return;

        // Appending "" passes a String, because TextView.setText with an int would treat the
        // number as a string resource id.
        scoreView.setText(score + "");

        vallanexScoreView.setText(vallanexScore.getTotal() + "");
    }
}
