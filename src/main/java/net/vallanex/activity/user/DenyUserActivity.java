/*
 * Screen for banning the author of an article for a number of days. onCreate first binds the views
 * and puts a submit label in the header, then fetches the article by the id passed in the intent
 * and shows its author and board. Tapping the label validates the days and reason fields and posts
 * the ban, closing the screen on success. The fetched article is the shared state, and submission
 * is refused until it has arrived.
 */
package net.vallanex.activity.user;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.Validator;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.textview.EllipseTexView;

public class DenyUserActivity extends BaseActivity {

    @Bind(R.id.header_view)
    TextViewHeader header;

    @Bind(R.id.deny_user_activity_user_id)
    TextView userInfoView;

    @Bind(R.id.deny_user_activity_board_id)
    TextView boardView;

    @Bind(R.id.deny_user_activity_days)
    EditText daysView;

    @Bind(R.id.deny_user_activity_reason)
    EditText reasonView;

    /**
     * Null until the article request succeeds; submitDeny and showArticleInfo both check it before
     * use.
     */
    private ExpArticleDto article;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because the request callback writes to views that are bound here.
        initWeChat();
        init();
    }

    private void init() {
        final String articleId = getIntent().getStringExtra("articleId");
        new Parameter().add("id", articleId);
        String url = ApiRequests.normalizeUrl(String.format("/topic/article/%s", articleId));
        // The article id is carried in the URL path. On failure article stays null and the error
        // message is toasted.
        ApiExecutor.get(url, new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                article = result.format(ExpArticleDto.class);
                showArticleInfo();
            }

            @Override
            public void fail(String errorMessage) {
                showShortToast(errorMessage);
            }
        });
    }

    private void initWeChat() {
        ButterKnife.bind(this);
        EllipseTexView helper = new EllipseTexView(this);
        // The label is 50 by 24 dp with a 2 dp corner radius, each converted to pixels for this
        // screen's density.
        helper.setLayoutParams(new LinearLayout.LayoutParams(Dp2Px.convert(this, 50.0F), Dp2Px.convert(this, 24.0F)));
        helper.setText("封禁");
        helper.setTextColor(getResources().getColor(R.color.white));
        helper.setTextSize(12);
        helper.setBgColor(getResources().getColor(R.color.mainColor));
        helper.setBorderRadius(Dp2Px.convert(this, 2.0F));
        helper.setGravity(Gravity.CENTER);
        header.setRightLayoutView(CollectionUtils.<View>singletonList(helper));
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View view) {
                goBack();
            }
        });
        // A right-icon click submits the ban using whatever the fields hold at that moment.
        header.setRightIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View view) {
                submitDeny();
            }
        });
    }

    private void showArticleInfo() {
        if (article != null) {
            userInfoView.setText(article.getAccount().getName());
            boardView.setText(article.getBoard().getName());
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. The request goes
     * out only when days is non-empty, has no decimal point and is at least 1, and the reason
     * passes StringUtils.isBlank.
     */
    private void submitDeny() {
        // Guards against a tap before the article request has succeeded, or after it failed.
        if (article == null) {
            showShortToast("查询用户异常");
            return;
        }
        String days = daysView.getText().toString();
        String reason = reasonView.getText().toString();
        if (!Validator.isNotEmpty(days)) {
            showShortToast("请输入封禁天数");
            return;
        }
        // A decimal point is rejected with its own toast before parsing, so input like 1.5 never
        // reaches Integer.parseInt.
        if (days.indexOf('.') != -1) {
            showShortToast("封禁天数不能是小数");
            return;
        }
        if (Integer.parseInt(days) < 1) {
            showShortToast("最少封禁一天");
            return;
        }
        if (StringUtils.isBlank(reason)) {
            showShortToast("请输入封禁原因");
            return;
        }

        Parameter parameter = new Parameter();
        parameter.add("explain", reason);
        // The ban targets the article's board and author by name.
        parameter.add("board", article.getBoard().getName());
        parameter.add("account", article.getAccount().getName());
        // Converts whole days to milliseconds; 24L makes the product a long, so 30 days gives
        // 2,592,000,000, which would overflow an int. For 3 days the value is 259,200,000.
        parameter.add("regainTime", Integer.parseInt(days) * 24L * 60 * 60 * 1000);
        String url = ApiRequests.normalizeUrl("/manage/deny");
        ApiExecutor.post2(url, parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // The code is read as a Double; a missing code defaults to 0.0 and so takes the
                // failure branch. Only 1 counts as success.
                int code = result.getData("code", Double.class, 0.0D).intValue();
                if (code == 1) {
                    showShortToast("封禁成功");
                    finish();
                } else {
                    String tip = result.getData("message", String.class, "");
                    // After the prefix is stripped, a status of -7 gets a dedicated toast.
                    // Anything else, including an empty or absent message, gets the generic
                    // failure toast.
                    String tipNo = tip.replace("Deny failed: ", "");
                    if (tipNo.equals("-7")) {
                        showShortToast("用户已经被封禁");
                    } else {
                        showShortToast("封禁失败");
                    }
                }
            }

            @Override
            public void fail(String errorMessage) {
                showShortToast(errorMessage);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_deny_user;
    }
}
