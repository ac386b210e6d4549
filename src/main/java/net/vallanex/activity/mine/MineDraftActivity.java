/*
 * Lists the signed-in user's drafts, sorted by last edit time, and lets the user reopen, delete or
 * re-sort them. onResume, the swipe gesture and the sort popup all go through onRefresh, which
 * uses the loading flag so only one fetch runs at a time. registerLayoutListener fetches the list,
 * replaces drafts and calls updateCount to refresh the count label and the empty and full views.
 * DraftAdapter renders drafts plus one footer row and sends item, board and delete taps back to
 * the activity. Tapping an article draft opens the publisher directly, while a reply draft first
 * checks its article on the server.
 */
package net.vallanex.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.thread.PublishArticleActivity;
import net.vallanex.activity.thread.ReplyActivity;
import net.vallanex.application.App;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.KLog;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpDraftDto;
import net.vallanex.support.expDto.ExpPreviewDto;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import com.example.zhouwei.library.CustomPopWindow;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

public class MineDraftActivity extends ListenerKeyboardActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Used only as the denominator of the count label and as the count at which fullView appears;
     * no request sends it.
     */
    public static final int PAGE_SIZE = 10;
    private DraftAdapter draftAdapter;

    @Bind(R.id.header_view)
    TextViewHeader header;

    @Bind(R.id.item_total_view)
    TextView itemTotalView;

    @Bind(R.id.draft_count_full_view)
    View fullView;

    @Bind(R.id.filter_text)
    TextView filterTextView;

    @Bind(R.id.friend_activity_list_view_1)
    RecyclerView listView;

    @Bind(R.id.friend_activity_refresh)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.load_result_tip_group)
    View resultTip;

    /**
     * Shared by the activity and DraftAdapter: the adapter reads it on every bind, so each change
     * here must be followed by a notify call.
     */
    private List<ExpDraftDto> drafts = new ArrayList<>();

    CustomPopWindow filterPopup;
    /**
     * Either "DESC" or "ASC", sent as the "sort" parameter; the popup menu switches it and the
     * label text together.
     */
    String sortOrder = "DESC";

    /**
     * Set by updateCount; after a load it equals the number of drafts loaded, and deleteDraft
     * lowers it by one per successful delete.
     */
    long totalCount = 0;

    /**
     * Set by onRefresh before a fetch and cleared in both callbacks of the draft list request, so
     * a second refresh while one is running does nothing.
     */
    boolean loading = false;

    int selectedPosition = -1;


    private void initViews() {
        // Must run before any field access below, since it fills header, listView and the other
        // bound fields.
        ButterKnife.bind(this);
        filterTextView.setText("最后编辑时间倒序");
        filterTextView.setOnClickListener(this);
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View v) {
                goBack();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        draftAdapter = new DraftAdapter();
        listView.setAdapter(draftAdapter);
        draftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                final ExpDraftDto draft = drafts.get(position);
                // A missing or "0" reply id marks an article draft; any other value is the id of
                // the article the draft replies to.
                if (TextUtils.isEmpty(draft.getReplyId()) || "0".equals(draft.getReplyId())) {
                    PublishArticleActivity.startWithDraft(MineDraftActivity.this, draft.getId());
                }else {
                    // A reply draft can only be opened while the article it replies to still exists
                    Parameter postData = new Parameter().add("id", draft.getReplyId());
                    // The dialog is dismissed in both callbacks, so it never outlives the lookup.
                    showLoadingDialogAfterDelay();
                    ApiExecutor.get(ApiRequests.normalizeUrl(String.format("/topic/article/%s", draft.getReplyId())), postData, new ApiExecutor.ResultCallback() {
                        @Override
                        public void onSuccess(ApiResult apiResult) {
                            // A missing "code" reads as -1, which falls to the else branch and
                            // opens the reply editor like any non-zero code.
                            int code = apiResult.getData("code", Integer.class, -1);
                            // Code 0 is treated as the article being deleted: the user gets a
                            // toast and no editor opens.
                            if (code == 0){
                                showShortToast("该草稿回复的文章已删除");
                            }else {
                                Bundle bundle = new Bundle();
                                // ReplyActivity receives the draft id under "draftId" and not the
                                // article id.
                                bundle.putString("draftId", draft.getId());
                                Intent intent = new Intent(MineDraftActivity.this, ReplyActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            dismissLoadingDialog();
                        }

                        @Override
                        public void fail(String errorMessage) {
                            dismissLoadingDialog();
                            showShortToast("查询文章失败，请稍后重试");
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the draft list in the current sortOrder and replaces drafts with it; only onRefresh
     * calls it, so loading is already true when it runs.
     */
    private void registerLayoutListener() {
        Parameter postData = new Parameter();
        postData.put("sort", sortOrder);
        postData.add("accessToken", App.getInstance().getLoginUser().getExtToken());
        postData.add("access_token", App.getInstance().getLoginUser().getExtToken());
        postData.add("userId", App.getInstance().getLoginUser().getUserId());
        // the v2 request gets its own copy: both are signed on their own threads at the same time
        Parameter v2Data = new Parameter();
        v2Data.putAll(postData);
        ApiExecutor.get("/draft/drafts", postData, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                dismissLoadingDialog();
                // A null list from the response is added as an empty list, so the screen then
                // shows the empty tip.
                List<ExpDraftDto> drafts = apiResult.getDataAsList("list", ExpDraftDto.class);
                // Because onRefresh always sets loading first, the old list is cleared here on
                // each successful load and not appended to.
                if (loading) {
                    MineDraftActivity.this.drafts.clear();
                }
                MineDraftActivity.this.drafts.addAll(drafts == null ? Collections.EMPTY_LIST : drafts);
                // The count passed is the size of the list just loaded, not a server total; for 3
                // drafts the label becomes "3/10".
                updateCount(MineDraftActivity.this.drafts.size());
                draftAdapter.notifyDataSetChanged();
                // Ends the swipe spinner on both success and failure, then frees loading for the
                // next refresh.
                refreshLayout.setRefreshing(false);
                loading = false;
            }
            @Override
            public void fail(String errorMessage) {
                dismissLoadingDialog();
                showLongToast(errorMessage);
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
        // The same list from the v2 API is only logged
        ApiExecutor.fetchString(ApiRequests.normalizeUrl("/apiv2/draft/drafts"), v2Data, new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String data) {
                // The response body is parsed with Gson and its data field decoded before logging;
                // nothing from this request reaches the list.
                String content = new Gson().fromJson(data, CommonEntity.class).getData();
                KLog.logDebug(AppUtils.decodeSafely(content));
            }

            @Override
            public void fail(String errorMessage) {
                KLog.logDebug(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.filter_text){
            // The popup view is inflated again on each tap, so the two menu labels and listeners
            // are set up fresh every time.
            View popView = LayoutInflater.from(this).inflate(R.layout.popup_view_mine_draft, null);
            ((TextView)popView.findViewById(R.id.popup_menu1)).setText("最后编辑时间倒序");
            ((TextView)popView.findViewById(R.id.popup_menu2)).setText("最后编辑时间正序");
            // Listeners go on before the popup is built; they dismiss it through filterPopup,
            // which the assignment below sets.
            bindPopupMenu(popView);
            // Shows the popup below the filter label, shifted 15dp right, with the background
            // dimmed and an outside tap closing it.
            filterPopup = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(popView)
                    .setOutsideTouchable(true)
                    .setBgDarkAlpha(0.9F)
                    .enableBackgroundDark(true)
                    .enableOutsideTouchableDissmiss(true)
                    .create()
                    .showAsDropDown(this.filterTextView, Dp2Px.convert(this, 15), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews binds header, so setTitle must come after it.
        initViews();
        header.setTitle("我的草稿");
    }

    @Override
    public void onRefresh() {
        // Guards against overlapping fetches; the sort popup also comes through here, so a sort
        // change made during a load is only fetched on a later refresh.
        if (loading) {
            return;
        }
        loading = true;
        registerLayoutListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the activity returns to the foreground, so edits made in the
        // publisher or reply screens show up.
        onRefresh();
    }

    private void updateCount(long totalCount) {
        this.totalCount = totalCount;
        // The label always reads count over PAGE_SIZE, for example "4/10" with four drafts.
        this.itemTotalView.setText(String.format("%d/%d", totalCount, MineDraftActivity.PAGE_SIZE));
        // fullView appears once the count reaches PAGE_SIZE: 10 or more shows it, 9 hides it.
        if(this.totalCount >= MineDraftActivity.PAGE_SIZE){
            this.fullView.setVisibility(View.VISIBLE);
        }else {
            this.fullView.setVisibility(View.GONE);
        }
        // The empty state checks the drafts list itself, not the totalCount argument.
        if(CollectionUtils.isEmpty(drafts)){
            resultTip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            resultTip.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void bindPopupMenu(View contentView) {
        View.OnClickListener popupMenuClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The menu listener may run while filterPopup is still null, hence the check
                // before dismissing.
                if (filterPopup != null){
                    filterPopup.dissmiss();
                }
                switch(v.getId()){
                    case R.id.popup_menu1:
                    {
                        sortOrder = "DESC";
                        MineDraftActivity.this.filterTextView.setText("最后编辑时间倒序");
                        break;
                    }
                    case R.id.popup_menu2:
                    {
                        sortOrder = "ASC";
                        MineDraftActivity.this.filterTextView.setText("最后编辑时间正序");
                        break;
                    }
                }
                // A tap on either entry reloads the list, even if the chosen order is the one
                // already in use.
                showLoadingDialogAfterDelay();
                MineDraftActivity.this.onRefresh();
            }
        };
        contentView.findViewById(R.id.popup_menu1).setOnClickListener(popupMenuClickListener);
        contentView.findViewById(R.id.popup_menu2).setOnClickListener(popupMenuClickListener);
    }

    private void refreshDraft(final int position, final ExpDraftDto draft) {
        Parameter postData = new Parameter();
        ApiExecutor.get(String.format("/draft/getdraft/%s", draft.getId()), postData, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                ExpDraftDto data = apiResult.getData("data", ExpDraftDto.class);
                if (data != null) {
                    drafts.set(position, data);
                    draftAdapter.notifyDataSetChanged();
                    selectedPosition = -1;
                }
            }
            @Override
            public void fail(String errorMessage) {
                showLongToast(errorMessage);
            }
        });
    }

    public void confirmDelete(final ExpDraftDto draft) {
        ConfirmDialog.ConfirmDialogBuilder
                .with(this)
                .setMessage("删除后将无法恢复，确认删除？")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onConfirm(View view, ConfirmDialog confirmDialog) {
                        // Deletion only starts from the dialog's confirm callback; the request
                        // runs only after the user confirms.
                        deleteDraft(draft);
                        return true;
                    }
                }).build()
                .show();
    }

    public void deleteDraft(final ExpDraftDto draft) {
        Parameter postData = new Parameter();
        ApiExecutor.delete(String.format("/draft/remove/%s", draft.getId()), postData, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                // A missing "data" reads as false, which shows the server message or a default
                // failure text instead of removing the row.
                Boolean result = apiResult.getData("data", Boolean.class, false);
                if (result) {
                    // Removes the same draft object that was bound to the row, so the right entry
                    // goes even if positions have shifted.
                    drafts.remove(draft);
                    draftAdapter.notifyDataSetChanged();
                    // Lowers the count from its current value, for example 5 to 4, which also
                    // shows the empty tip once drafts is empty.
                    updateCount(MineDraftActivity.this.totalCount - 1);
                    showShortToast("已删除");
                } else {
                    String message = apiResult.getData("message", String.class, "删除失败，请重试");
                    showShortToast(message);
                }
            }
            @Override
            public void fail(String errorMessage) {
                showLongToast(errorMessage);
            }
        });
    }


    /**
     * Lets the activity receive row taps with the adapter position at tap time.
     */
    interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Reads the activity's drafts list directly and appends one footer row after the last draft.
     */
    class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftHolder> {


        private static final int TYPE_ITEM = 11;
        private static final int TYPE_ITEM_IMAGE = 12;
        private static final int TYPE_FOOTER = 13;

        private OnItemClickListener listener;

        @Override
        public int getItemCount() {
            // One extra row for the footer; with no drafts the count is 1 and only the footer
            // exists.
            return drafts.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the last draft is the footer; with 3 drafts that is position
            // 3.
            if (position == drafts.size()) {
                return TYPE_FOOTER;
            }
            // Drafts without previews use the text layout; any preview picks the image layout,
            // which ImageDraftHolder relies on when it reads the first preview.
            if (CollectionUtils.isEmpty(drafts.get(position).getPreviews())) {
                return TYPE_ITEM;
            }
            return TYPE_ITEM_IMAGE;
        }

        @Override
        public void onBindViewHolder(final DraftHolder holder, int position) {
            // The footer row is skipped because FooterHolder returns null for every view getter.
            if (position < drafts.size()) {
                final ExpDraftDto dto = drafts.get(position);
                // isLast hides the divider under the final draft; with 3 drafts only position 2
                // gets true.
                holder.bind(dto, drafts.size() == position + 1);

                holder.getContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both calls use getAdapterPosition at tap time rather than the bound
                        // position, so they stay correct after rows are removed.
                        notifyItemChanged(holder.getAdapterPosition());
                        if (listener != null) {
                            listener.onItemClick(v, holder.getAdapterPosition());
                        }
                    }
                });
                holder.getBoardView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpBoardDto board = dto.getBoard();
                        // Opens the board the draft belongs to, by its id and name.
                        BoardActivity.start(MineDraftActivity.this, board.getId(), board.getName());
                    }
                });
                holder.getDeleteView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(dto);
                        // Closes the swipe menu right away while the confirm dialog is shown.
                        holder.getSwipeMenu().quickClose();
                    }
                });
            }
        }

        @Override
        public DraftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DraftHolder holder;
            // Each view type from getItemViewType maps to its own layout and holder class.
            if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(MineDraftActivity.this).inflate(R.layout.draft_item_footer, parent, false);
                holder = new FooterHolder(view);
            } else if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(MineDraftActivity.this).inflate(R.layout.draft_item, parent, false);
                holder = new TextDraftHolder(view);
            } else {
                View view = LayoutInflater.from(MineDraftActivity.this).inflate(R.layout.draft_item_has_image, parent, false);
                holder = new ImageDraftHolder(view);
            }
            return holder;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Common shape for the adapter: bind fills a row, and the getters expose the views that
         * onBindViewHolder attaches listeners to.
         */
        abstract class DraftHolder extends RecyclerView.ViewHolder {

            public abstract void bind(ExpDraftDto dto, boolean isLast);
            public abstract View getBoardView();
            public abstract View getContainer();
            public abstract View getDeleteView();
            public abstract SwipeMenuLayout getSwipeMenu();

            public DraftHolder(@NonNull View view) {
                super(view);
            }
        }

        /**
         * Holds the footer layout only; its getters return null because onBindViewHolder never
         * binds a footer position.
         */
        class FooterHolder extends DraftHolder {

            public FooterHolder(View view) {
                super(view);
            }

            @Override
            public void bind(ExpDraftDto dto, boolean isLast) {

            }

            @Override
            public View getBoardView() {
                return null;
            }

            @Override
            public View getContainer() {
                return null;
            }

            @Override
            public View getDeleteView() {
                return null;
            }

            @Override
            public SwipeMenuLayout getSwipeMenu() {
                return null;
            }
        }

        /**
         * Row for a draft with no previews; fields are looked up once in the constructor and
         * reused on each bind.
         */
        class TextDraftHolder extends DraftHolder {
            SwipeMenuLayout swipeMenu;
            View container;
            View deleteIcon;
            TextView headerText;
            TextView bodyText;
            TextView timeText;
            TextView boardName;
            View lineView;

            public TextDraftHolder(View view) {
                super(view);
                swipeMenu = (SwipeMenuLayout) view.findViewById(R.id.draft_item_swipemenu);
                container = view.findViewById(R.id.draft_container);
                deleteIcon = view.findViewById(R.id.draft_item_delete_icon);
                headerText = view.findViewById(R.id.header_text);
                bodyText = view.findViewById(R.id.body_text);
                timeText = view.findViewById(R.id.time_before);
                boardName = view.findViewById(R.id.board_name);
                lineView = view.findViewById(R.id.line_view);
            }

            @Override
            public void bind(ExpDraftDto dto, boolean isLast) {
                // Empty subject and body show placeholder texts; the time is formatted with
                // DateUtils.TIME_PATTERN after a "last edited" prefix.
                headerText.setText(TextUtils.isEmpty(dto.getSubject()) ? "无标题" :
                        dto.getSubject());
                bodyText.setText(TextUtils.isEmpty(dto.getBody()) ? "无内容" : dto.getBody());
                timeText.setText(String.format("最后编辑 %s", DateUtils.format(dto.getUpdateTime(), DateUtils.TIME_PATTERN)));
                boardName.setText(dto.getBoard().getTitle());
                if (isLast) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public View getBoardView() {
                return boardName;
            }

            @Override
            public View getContainer() {
                return container;
            }

            @Override
            public View getDeleteView() {
                return deleteIcon;
            }

            @Override
            public SwipeMenuLayout getSwipeMenu() {
                return swipeMenu;
            }
        }

        /**
         * Same row as TextDraftHolder plus a thumbnail taken from the draft's first preview.
         */
        class ImageDraftHolder extends DraftHolder {
            SwipeMenuLayout swipeMenu;
            View container;
            View deleteIcon;
            TextView headerText;
            ImageView thumbnail;
            TextView bodyText;
            TextView timeText;
            TextView boardName;
            View lineView;

            public ImageDraftHolder(View view) {
                super(view);
                swipeMenu = (SwipeMenuLayout) view.findViewById(R.id.draft_item_swipemenu);
                container = view.findViewById(R.id.draft_container);
                deleteIcon = view.findViewById(R.id.draft_item_delete_icon);
                headerText = view.findViewById(R.id.header_text);
                thumbnail = view.findViewById(R.id.item_image_1);
                bodyText = view.findViewById(R.id.body_text);
                timeText = view.findViewById(R.id.time_before);
                boardName = view.findViewById(R.id.board_name);
                lineView = view.findViewById(R.id.line_view);
            }

            @Override
            public void bind(ExpDraftDto dto, boolean isLast) {
                // Safe to read index 0 because this holder is only created for drafts whose
                // preview list is not empty.
                ExpPreviewDto preview = dto.getPreviews().get(0);
                // Loads the preview's private URL into the thumbnail, caching the source data on
                // disk and showing the default attachment drawable while loading or on error.
                Glide.with(MineDraftActivity.this)
                        .load(preview.getPrivateUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.article_attachment_default)
                        .error(R.drawable.article_attachment_default)
                        .into(thumbnail);
                headerText.setText(TextUtils.isEmpty(dto.getSubject()) ? "无标题" :
                        dto.getSubject());
                bodyText.setText(TextUtils.isEmpty(dto.getBody()) ? "无内容" : dto.getBody());
                timeText.setText(String.format("最后编辑 %s", DateUtils.format(dto.getUpdateTime(), DateUtils.TIME_PATTERN)));
                boardName.setText(dto.getBoard().getTitle());
                if (isLast) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public View getBoardView() {
                return boardName;
            }

            @Override
            public View getContainer() {
                return container;
            }

            @Override
            public View getDeleteView() {
                return deleteIcon;
            }

            @Override
            public SwipeMenuLayout getSwipeMenu() {
                return swipeMenu;
            }
        }
    }

    /**
     * The layout must contain every id bound above, or the required-view lookup in bind fails.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_draft;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }
}
