/*
 * Edits the user's nickname and saves it through the profile update endpoint. launch packs the
 * current nick, gender and birthday into the intent, init reads them back, and submit resends
 * gender and birthday unchanged beside the new nick. While the user types, a watcher updates a
 * count against a limit of 19 characters and shows an error line beyond it. When the readTip
 * preference is false, it also recolors the save button by whether the field is empty.
 */
package net.vallanex.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.callback.text.SimpleTextWatcher;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.Logger;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.support.Parameter;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.textview.EllipseTexView;

public class ChangeUserNickActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_GENDER = "gender";
    public static final String EXTRA_NICK = "nick";
    public static final String EXTRA_BIRTHDAY = "birthday";
    @Bind(R.id.header_view) TextViewHeader header;
    @Bind(R.id.save_nick_btn) EllipseTexView confirmView;
    @Bind(R.id.error_view) TextView errorView;
    @Bind(R.id.word_number_view) TextView wordNumberView;
    @Bind(R.id.activity_feed_back_content_view) EditText contentView;

    /**
     * Values from the launching intent, held only so submit can send them back; gender defaults to
     * 0 when absent.
     */
    private int gender;
    private String nick;
    private String birthday;

    private void init() {
        gender = getIntent().getIntExtra(EXTRA_GENDER, 0);
        nick = getIntent().getStringExtra(EXTRA_NICK);
        birthday = getIntent().getStringExtra(EXTRA_BIRTHDAY);
    }

    private void initWeChat() {
        // The preference defaults to true when unset; only a false value lets this screen change
        // the save button's background.
        final boolean open = SharedPreferencesUtils.getBoolean2(this, "readTip", true);
        ButterKnife.bind(this);

        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View view) {
                goBack();
            }
        });

        confirmView.setOnClickListener(this);
        if (!open) {
            confirmView.setBgColor(ContextCompat.getColor(this, R.color.white_4));
        }

        contentView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Example: typing a 20th character shows "20/19" and makes the error line visible;
                // deleting back to 19 hides it.
                wordNumberView.setText(String.format("%s/19", s.length()));
                if (s.length() > 19) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    errorView.setVisibility(View.GONE);
                }
                if (!open) {
                    if (s.length() == 0) {
                        confirmView.setBgColor(ContextCompat.getColor(ChangeUserNickActivity.this, R.color.white_4));
                    } else {

                        confirmView.setBgColor(ContextCompat.getColor(ChangeUserNickActivity.this, R.color.mainColor));
                    }
                }
            }
        });
        // Set after the watcher is added so the counter, the error line and the button color
        // reflect the starting nickname.
        contentView.setText(nick);
    }

    private void submit() {
        String contentStr = contentView.getText().toString();
        // isEmpty rejects only an empty string, so a nickname made of spaces passes and is sent.
        if (StringUtils.isEmpty(contentStr)) {
            showLongToast("请填写昵称");
            return;
        }
        // Longer names return without a toast; the watcher has already made the error line
        // visible.
        if (contentStr.length() > 19) {
            return;
        }
        showLoadingDialogAfterDelay();
        Parameter parameter = new Parameter().add("nick", contentStr).add("gender", gender).add("birthday", birthday);
        ApiExecutor.post2("/profile/update", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                // The loading dialog is dismissed on both outcomes before any toast or navigation.
                dismissLoadingDialog();
                showShortToast("修改成功");
                goBack();
            }

            @Override
            public void fail(String message) {
                dismissLoadingDialog();
                Logger.logInfo(getActivityName(), "用户昵称提交失败" + message);
                showShortToast("提交失败，请稍后重试");
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_user_nick;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_nick_btn:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first, since initWeChat puts the nick read from the intent into the
        // field.
        init();
        initWeChat();
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    /**
     * Fills the three extras that init reads, under the same keys, and starts the screen from the
     * given activity.
     */
    public static void launch(BaseActivity baseActivity, String nickOld, int genderOld, String birthDay) {
        Intent intent = new Intent(baseActivity, ChangeUserNickActivity.class);
        intent.putExtra(EXTRA_NICK, nickOld);
        intent.putExtra(EXTRA_GENDER, genderOld);
        intent.putExtra(EXTRA_BIRTHDAY, birthDay);
        baseActivity.startActivity(intent);
    }
}
