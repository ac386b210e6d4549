/*
 * Collects an amount and a receiving account, confirms them in a dialog and sends a transfer
 * request, while resizing a container as the soft keyboard appears and hides. onCreate binds views
 * and click handlers, then installs the same kind of keyboard listener used on the exchange record
 * screen; onDestroy removes it. Pressing submit runs initWeChat, which validates the input and
 * shows the confirm dialog; confirming calls doTransfer, which sends the current field text and
 * leaves the screen on success.
 */
package net.vallanex.activity.score;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.Validator;

public class GiveVallanexScoreActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.activity_back_btn)
    View backBtn;
    @Bind(R.id.give_submit)
    View giveBtn;
    @Bind(R.id.give_total)
    EditText giveTotalView;
    @Bind(R.id.receive_account)
    EditText receiveAccountView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    @Bind(R.id.publish_activity_softinput_show_resize) RelativeLayout softInputShowResize;
    /**
     * Shared with the listener, which edits this one object and re-applies it; originalHeight
     * keeps the height to restore when the keyboard hides.
     */
    ViewGroup.LayoutParams layoutParams;
    int originalHeight;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_give_vallanex_score;
    }

    private void init() {
    }

    private void initViews() {
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);
        giveBtn.setOnClickListener(this);
        init();
    }

    private void setupKeyboardResize() {
        layoutParams = softInputShowResize.getLayoutParams();
        originalHeight = layoutParams.height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {//注意全局layout监听的解绑，否则会造成内存泄漏
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int screenHeight = getWindow().getDecorView().getHeight();
                // A difference above 150 is treated as keyboard shown and the container shrinks by
                // keyboardHeight; otherwise the difference is saved in keyboardHeight and the
                // original height returns.
                int heightDifference = screenHeight - (r.bottom - r.top);//键盘的高度

                if (heightDifference > 150) { //说明键盘是弹出状态
                    layoutParams.height = heightDifference - keyboardHeight;//重新设置adjustResizeLayout高度
                } else {//键盘是隐藏状态
                    keyboardHeight = heightDifference;
                    layoutParams.height = originalHeight;//重新设置adjustResizeLayout高度
                }
                softInputShowResize.setLayoutParams(layoutParams);//重新给adjustResizeLayout布局
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    int keyboardHeight = 72;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.activity_back_btn) {
            goBack();

        } else if (i == R.id.give_submit) {
            // Submit only validates and opens the confirm dialog; the request is sent from the
            // dialog's confirm callback.
            initWeChat();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Runs after initViews because it reads softInputShowResize, which is null before
        // ButterKnife.bind.
        setupKeyboardResize();
    }

    @Override
    protected void onDestroy() {
        // The API 16 check picks removeOnGlobalLayoutListener or the older
        // removeGlobalOnLayoutListener; skipping removal would leave the decor view holding this
        // activity.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    public void initWeChat() {
        String total = giveTotalView.getText().toString();
        String account = receiveAccountView.getText().toString();

        // Checks run in order and each failure shows a toast and returns: blank amount, then an
        // amount that fails Validator or parses to zero or less, such as "0" or "-5", then a blank
        // account.
        if (StringUtils.isBlank(total)) {
            showLongToast("请填写赠送水木豆数量");
            return;
        }

        if (!Validator.isNotEmpty(total) || Double.parseDouble(total) <= 0) {
            showLongToast("请填写正确的水木豆数量");
            return;
        }

        if (StringUtils.isBlank(account)) {
            showLongToast("请填写对方账户");
            return;
        }

        ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder
                .create(this);
        builder.setMessage("确认赠给用户" + account + "\n"
                + total + "水木豆？")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onConfirm(
                            View view,
                            ConfirmDialog dialog) {
                        // doTransfer only starts the request; its result arrives later in the
                        // request callback.
                        doTransfer();
                        return true;
                    }
                });
        builder.build().show();
    }

    private void doTransfer() {
        Parameter parameter = new Parameter();
        // Reads the fields again at confirm time instead of reusing the strings checked in
        // initWeChat.
        parameter.add("vallanexScore", giveTotalView.getText().toString());
        parameter.add("account", receiveAccountView.getText().toString());
        ApiExecutor.request("/api/score/give", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                // Uses the server's message field, with a fixed success text passed as the
                // fallback, then leaves the screen; fail only shows the message, so the inputs
                // stay for another try.
                showShortToast(data.getData("message", String.class, "赠送成功"));
                goBack();
            }

            @Override
            public void fail(String msg) {
                showShortToast(msg);
            }
        });
    }
}
