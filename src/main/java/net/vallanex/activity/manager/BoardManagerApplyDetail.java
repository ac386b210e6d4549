/*
 * Shows one board-manager application and lets the current user record an opinion on it. onCreate
 * binds the views, requests the detail for the "applyId" intent extra, and installs a keyboard
 * layout listener. The detail callback fills apply, board, opinions and mineOpinion, and
 * refreshViews then switches between a read-only view of the user's own opinion and an input form.
 * Choosing from the action sheet stores an attitude code, and submit posts it with the typed text.
 * The opinions list is shared with OpinionAdapter, which reads the field directly. The layout
 * listener resizes a spacer to the keyboard height and is removed in onDestroy.
 */
package net.vallanex.activity.manager;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpBoardManagerApply;
import net.vallanex.support.expDto.ExpBoardManagerOpinion;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.dialog.ActionSheet;

public class BoardManagerApplyDetail extends BaseActivity implements View.OnClickListener, ActionSheet.OnButtonClickListener {

    @Bind(R.id.thread_activity_back_btn_group)
    View backBtn;

    @Bind(R.id.board_title_view)
    TextView boardTitleView;

    @Bind(R.id.apply_user_view)
    TextView applyUserView;

    @Bind(R.id.apply_time_view)
    TextView applyTimeView;

    @Bind(R.id.apply_user_intro_view)
    TextView applyUserIntroView;

    @Bind(R.id.line_view_1)
    View line1;
    @Bind(R.id.line_view_2)
    View line2;

    @Bind(R.id.check_opinion_view_group_1)
    View checkOpinionViewGroup1;

    @Bind(R.id.check_opinion_view_group_2)
    View checkOpinionViewGroup2;

    @Bind(R.id.check_input_group)
    View checkInputGroup;

    // 查看已有意见
    @Bind(R.id.apply_check_attitude_view)
    TextView applyCheckAttitudeView;

    @Bind(R.id.apply_check_opinion_view)
    TextView applyCheckOpinionView;


    @Bind(R.id.other_opinion_group)
    View otherOpinionGroup;

    @Bind(R.id.other_check_opinion_list)
    RecyclerView otherCheckOpinionListView;

    // 发表意见
    @Bind(R.id.check_attitude_group)
    View checkAttitudeGroup;

    @Bind(R.id.apply_check_attitude_view_input)
    TextView checkAttitudeInput;

    @Bind(R.id.apply_check_opinion_view_input)
    EditText checkOpinionInput;

    @Bind(R.id.submit_btn)
    View submitBtn;

    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;
    /**
     * The same params object is changed and set again on every layout pass, rather than being
     * rebuilt.
     */
    ViewGroup.LayoutParams softInputLayoutParams;
    /**
     * Captured once at registration and restored whenever the keyboard is judged closed.
     */
    int originalSoftInputHeight;
    /**
     * Kept in a field so that onDestroy removes the exact instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    private ExpBoardManagerApply apply;
    private ExpBoardDto board;
    /**
     * Replaced as a whole by each detail response. The adapter reads this field at bind time, so
     * it shows whichever list was assigned last.
     */
    private List<ExpBoardManagerOpinion> opinions;
    /**
     * A non-null value switches refreshViews to read-only mode and hides the submit controls.
     */
    private ExpBoardManagerOpinion mineOpinion;
    private OpinionAdapter opinionAdapter = new OpinionAdapter();
    /**
     * Defaults to "1", so submitting without opening the action sheet sends the support code.
     */
    private String attitude = "1";
    /**
     * Starts at 72 and is overwritten with the measured gap each time the keyboard is judged
     * closed. For example, a 1920-pixel decor view with a 1776-pixel visible frame gives 144,
     * which becomes the offset. A later keyboard gap of 920 then sizes the spacer to 776.
     */
    int bottomOffset = 72;

    /**
     * The mode branch runs even before data arrives, while mineOpinion is still null, so the input
     * form is the state shown until a response says otherwise.
     */
    private void refreshViews() {

        if (mineOpinion != null) {
            // 已有本人意见，分组1、2和分割线1、2是显示的
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            this.checkOpinionViewGroup1.setVisibility(View.VISIBLE);
            this.checkOpinionViewGroup2.setVisibility(View.VISIBLE);

            // 发表意见这一堆控件要隐藏
            this.checkInputGroup.setVisibility(View.GONE);
            this.submitBtn.setVisibility(View.GONE);

            // Only the code "1" shows the support label; any other value, including null, shows
            // the non-support label.
            applyCheckAttitudeView.setText("1".equals(mineOpinion.getAttitude()) ? "支持" : "不支持");
            applyCheckOpinionView.setText(mineOpinion.getOpinion());
        } else {
            // 没有本人意见，分组1、2和分割线1、2是隐藏的
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            this.checkOpinionViewGroup1.setVisibility(View.GONE);
            this.checkOpinionViewGroup2.setVisibility(View.GONE);

            // 发表意见这一堆控件要显示
            this.checkInputGroup.setVisibility(View.VISIBLE);
            this.submitBtn.setVisibility(View.VISIBLE);
        }

        if (apply != null) {
            this.applyUserView.setText(apply.getUserName());
            // The apply time is passed to new Date, so it is read as milliseconds since the epoch.
            this.applyTimeView.setText(DateUtils.formatDate(new Date(apply.getApplyTime()), DateUtils.DATE_FORMAT));
            this.applyUserIntroView.setText(apply.getIntro());
        }

        if (board != null) {
            this.boardTitleView.setText(board.getTitle());
        }

        // 有其他意见时才显示意见列表
        if (CollectionUtils.isEmpty(opinions)) {
            this.otherOpinionGroup.setVisibility(View.GONE);
        } else {
            this.otherOpinionGroup.setVisibility(View.VISIBLE);
            // The adapter is only notified in this branch. When the list is empty the group is
            // hidden instead, so stale rows are never visible.
            opinionAdapter.notifyDataSetChanged();
        }
    }


    private void showAttitudeDialog() {
        // The theme is switched before the sheet is constructed, so the sheet is built with the
        // action-sheet style in effect.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setCancelTitle("取消");
        // The button order defines the attitude codes in onButtonClick: index 0 becomes "1"
        // and index 1 becomes "2".
        actionSheet.addButtons("支持", "不支持");
        actionSheet.setOnButtonClickListener(this);
        actionSheet.setCancelable(true);
        actionSheet.showMenu();
    }

    private void submitOpinion() {
        // Submitting before the detail has loaded, or after the load failed, does nothing, because
        // there is no application id to send.
        if (this.apply == null) {
            return;
        }
        // The text is sent as typed, and may be empty.
        final String opinion = this.checkOpinionInput.getText().toString();

        final Parameter parameter = new Parameter();
        parameter.add("applyId", this.apply.getId());
        parameter.add("attitude", this.attitude);
        parameter.add("opinion", opinion);

        ApiExecutor.request("/api/manage/save/opinion", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // A response without a code falls back to -1 and is treated as a failure. Only 0
                // closes the screen.
                int code = result.getData("code", Integer.class, -1);
                if (code == 0) {
                    BoardManagerApplyDetail.this.showShortToast("提交成功");
                    BoardManagerApplyDetail.this.goBack();

                } else {
                    BoardManagerApplyDetail.this.showShortToast("提交失败");
                }
            }

            @Override
            public void fail(String errorMsg) {
                BoardManagerApplyDetail.this.showShortToast("提交失败");
            }
        });
    }

    private void loadApplyDetail() {
        // A missing extra gives null, which is still sent as the id.
        final String applyId = this.getIntent().getStringExtra("applyId");

        final Parameter parameter = new Parameter();
        parameter.add("id", applyId);

        ApiExecutor.request("/api/manage/apply/detail", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // All four fields are overwritten from one response before the single refreshViews
                // call, so the views never mix data from two responses.
                apply = result.getData("apply", ExpBoardManagerApply.class);
                board = result.getData("board", ExpBoardDto.class);
                opinions = result.getDataAsList("opinions", ExpBoardManagerOpinion.class);
                mineOpinion = result.getData("mineOpinion", ExpBoardManagerOpinion.class);
                refreshViews();
            }

            @Override
            public void fail(String errorMsg) {
                BoardManagerApplyDetail.this.showShortToast("查询申请失败");
            }
        });
    }

    private void registerKeyboardListener() {
        // This needs softInputShowResize to be bound already, which is why onCreate calls this
        // after initViews.
        softInputLayoutParams = softInputShowResize.getLayoutParams(); // 获取自定义键盘layout的布局参数
        originalSoftInputHeight = softInputLayoutParams.height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                BoardManagerApplyDetail.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The decor height minus the visible frame height is the part of the window
                // covered by the keyboard or by system bars.
                int height = BoardManagerApplyDetail.this.getWindow().getDecorView().getHeight() - (r.bottom - r.top);
                // A gap above 150 pixels is taken as an open keyboard; anything smaller is treated
                // as system bars only.
                if (height > 150) { // 如果超过150个像素，它可能是一个键盘
                    // 说明键盘是弹出状态
                    softInputLayoutParams.height = height - bottomOffset;
                } else {
                    bottomOffset = height;
                    // 说明键盘是关闭状态
                    softInputLayoutParams.height = originalSoftInputHeight;
                }
                softInputShowResize.setLayoutParams(softInputLayoutParams);
            }
        };

        // The listener is attached to the decor view, so it fires on every layout of the window,
        // not only when the keyboard changes.
        BoardManagerApplyDetail.this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void initViews() {
        // Binding happens first because the listener and adapter setup below use the bound fields.
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        checkAttitudeGroup.setOnClickListener(this);

        // The adapter is attached while opinions is still null. getItemCount then returns 0 until
        // data arrives.
        this.otherCheckOpinionListView.setLayoutManager(new LinearLayoutManager(this));
        this.otherCheckOpinionListView.setAdapter(opinionAdapter);

    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initViews route here, and each id maps to exactly one
        // action.
        switch (v.getId()) {
            case R.id.thread_activity_back_btn_group:
                this.goBack();
                break;

            case R.id.check_attitude_group:
                showAttitudeDialog();
                break;
            case R.id.submit_btn:
                submitOpinion();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: the views must be bound before either the request callback or the
        // keyboard setup touches them.
        initViews();
        loadApplyDetail();
        registerKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        // removeOnGlobalLayoutListener exists from API 16 on; older releases only offer the
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            BoardManagerApplyDetail.this.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            BoardManagerApplyDetail.this.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    @Override
    public void onButtonClick(int index, String title) {
        // The label below follows the same rule as refreshViews, so "2" shows the non-support
        // label.
        this.attitude = "" + (index + 1);
        checkAttitudeInput.setText("1".equals(attitude) ? "支持" : "不支持");
    }


    /**
     * The adapter holds no list of its own; it reads the activity's opinions field on every call.
     */
    class OpinionAdapter extends RecyclerView.Adapter<OpinionAdapter.OpinionViewHolder> {

        @Override
        public void onBindViewHolder(OpinionViewHolder holder, int position) {
            // The position is always below getItemCount, so the list is non-null whenever this
            // runs.
            holder.bind(opinions.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which covers the time before the detail response
            // arrives.
            return opinions == null ? 0 : opinions.size();
        }

        @Override
        public OpinionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated against the parent for its layout params but not attached,
            // because RecyclerView adds it itself.
            View itemView = LayoutInflater.from(BoardManagerApplyDetail.this).inflate(R.layout.manager_apply_check_opinion, parent, false);
            return new OpinionViewHolder(itemView);
        }

        class OpinionViewHolder extends RecyclerView.ViewHolder {

            TextView attitudeView;
            TextView opinionView;
            TextView userNameView;
            TextView timeView;

            public OpinionViewHolder(View itemView) {
                super(itemView);

                // The four text views are looked up once per holder and reused on every rebind.
                this.attitudeView = (TextView) itemView.findViewById(R.id.check_attitude);
                this.opinionView = (TextView) itemView.findViewById(R.id.check_opinion);
                this.userNameView = (TextView) itemView.findViewById(R.id.check_user_name);
                this.timeView = (TextView) itemView.findViewById(R.id.check_time);
            }

            public void bind(ExpBoardManagerOpinion expBoardManagerOpinion) {

                // The same attitude rule applies here: only "1" shows the support label.
                this.attitudeView.setText("1".equals(expBoardManagerOpinion.getAttitude()) ? "支持" : "不支持");
                this.opinionView.setText(expBoardManagerOpinion.getOpinion());
                this.userNameView.setText(expBoardManagerOpinion.getUserName());
                // The creation time is passed to new Date as epoch milliseconds, as the apply time
                // is.
                this.timeView.setText(DateUtils.formatDate(new Date(expBoardManagerOpinion.getCreateTime()), DateUtils.DATE_FORMAT));
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_board_manager_apply_detail;
    }
}
