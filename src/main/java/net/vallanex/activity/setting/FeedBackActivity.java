/*
 * Shows a feedback form where the user types up to 1000 characters and sends them to the
 * addUserOpinion API along with device and app details. onCreate first binds views and wires
 * listeners in initWeChat, then reads the app version name in init. submitOpinion runs only from
 * the confirm button's click and sends that version with the text. A text watcher keeps a
 * character counter and an over-limit warning in step with the input, and a tappable phrase inside
 * the tip text opens a board screen.
 */
package net.vallanex.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.application.App;
import net.vallanex.callback.text.SimpleTextWatcher;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.DeviceUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.support.Parameter;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.textview.EllipseTexView;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.header_view)
    TextViewHeader header;

    @Bind(R.id.activity_feed_back_confirm)
    EllipseTexView confirmView;

    @Bind(R.id.error_view)
    TextView errorView;

    @Bind(R.id.word_number_view)
    TextView wordNumberView;

    @Bind(R.id.activity_feed_back_content_view)
    EditText contentView;

    @Bind(R.id.tip_text_view)
    TextView tipTextView;

    // App版本号
    private String appVersion;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    private void init() {
        PackageInfo packageInfo;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                appVersion = packageInfo.versionName == null ? "null" : packageInfo.versionName;
            }
        } catch (Exception e) {
            Logger.logError(getActivityName(), e.getMessage(), e);
        }
    }

    private void initWeChat() {
        // When the stored readTip flag is false, the confirm button starts greyed and then tracks
        // whether the input is empty; with the default of true its background is never changed
        // here.
        final boolean readTip = SharedPreferencesUtils.getBoolean2(this, "readTip", true);
        // Binding must happen before any view field below is used, because those fields are null
        // until then.
        ButterKnife.bind(this);
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View view) {
                goBack();
            }
        });

        confirmView.setOnClickListener(this);
        if (!readTip) {
            confirmView.setBgColor(ContextCompat.getColor(this, R.color.white_4));
        }
        contentView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Example: typing the 1001st character shows 1001/1000 and makes errorView
                // visible, and deleting back to 1000 hides it again; the count is s.length(),
                // which counts UTF-16 chars.
                wordNumberView.setText(String.format("%s/1000", s.length()));
                if (s.length() > 1000) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    errorView.setVisibility(View.GONE);
                }
                if (!readTip) {
                    if (s.length() == 0) {
                        confirmView.setBgColor(ContextCompat.getColor(FeedBackActivity.this, R.color.white_4));
                    } else {
                        confirmView.setBgColor(ContextCompat.getColor(FeedBackActivity.this, R.color.mainColor));
                    }
                }
            }
        });
        CharSequence charSequence = tipTextView.getText();
        // The clickable span runs from index to index + 5, the five characters of this phrase,
        // which is looked up in the tip text from the layout.
        int index = charSequence.toString().indexOf("水木发展版");

        SpannableString spannable = new SpannableString(charSequence);
        spannable.setSpan(new ColorClickSpan(getResources().getColor(R.color.mainColor), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardActivity.start(FeedBackActivity.this, "e58663d368115596fe43a30e3ff1c43c", "Advice");
            }
        }), index, index + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipTextView.setText(spannable);
        // The transparent highlight hides the tap flash, and LinkMovementMethod is what routes
        // touches on the text to the span's onClick.
        tipTextView.setHighlightColor(Color.TRANSPARENT);
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipTextView.setClickable(true);
    }

    private void submitOpinion() {
        // 开始提交
        String content = contentView.getText().toString();
        // Empty input is rejected with a toast, while text over 1000 characters returns silently
        // because the watcher already shows errorView in that case.
        if (StringUtils.isEmpty((CharSequence) content)) {
            showLongToast("请填写您的意见或建议");
            return;
        }

        if (content.length() > 1000) {
            return;
        }

        // Both callbacks dismiss the loading dialog. On success the screen closes; on failure it
        // stays open, so the text is kept for another try.
        showLoadingDialogAfterDelay();
        Parameter parameter = new Parameter()
                .add("userId", getApp().getLoginUser().getUserId())
                .add("appVersion", appVersion)
                .add("mobileOs", "android")
                .add("osVersion", Build.VERSION.RELEASE)
                .add("mobileBrand", DeviceUtils.getBrand())
                .add("mobileModel", DeviceUtils.getModel())
                .add("opinion", content)
                .add("channel", App.umengChannel);

        ApiExecutor.getWithAccessToken(getApp().getUrl("addUserOpinion"), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                dismissLoadingDialog();
                FeedBackActivity.this.showShortToast("感谢反馈");
                goBack();
            }

            @Override
            public void fail(String errMsg) {
                dismissLoadingDialog();
                Logger.logInfo(getActivityName(), "用户意见提交失败" + errMsg);
                FeedBackActivity.this.showShortToast("提交失败，请稍后重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();

        if (resId == R.id.activity_feed_back_confirm) {
            submitOpinion();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views are bound before init reads the version; appVersion is needed only later, when
        // the user submits.
        initWeChat();
        init();
    }

    /**
     * A clickable span that paints its text in the given colour, with or without an underline, and
     * forwards taps to a View.OnClickListener; with a null listener, taps do nothing.
     */
    class ColorClickSpan extends ClickableSpan {
        private int color = Color.RED;//设置字体颜色
        private boolean underlined = false;//设置字体是否添加下滑线
        private View.OnClickListener listener = null;
        public ColorClickSpan(int color, boolean isUnderLineText, View.OnClickListener listener) {
            this.color = color;
            this.underlined = isUnderLineText;
            this.listener = listener;
        }
        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Replaces the link colour and underline that ClickableSpan's default drawing would
            // apply.
            ds.setColor(this.color);
            ds.setUnderlineText(this.underlined);
        }
    }

}
