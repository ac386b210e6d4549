/*
 * Shows an article's author name and subject, lets the user pick one report category from a
 * two-column grid of radio items, and sends the report to the server. onCreate first binds the
 * views and installs the adapter, then requests the article whose id comes from the launching
 * intent. The loaded article and the chosen index are shared state that submitReport checks before
 * it sends anything. A successful report closes the screen.
 */
package net.vallanex.activity.report;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.view.form.FormRadio;

public class ReportArticleActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.report_article_activity_back_btn)
    View backBtn;

    @Bind(R.id.report_article_activity_user_id)
    TextView userInfoView;

    @Bind(R.id.report_article_activity_thread_subject)
    TextView subjectView;

    @Bind(R.id.report_article_activity_report_type_container)
    RecyclerView typeList;

    @Bind(R.id.report_article_activity_submit_btn)
    View submitBtn;

    /**
     * Null until the article request succeeds, and submitReport refuses to send while it is null.
     */
    private ExpArticleDto article;

    /**
     * The selected label's own text is sent as the report type, and the array length sets the
     * grid's item count.
     */
    private String[] reportTypes = {"广告类", "人身攻击", "低俗色情", "涉枪涉毒等有害信息", "政治敏感", "其他"};

    /**
     * selectedRadio is the radio currently recorded as chosen, kept so it can be cleared when
     * another one is picked; selectedIndex is its adapter position, with -1 meaning nothing is
     * chosen yet.
     */
    private FormRadio selectedRadio;
    private int selectedIndex = -1;

    private void init() {
        // If the extra is absent, articleId is null and String.format writes the text "null" into
        // the path.
        String articleId = getIntent().getStringExtra("articleId");
        Parameter parameter = new Parameter();
        ApiExecutor.get(ApiRequests.normalizeUrl(String.format("/topic/article/%s", articleId)), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                // The response is mapped into the DTO here, and showArticleInfo skips display if
                // the mapping left it null.
                article = data.format(ExpArticleDto.class);

                showArticleInfo();
            }

            @Override
            public void fail(String msg) {
                showShortToast(msg);
            }
        });
    }

    private void initWeChat() {
        // Binding has to come first because the listener and adapter setup below dereference the
        // bound fields.
        ButterKnife.bind(this);

        backBtn.setOnClickListener(this);

        submitBtn.setOnClickListener(this);


        // A span count of 2 lays the six labels out as three rows of two.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        typeList.setLayoutManager(layoutManager);
        typeList.setAdapter(new TypeAdapter());

    }

    private void showArticleInfo() {
        if (article != null) {
            userInfoView.setText(article.getAccount().getName());
            subjectView.setText(article.getSubject());
        }
    }

    private void submitReport() {
        if (article == null) {
            showShortToast("文章不存在");
            return;
        }

        // The checks run in order, so a missing article is reported before a missing selection.
        if (selectedIndex == -1) {
            showShortToast("请选择举报类型");
            return;
        }
        String type = reportTypes[selectedIndex];
        String articleId = article.getId();
        Parameter parameter = new Parameter();
        parameter.add("articleId", articleId);
        parameter.add("type", type);

        ApiExecutor.getWithAccessToken(ApiRequests.normalizeUrl("/report/article"), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                showShortToast("举报成功");
                // finish runs only on success; on failure the message is toasted and the screen
                // stays open so the user can try again.
                finish();
            }

            @Override
            public void fail(String msg) {
                showShortToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_article_activity_back_btn:
                finish();
                break;
            case R.id.report_article_activity_submit_btn:
                submitReport();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWeChat binds the views before init starts the request, so the callback's
        // showArticleInfo finds the text views already set.
        initWeChat();
        init();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_report_article;
    }

    public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {

        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item is a FormRadio created in code with no inflated layout; the holder casts
            // itemView back to FormRadio.
            FormRadio radio = new FormRadio(ReportArticleActivity.this);
            return new TypeViewHolder(radio);
        }

        @Override
        public void onBindViewHolder(final TypeViewHolder holder, int position) {

            holder.radio.setLabel(reportTypes[position]);

            // The listener reads the holder's position when the event fires rather than the
            // position argument of this bind, so it records the item's current place in the list.
            holder.radio.setOnSelectChangeListener(new FormRadio.SelectListener() {
                @Override
                public void onSelectChanged(boolean isSelected) {
                    // keep only one report type selected at a time
                    if (isSelected && holder.getAdapterPosition() != selectedIndex) {
                        // Example: picking index 1 with nothing chosen records that radio and
                        // index 1; picking index 4 next clears the radio at 1 and records 4.
                        // Selecting an index already recorded, and any deselect event, changes
                        // nothing.
                        if (selectedRadio == null) {
                            selectedRadio = holder.radio;
                            selectedIndex = holder.getAdapterPosition();
                        } else {
                            selectedRadio.setSelected(false);
                            selectedRadio = holder.radio;
                            selectedIndex = holder.getAdapterPosition();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return reportTypes.length;
        }

        public class TypeViewHolder extends RecyclerView.ViewHolder {

            private FormRadio radio;

            public TypeViewHolder(View itemView) {
                super(itemView);
                radio = (FormRadio) itemView;
            }
        }
    }
}
