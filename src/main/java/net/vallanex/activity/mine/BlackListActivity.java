/*
 * Shows the user's blacklist in a refreshable list, lets the user remove entries after 24 hours,
 * and lets them edit a short memo for each entry. onCreate calls registerLayoutListener, which
 * binds the views, builds the adapter and starts the first load. loadBlackList, resolveTypedValue
 * and saveMemo each call the server and update the shared blackList from their callbacks. The
 * adapter reads blackList directly, so changes to it are followed by a notify call, and
 * setupKeyboardListener then switches between the list and the empty-state tip. The loading flag
 * keeps a pull-to-refresh from starting while an earlier refresh is still pending.
 */
package net.vallanex.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.Glide;
import net.vallanex.R;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpBlackDto;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.imageview.CircleImageView;

public class BlackListActivity extends ListenerKeyboardActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.header_view)
    TextViewHeader header;

    @Bind(R.id.item_total_view)
    TextView itemTotalView;

    @Bind(R.id.list_view)
    RecyclerView listView;

    @Bind(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.load_result_tip_group)
    View resultTip;

    @Bind(R.id.search_result_tip_icon)
    ImageView tipIconView;

    @Bind(R.id.search_result_tip)
    TextView tipTextView;

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place and never
     * reassigned, so the adapter keeps reading the same list object.
     */
    List<ExpBlackDto> blackList = new ArrayList<>();

    private BlackListAdapter adapter;

    /**
     * Set only by onRefresh and cleared by both load callbacks, so it guards against overlapping
     * refreshes.
     */
    private boolean loading;

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_black_list;
    }

    /**
     * Fetches the whole blacklist with no parameters and replaces the current contents. A missing
     * "list" field is treated as an empty list, which brings up the empty-state tip.
     */
    private void loadBlackList() {
        Parameter parameter = new Parameter();
        showLoadingDialogAfterDelay();
        ApiExecutor.get("/black/blacklist", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadingDialog();
                List<ExpBlackDto> newList = result.getDataAsList("list", ExpBlackDto.class);
                blackList.clear();
                blackList.addAll(newList == null ? Collections.<ExpBlackDto>emptyList() : newList);
                setupKeyboardListener();
                adapter.notifyDataSetChanged();
                // Both callbacks stop the swipe spinner and clear loading, so a failed request
                // still allows the next pull-to-refresh.
                refreshLayout.setRefreshing(false);
                // The total is the size after replacement; for example, 3 returned entries show
                // "3".
                itemTotalView.setText(String.valueOf(blackList.size()));
                loading = false;
            }
            @Override
            public void fail(String message) {
                dismissLoadingDialog();
                showShortToast(message);
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }

    /**
     * Handles a delete tap on the entry at position. It either shows a notice that the entry is
     * too new, or asks the server to remove it by the blocked account's id.
     */
    private void resolveTypedValue(final int position) {
        final ExpBlackDto black = blackList.get(position);
        long time = black.getCreateTime();
        long now = System.currentTimeMillis();
        // An entry can only be removed 24 hours after it was added.
        if ((now - time) < (24 * 3600 * 1000)) {
            ConfirmDialog.ConfirmDialogBuilder.create(this)
                    .setMessage("自加入黑名单起，24小时后才能移除")
                    .setCancelable(false)
                    .setShowCancelButton(false)
                    .setConfirmText("确认")
                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        // The listener does nothing but return true; the dialog has no other
                        // action.
                        @Override
                        public boolean onClick(View view, ConfirmDialog dialog) {
                            return true;
                        }
                    })
                    .build().show();
        } else {
            Parameter parameter = new Parameter().add("accountid",  black.getBlackAccountId());
            showLoadingDialogAfterDelay();
            ApiExecutor.delete("/black/delblack", parameter, new ApiExecutor.ResultCallback() {
                @Override
                public void onSuccess(ApiResult result) {
                    dismissLoadingDialog();
                    // A missing or non-true "data" field counts as failure, and the server's "msg"
                    // text is shown instead.
                    boolean data = result.getData("data", Boolean.class, false);
                    if (data) {
                        // The entry is found again by indexOf instead of reusing position, because
                        // the list may have changed while the request was pending. If the entry is
                        // no longer found, nothing is removed but the success toast still shows.
                        int index = blackList.indexOf(black);
                        if (index >= 0) {
                            blackList.remove(index);
                            setupKeyboardListener();
                            adapter.notifyItemRemoved(index);
                            itemTotalView.setText(String.valueOf(blackList.size()));
                        }
                        showShortToast("移除成功");
                    } else {
                        String string = result.getData("msg", String.class, "");
                        showShortToast(string);
                    }
                }
                @Override
                public void fail(String message) {
                    dismissLoadingDialog();
                    showShortToast("移除失败");
                }
            });
        }
    }

    /**
     * Shows the empty-state tip and hides the list when blackList is empty, and does the reverse
     * otherwise. It runs after each change to the list's contents.
     */
    private void setupKeyboardListener() {
        if (CollectionUtils.isEmpty(blackList)) {
            resultTip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            resultTip.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One-time setup run from onCreate: binds the views, sets the empty-state icon and text and
     * the header, wires the refresh gesture and the back icon, attaches the adapter and then
     * starts the first load. The adapter has to exist before loadBlackList runs, because the load
     * callback calls adapter.notifyDataSetChanged.
     */
    private void registerLayoutListener() {
        ButterKnife.bind(this);
        tipIconView.setImageResource(R.drawable.black_list_empty);
        tipTextView.setText("小黑屋里没人喔");
        header.setTitle("我的黑名单");
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int i, View view) {
                goBack();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackListAdapter();
        listView.setAdapter(adapter);
        loadBlackList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLayoutListener();
    }

    @Override
    public void onRefresh() {
        // A refresh gesture made while a refresh is pending is ignored; that pending request's
        // callback stops the spinner.
        if (loading) {
            return;
        }
        loading = true;
        loadBlackList();
    }

    class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BlackListActivity.this).inflate(R.layout.item_black, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            // Listeners are set again on every bind, replacing those of the holder's previous
            // item. They read holder.getAdapterPosition at click time, so they follow the item's
            // current position rather than the one bound here.
            holder.bind(blackList.get(position));
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlackListAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                    resolveTypedValue(holder.getAdapterPosition());
                }
            });
            // The save button is visible only while the memo field has focus, so clearing focus
            // before saving hides it again.
            holder.memoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.saveView.setVisibility(View.VISIBLE);
                    } else {
                        holder.saveView.setVisibility(View.GONE);
                    }
                }
            });
            holder.saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.memoView.clearFocus();
                    saveMemo(holder.getAdapterPosition(), holder.memoView.getText().toString());
                }
            });
            holder.memoView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        holder.memoView.clearFocus();
                        saveMemo(holder.getAdapterPosition(), holder.memoView.getText().toString());
                    }
                    // Returning false lets the default handling of the editor action go on after
                    // the memo is saved.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return blackList.size();
        }

        private ItemClickListener itemClickListener;

        public void setOnItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView timeView;
            EditText memoView;
            CircleImageView avatarView;
            View saveView;
            View deleteView;
            View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.item_black_name_view);
                timeView = (TextView) itemView.findViewById(R.id.item_black_time_view);
                memoView = (EditText) itemView.findViewById(R.id.item_black_mome);
                saveView = itemView.findViewById(R.id.save_memo_view);
                avatarView = (CircleImageView) itemView.findViewById(R.id.item_black_avatar_view);
                deleteView = itemView.findViewById(R.id.item_delete_view);
                // Memo input is limited to 20 characters.
                memoView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            }

            public void bind(ExpBlackDto expBlackDto) {
                ExpAccountDto account = expBlackDto.getBlackAccount();
                nameView.setText(account.getName());
                memoView.setText(expBlackDto.getMemo());
                timeView.setText(String.format("%s添加", DateUtils.format(expBlackDto.getCreateTime(), "yyyy-MM-dd HH:mm")));
                // Custom avatars load from a URL built by ApiClient, with a placeholder shown
                // while loading. Default avatars load from getDefaultAvatar without a placeholder.
                // Both kinds pass through AvatarTransformation.
                if (!account.isDefaultAvatar()) {
                    Glide.with(BlackListActivity.this)
                            .load(Uri.parse(ApiClient.buildImageUrl(account.getAvatar())))
                            .placeholder(R.drawable.default_avatar)
                            .transform(new AvatarTransformation(BlackListActivity.this))
                            .into(avatarView);
                } else {
                    Glide.with(BlackListActivity.this)
                            .load(account.getDefaultAvatar())
                            .transform(new AvatarTransformation(BlackListActivity.this))
                            .into(avatarView);
                }
            }


        }
    }

    interface ItemClickListener {
        public abstract void onItemClick(View view, int position);
    }


    /**
     * Sends the memo for the entry at position along with the blocked account id. The memo is set
     * on the local entry before the request goes out. On success the row is rebound; on a false
     * result the server's "message" field is shown.
     */
    private void saveMemo(final int position, String memo) {
        final ExpBlackDto black = blackList.get(position);
        black.setMemo(memo);
        Parameter parameter = new Parameter()
                .add("accountid", black.getBlackAccountId())
                .add("memo", memo);
        showLoadingDialogAfterDelay();
        ApiExecutor.post2("/black/update", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadingDialog();
                boolean data = result.getData("data", Boolean.class, false);
                if (data) {
                    adapter.notifyItemChanged(position);
                    showShortToast("保存成功");
                } else {
                    String message = result.getData("message", String.class, "");
                    showShortToast(message);
                }
            }

            @Override
            public void fail(String message) {
                dismissLoadingDialog();
                showShortToast("保存备注失败");
            }

        });
    }

    /**
     * Opens the blacklist screen; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        context.startActivity(intent);
    }

}
