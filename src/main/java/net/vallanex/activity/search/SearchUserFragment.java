/*
 * Searches accounts by keyword and lists them below a header row, each row with a follow button. A
 * search first fetches the blacklist when logged in, then fetches accounts for the keyword and
 * marks each blacklisted one before refreshing the list. If the blacklist fetch is skipped or
 * fails, the account query still runs. The adapter reads the fragment's accounts field directly,
 * so replacing that field and calling notifyDataSetChanged is how new results reach the screen. A
 * SearchListener hears when loading starts, finishes or fails. The root view is cached across
 * onCreateView calls, and an event-bus listener reruns the account query on SEARCH_DATA_REFRESH.
 */
package net.vallanex.activity.search;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.application.App;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.TextHighlighter;
import net.vallanex.util.ApiUrls;
import net.vallanex.util.ApiClient;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpBlackDto;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.imageview.CircleImageView;

public class SearchUserFragment extends SearchBaseFragment {
    private final static int MAX_ITEMS = 110;
    private RecyclerView resultList;
    private TextView resultTip;

    private UserAdapter adapter;
    private SearchListener listener;
    /**
     * False while a query runs, true after a successful account response; clearLoaded also resets
     * it.
     */
    private boolean loaded;
    private String keyword;

    private LayoutInflater inflater;
    private ViewGroup container;
    private View emptyTipGroup;
    private View rootView;
    private List<ExpAccountDto> accounts = new ArrayList<>();
    /**
     * Filled from /black/blacklist and kept between searches; it stays as it was when the user is
     * logged out or the fetch fails.
     */
    List<ExpBlackDto> blackList = new ArrayList<>();
    /**
     * Reruns only the account query with the current keyword and the blacklist already held,
     * without fetching the blacklist again.
     */
    private AppEventListener refreshListener = new AppEventListener() {
        @Override
        public void onEvent(Object data) {
            loadAccounts();
        }
    };

    /**
     * Every path ends in loadAccounts, so a logged-out user or a failed blacklist request still
     * gets results, just without fresh blacklist marks.
     */
    private void loadBlacklist() {
        if (!getApp().isLoggedIn()) {
            loadAccounts();
            return;
        }
        Parameter params = new Parameter();
        ApiExecutor.get("/black/blacklist", params, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                List<ExpBlackDto> list = result.getDataAsList("list", ExpBlackDto.class);
                blackList.clear();
                // A null list from the response becomes an empty one, which empties blackList
                // rather than keeping the old entries.
                blackList.addAll(list == null ? Collections.EMPTY_LIST : list);
                loadAccounts();
            }

            @Override
            public void fail(String reason) {
                loadAccounts();
            }
        });
    }


    private void loadAccounts() {
        // Loading is flagged and announced before the request, so the listener can show progress
        // until onLoadFinished or onAction arrives.
        loaded = false;
        if (listener != null) {
            listener.onLoadStarted(this);
        }
        Parameter params = new Parameter();
        params.add("keyword", keyword);
        ApiExecutor.get(ApiUrls.normalizeUrl("/search/account"), params, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // The listener is told loading finished before accounts is replaced and the list
                // redrawn.
                loaded = true;
                if (listener != null) {
                    listener.onLoadFinished(SearchUserFragment.this);
                }
                accounts = result.getDataAsList("accounts", ExpAccountDto.class);
                // For each result, a probe is built from the first blacklist entry's accountId and
                // the result's id, and contains() compares it through ExpBlackDto's equals; that
                // same owner id is used for every probe.
                if (CollectionUtils.isNotEmpty(blackList)) {
                    String accountId = blackList.get(0).getAccountId();
                    for (ExpAccountDto accountDto : accounts) {
                        ExpBlackDto expBlackDto = new ExpBlackDto();
                        expBlackDto.setAccountId(accountId);
                        expBlackDto.setBlackAccountId(accountDto.getId());
                        accountDto.setBlack(blackList.contains(expBlackDto));
                    }
                }
                adapter.notifyDataSetChanged();
                // No results hide the list and show the tip group instead; any results do the
                // reverse.
                if (CollectionUtils.isEmpty(accounts)) {
                    emptyTipGroup.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                } else {
                    emptyTipGroup.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(String msg) {
                // On failure, accounts and loaded keep their previous values, and the listener
                // gets the same message through onAction.
                showMessage("查询失败");
                if (listener != null) {
                    listener.onAction("查询失败", SearchUserFragment.this);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void clearLoaded() {
        loaded = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Stored because initView inflates through this field rather than a parameter.
        this.inflater = inflater;
        if (rootView == null) {
            initView(container);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Removing before adding keeps refreshListener from being registered twice when
        // onCreateView runs again for the cached view.
        AppEventBus.getInstance().removeListener(AppEventBus.SEARCH_DATA_REFRESH, refreshListener);
        AppEventBus.getInstance().addListener(AppEventBus.SEARCH_DATA_REFRESH, refreshListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreateView, so the bus no longer
        // triggers queries for this fragment.
        AppEventBus.getInstance().removeListener(AppEventBus.SEARCH_DATA_REFRESH, refreshListener);
        super.onDestroy();
    }


    private void openUserInfo(String username) {
        // Navigation stops when checkLogin returns false.
        if (!App.getInstance().checkLogin(getActivity())) {
            return;
        }
        UserInfoActivity.start(getBaseActivity(), username);
    }

    @Override
    public void search(String keyword) {
        // Calls before the view exists are ignored and the keyword is not stored; setKeyword sets
        // it ahead of time, and initView's first load uses it.
        if (rootView == null) {
            return;
        }
        this.keyword = keyword;
        loadBlacklist();
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void initView(ViewGroup container) {
        this.container = container;
        rootView = inflater.inflate(R.layout.activity_search_fragment_layout, container, false);
        emptyTipGroup = rootView.findViewById(R.id.search_result_tip_group);
        resultTip = rootView.findViewById(R.id.search_result_tip);
        resultList = rootView.findViewById(R.id.search_result_list_view);
        adapter = new UserAdapter();
        resultList.setAdapter(adapter);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position passed in counts the header row, so adapter position 3 maps to
                // accounts.get(2).
                ExpAccountDto accountDto = accounts.get(position - 1);
                openUserInfo(accountDto.getNameNoHtml());
            }
        });
        // The first search runs as soon as the view is built, using whatever keyword setKeyword
        // stored, possibly null.
        loadBlacklist();
    }

    @Override
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public class UserAdapter extends RecyclerView.Adapter<UserAdapter.AccountViewHolder> {
        private ItemClickListener listener;
        /**
         * Only position 0 gets TYPE_HEADER; every other row is a user row.
         */
        private int TYPE_HEADER = 11;
        private int TYPE_USER = 12;

        /**
         * One row per account plus the header, e.g. 4 accounts give 5 rows; with no accounts the
         * header is still counted.
         */
        @Override
        public int getItemCount() {
            // position 0 is the header row
            return accounts.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_USER;
            }
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            // Header rows bind nothing; a user row binds the account at position minus 1 and gets
            // new click listeners on every bind.
            if (getItemViewType(position) == TYPE_USER) {
                ExpAccountDto accountDto = accounts.get(position - 1);
                holder.bind(accountDto);
                ((UserViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is rebound before the click is forwarded, and the forwarded
                        // position is the adapter position, header included.
                        notifyItemChanged(holder.getAdapterPosition());
                        if (listener != null) {
                            listener.onItemClick(v, holder.getAdapterPosition());
                        }
                    }
                });
                ((UserViewHolder) holder).followText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // follow gets the account captured at bind time plus this holder's button
                        // views, and updates them directly on success.
                        follow(accountDto, ((UserViewHolder) holder).followText, ((UserViewHolder) holder).followLayout);
                    }
                });
            }
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than TYPE_USER gets the header layout.
            if (viewType == TYPE_USER) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_item_search_user,
                        parent, false);
                return new UserViewHolder(view);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_item_search_header,
                        parent, false);
                return new HeaderViewHolder(view);
            }
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }



        abstract class AccountViewHolder extends RecyclerView.ViewHolder {
            public AccountViewHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(ExpAccountDto accountDto);
        }

        class HeaderViewHolder extends AccountViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ExpAccountDto expAccountDto) {

            }
        }

        class UserViewHolder extends AccountViewHolder {

            private CircleImageView avatarView;
            private TextView nameView;
            private TextView nickView;
            private EllipseLinearLayout followLayout;
            private TextView followText;

            public UserViewHolder(View itemView) {
                super(itemView);
                avatarView = (CircleImageView) itemView.findViewById(R.id.item_friend_avatar_view);
                nameView = (TextView) itemView.findViewById(R.id.item_friend_name_view);
                nickView = (TextView) itemView.findViewById(R.id.item_friend_nick_view);
                followLayout = (EllipseLinearLayout) itemView.findViewById(R.id.item_friend_name_btn);
                followText = (TextView) itemView.findViewById(R.id.item_friend_name_btn_text);
                // These are only the defaults; bind overwrites the button state for each account.
                followText.setEnabled(true);
                followText.setText("+ 关注");
            }

            @Override
            public void bind(ExpAccountDto account) {
                // If the context is null or the activity is destroyed, the early return skips the
                // rest of bind, so name, nick and button keep whatever the recycled row last
                // showed.
                if (account != null) {
                    if(account.isDefaultAvatar()) {
                        if (AppUtils.isContextNull(getContext())) {
                            return;
                        }
                        Glide.with(getContext()).load(account.getDefaultAvatar())
                                .transform(new AvatarTransformation(getContext()))
                                .into(avatarView);
                    } else {
                        if (AppUtils.isActivityDestroyed(getBaseActivity())) {
                            return;
                        }
                        Glide.with(getBaseActivity())
                                .load(Uri.parse(ApiClient.buildImageUrl(account.getAvatar())))
                                .placeholder(R.drawable.default_avatar)
                                .transform(new AvatarTransformation(getContext()))
                                .into(avatarView);
                    }


                    // The keyword is highlighted in both the name and the nick, and the nick is
                    // shown in parentheses.
                    nameView.setText(TextHighlighter.highlight(getContext(), account.getNameNoHtml(), keyword, R.color.user_light_text));
                    nickView.setText(TextHighlighter.highlight(getContext(), "(" + account.getNickNoHtml() + ")", keyword, R.color.user_light_text));
                    // When logged in, blacklisted accounts are disabled first, then friends; the
                    // null check on isFriend avoids unboxing a null Integer. When logged out, the
                    // button always offers to follow.
                    if (getApp().isLoggedIn()) {
                        if (account.isBlack()) {
                            followText.setEnabled(false);
                            followText.setText("已拉黑");
                            followLayout.setBorderColor(getResources().getColor(R.color.borderColor));
                        } else {
                            if (account.getIsFriend() != null && account.getIsFriend() == 1) {
                                followText.setEnabled(false);
                                followText.setText("已关注");
                                followLayout.setBorderColor(getResources().getColor(R.color.borderColor));
                            } else {
                                followText.setEnabled(true);
                                followText.setText("+ 关注");
                                followLayout.setBorderColor(getResources().getColor(R.color.mainColor));
                            }
                        }
                    } else {
                        followText.setEnabled(true);
                        followText.setText("+ 关注");
                        followLayout.setBorderColor(getResources().getColor(R.color.mainColor));
                    }
                } else {
                    // A null account clears only the name; the nick, avatar and button keep their
                    // earlier values.
                    nameView.setText("");
                }
            }
        }
    }

    /**
     * Updates the button views passed in and marks accountDto as a friend on success.
     */
    private void follow(ExpAccountDto dto, TextView is_friend_name_btn_text, EllipseLinearLayout view) {
        // Without a login, nothing is sent and the button is left unchanged.
        if (!App.getInstance().checkLogin(getContext())) {
            return;
        }
        refreshActivity();
        ApiExecutor.post2(String.format("/profile/add/friend/%s", dto.getId()), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                hideKeyboard();
                // A missing code falls back to -1, so only an explicit 1 counts as success.
                Integer code = result.getData("code", Double.class, -1D).intValue();
                if (code == 1) {
                    showError("关注成功");
                    // The views passed in are updated at once, and setting isFriend to 1 makes the
                    // full rebind show the same followed state.
                    is_friend_name_btn_text.setEnabled(false);
                    is_friend_name_btn_text.setText("已关注");
                    view.setBorderColor(getResources().getColor(R.color.borderColor));
                    dto.setIsFriend(1);
                    adapter.notifyDataSetChanged();
                } else {
                    // The server's message is shown when present, otherwise the default text.
                    String msg = result.getData("message", String.class, "关注失败");
                    showError(msg);
                }
            }

            @Override
            public void fail(String statusMsg) {
                hideKeyboard();
                showError("关注失败");
            }
        });
    }

    /**
     * The position passed is the adapter position, which counts the header row.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
