/*
 * Collects the board name, applicant name, ID card number, mobile number and introduction, rejects
 * the form if any field is blank, and posts the rest as one apply request. onClick routes the back
 * view to goBack and the submit view to submitApply. While a request is in flight the submit
 * button stays disabled, and either answer enables it again.
 */
package net.vallanex.activity.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpBoardManagerApply;
import net.vallanex.util.ApiExecutor;

/**
 * Form for applying as board manager, opened from BoardManagerApply once every condition is met.
 * The board comes from the "boardName" extra when present and can be typed otherwise.
 */
public class BoardManagerSubmitInfo extends BaseActivity implements View.OnClickListener {

    View backBtn;
    EditText boardNameInput;
    EditText nameInput;
    EditText idcardInput;
    EditText mobileInput;
    EditText introInput;
    View submitBtn;

    @Override
    protected int getStatusBarMode() {
        // This is the same status bar mode value that PublishArticleActivity uses.
        return 2;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_board_manager_submit_info;
    }

    private void initViews() {
        backBtn = findViewById(R.id.thread_activity_back_btn_group);
        boardNameInput = (EditText) findViewById(R.id.apply_board_name_input);
        nameInput = (EditText) findViewById(R.id.apply_name_input);
        idcardInput = (EditText) findViewById(R.id.apply_idcard_input);
        mobileInput = (EditText) findViewById(R.id.apply_mobile_input);
        introInput = (EditText) findViewById(R.id.apply_intro_input);
        submitBtn = findViewById(R.id.submit_btn);

        // Only these two views get this activity as click listener, and the switch in onClick
        // handles exactly their two ids.
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // May be null when the extra is absent; the field then stays empty for the user to fill.
        String boardName = getIntent().getStringExtra("boardName");
        if (StringUtils.isNotBlank(boardName)) {
            boardNameInput.setText(boardName);
        }
    }

    /**
     * Every field is required. The application is a first application (type "1"); only an explicit
     * code 0 counts as success, as for the opinions of BoardManagerApplyDetail.
     */
    private void submitApply() {
        String boardName = boardNameInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String idcard = idcardInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String intro = introInput.getText().toString().trim();
        // The values are already trimmed, so a field holding only spaces counts as blank. A single
        // blank field stops the submit and shows one toast.
        if (StringUtils.isAnyBlank(boardName, name, idcard, mobile, intro)) {
            showShortToast("请填写完整的申请信息");
            return;
        }

        final Parameter parameter = new Parameter();
        parameter.add("boardName", boardName);
        parameter.add("applyType", ExpBoardManagerApply.APPLY_TYPE_BOARD_MANANGE);
        parameter.add("name", name);
        parameter.add("idcard", idcard);
        parameter.add("mobile", mobile);
        parameter.add("intro", intro);

        // The button is disabled until the request answers, so repeated taps cannot send duplicate
        // applications.
        submitBtn.setEnabled(false);
        ApiExecutor.request("/api/manage/save/apply", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                submitBtn.setEnabled(true);
                // A missing code defaults to -1 and is therefore read as a failure.
                int code = result.getData("code", Integer.class, -1);
                if (code == 0) {
                    BoardManagerSubmitInfo.this.showShortToast("提交成功");
                    // The form closes only on success. On failure the entered values stay so the
                    // user can submit again.
                    BoardManagerSubmitInfo.this.goBack();
                } else {
                    BoardManagerSubmitInfo.this.showShortToast("提交失败");
                }
            }

            @Override
            public void fail(String errorMsg) {
                submitBtn.setEnabled(true);
                // The error text from ApiExecutor is shown unchanged.
                BoardManagerSubmitInfo.this.showShortToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through and do nothing.
        switch (v.getId()) {
            case R.id.thread_activity_back_btn_group:
                this.goBack();
                break;
            case R.id.submit_btn:
                submitApply();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up only after super.onCreate has run.
        initViews();
    }
}
