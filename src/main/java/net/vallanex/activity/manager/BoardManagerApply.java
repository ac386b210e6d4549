/*
 * Shows the conditions an account must meet to apply as board manager and gates the apply button
 * on them. onCreate binds the views, requests the condition list from /api/manage/apply/condition
 * together with a first page of the user's own applications, then installs a keyboard-resize
 * layout listener. A condition counts as met only when its satisfied value is "1"; the button is
 * enabled when every condition meets that or the list is empty, and a click re-checks before
 * opening BoardManagerSubmitInfo. The "mine" button is shown only when the user has at least one
 * application, and it opens MineBoardManagerApply.
 */
package net.vallanex.activity.manager;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpApplyCondition;
import net.vallanex.support.expDto.ExpBoardManagerApply;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.view.icon.FontIconView;

public class BoardManagerApply extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.condition_list)
    RecyclerView conditionListView;
    @Bind(R.id.apply_manager_btn)
    TextView applyManagerBtn;
    @Bind(R.id.thread_activity_back_btn_group)
    View backBtn;
    @Bind(R.id.mine_apply_btn)
    TextView mineApplyBtn;
    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;
    /**
     * Taken from the launching intent's "boardName" extra; it may become null, which onClick
     * treats like an empty name.
     */
    private String boardName = "";
    private ConditionAdapter adapter = new ConditionAdapter();
    /**
     * Changed only by the success callback of loadConditions; the adapter, updateApplyButton and
     * allConditionsSatisfied read it.
     */
    private List<ExpApplyCondition> conditions = new ArrayList<>();

    /**
     * Kept so onDestroy removes the exact listener it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    ViewGroup.LayoutParams layoutParams;
    int originalHeight;

    int keyboardHeight = 72; // 键盘收起时窗口高度与可见区域高度之差

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_board_manager_apply;
    }


    private void initViews() {

        boardName = getIntent().getStringExtra("boardName");

        // setOnClickListener also makes each view clickable, so this must run before
        // updateApplyButton, which may later make the apply button unclickable.
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);
        applyManagerBtn.setOnClickListener(this);
        mineApplyBtn.setOnClickListener(this);

        conditionListView.setLayoutManager(new LinearLayoutManager(this));
        conditionListView.setAdapter(adapter);
    }


    private void loadMineApplyStatus() {
        Parameter parameter = new Parameter();
        // Only the first page is requested, because the result is used just to decide whether any
        // application exists.
        parameter.put("page", 1);
        ApiExecutor.request("/api/manage/apply/list", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(final ApiResult result) {

                List<ExpBoardManagerApply> applylist = result.getDataAsList("applyList", ExpBoardManagerApply.class);
                // An empty or missing list hides the button; one entry is enough to show it.
                mineApplyBtn.setVisibility(CollectionUtils.isEmpty(applylist) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void fail(final String message) {
                mineApplyBtn.setVisibility(View.GONE);

            }
        });
    }

    private void updateApplyButton() {
        // With no conditions the button is enabled, which matches allConditionsSatisfied returning
        // true for an empty list.
        if (CollectionUtils.isEmpty(conditions)) {

            applyManagerBtn.setClickable(true);
            applyManagerBtn.setText("立即申请");
            applyManagerBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.mainColor));

            return;
        }

        boolean allSatisfied = true;
        for (ExpApplyCondition condition : conditions) {
            // Only "1" counts as met, the same rule as the click check in
            // allConditionsSatisfied.
            if (!"1".equals(condition.getSatisfied())) {
                allSatisfied = false;
                break;
            }
        }
        
        if (allSatisfied) {
            applyManagerBtn.setClickable(true);
            applyManagerBtn.setText("立即申请");
            applyManagerBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.mainColor));

        } else {
            // Making it unclickable blocks taps, and onClick still re-checks through
            // allConditionsSatisfied.
            applyManagerBtn.setClickable(false);
            applyManagerBtn.setText("当前账号不符合申请条件");
            applyManagerBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.board_manager_apply_button_error_background));

        }


    }

    // 返回所有版主申请条件是否满足
    private boolean allConditionsSatisfied() {

        // Returns at the first unmet condition; an empty list yields true.
        for (ExpApplyCondition condition : conditions) {
            if (!"1".equals(condition.getSatisfied())) {
                return false;
            }
        }
        return true;
    }


    private void loadConditions() {

        ApiExecutor.request("/api/manage/apply/condition", new Parameter(), new ApiExecutor.ResultCallback() {


            @Override
            public void onSuccess(final ApiResult result) {
                // This local list shadows the field, so the field is written through
                // BoardManagerApply.this below.
                List<ExpApplyCondition> conditions = result.getDataAsList("conditions", ExpApplyCondition.class);

                // A non-empty response is appended to what the field already holds; an empty or
                // missing one clears it.
                if (CollectionUtils.isNotEmpty(conditions)) {
                    BoardManagerApply.this.conditions.addAll(conditions);
                } else {
                    BoardManagerApply.this.conditions.clear();
                }

                // The button state is computed before the rows are redrawn, and both use the field
                // just updated.
                updateApplyButton();
                adapter.notifyDataSetChanged();

            }


            @Override
            public void fail(final String message) {
                // On failure the list and the button keep their current state.
                showShortToast("获取条件失败");
            }
        });


        // Sent right after the conditions request without waiting for it; the two callbacks touch
        // different views, so either may finish first.
        loadMineApplyStatus();

    }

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
                // Example: with a stored collapsed gap of 72 and a keyboard gap of 820, the
                // container height becomes 820 - 72 = 748.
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
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.thread_activity_back_btn_group) {
            goBack();
        } else if (v.getId() == R.id.mine_apply_btn) {
            startActivity(new Intent(this, MineBoardManagerApply.class));
        } else if (v.getId() == R.id.apply_manager_btn) {

            // Checked again here because the click listener stays installed whatever the button
            // shows.
            if (allConditionsSatisfied()) {

                Intent intent = new Intent(this, BoardManagerSubmitInfo.class);
                // The extra is left out when boardName is null or empty.
                if (!TextUtils.isEmpty(boardName)) {
                    intent.putExtra("boardName", boardName);
                }
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // setupKeyboardListener only needs the container that initViews has already bound, so it
        // can run after the requests are sent.
        loadConditions();
        setupKeyboardListener();
    }


    @Override
    protected void onDestroy() {
        // removeOnGlobalLayoutListener needs API 16; earlier versions only offer
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    class ConditionAdapter extends RecyclerView.Adapter<ConditionAdapter.ConditionViewHolder> {

        @Override
        public ConditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BoardManagerApply.this).inflate(R.layout.manager_apply_condition, parent, false);
            return new ConditionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ConditionViewHolder holder, int position) {
            final ExpApplyCondition condition = conditions.get(position);
            holder.bind(condition);
        }

        @Override
        public int getItemCount() {
            return conditions.size();
        }

        class ConditionViewHolder extends RecyclerView.ViewHolder {

            TextView conditionText;
            FontIconView satisfiedIcon;

            public ConditionViewHolder(View itemView) {
                super(itemView);
                conditionText = (TextView) itemView.findViewById(R.id.condition_content);
                satisfiedIcon = (FontIconView) itemView.findViewById(R.id.condition_satisfied);
            }

            public void bind(final ExpApplyCondition condition) {
                conditionText.setText(condition.getCondition());
                // Met conditions ("1") get the success glyph in greenColor2, and every other value
                // gets the error glyph in borderColor.
                satisfiedIcon.setText("1".equals(condition.getSatisfied()) ? R.string.iconfont_condition_success : R.string.iconfont_condition_error);
                satisfiedIcon.setIconColor(ContextCompat.getColor(BoardManagerApply.this, "1".equals(condition.getSatisfied()) ? R.color.greenColor2 : R.color.borderColor));

            }
        }
    }
}
