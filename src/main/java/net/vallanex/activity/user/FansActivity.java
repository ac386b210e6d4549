/*
 * Shows a paged list of the followers of the account named in the intent, with pull-to-refresh and
 * automatic loading of further pages. onCreate binds views and wires listeners, then reads the
 * intent and requests page 1. Every page request posts to the same endpoint, and its callback
 * either replaces the list (refresh) or appends to it (first load or load more). The page number
 * and the refreshing and loadingMore flags are shared between the two triggers and the callback,
 * which resets them when a response or error arrives. Tapping a row opens that follower's profile
 * once an access check passes.
 */
package net.vallanex.activity.user;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallanex.R;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpFriendDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.widget.UserLifeInfo;

public class FansActivity extends ListenerKeyboardActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    @Bind(R.id.header_view)
    TextViewHeader header;

    @Bind(R.id.item_total_view)
    TextView itemTotalView;

    @Bind(R.id.friend_activity_list_view_1)
    LoadMoreRecyclerView listView;

    @Bind(R.id.friend_activity_refresh)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.load_result_tip_group)
    View resultTip;

    @Bind(R.id.search_result_tip_icon)
    ImageView tipIconView;

    @Bind(R.id.search_result_tip)
    TextView tipTextView;

    /**
     * Backing list for the adapter, which reads this field on each call, so the adapter sees the
     * new list when a refresh replaces it.
     */
    List<ExpFriendDto> friends = new ArrayList<>();
    /**
     * Page requested by the current or next call; starts at 1 and is raised before a load-more
     * request is sent.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * These flags drop repeated refresh or load-more triggers while a request of that kind is
     * still in flight.
     */
    boolean refreshing = false;
    boolean loadingMore = false;

    private FriendAdapter adapter;
    private boolean enabled = true;

    /**
     * Replaced by the intent's value in init, and becomes null if the intent has no such extra.
     */
    private String from = "mine";
    private String userName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupKeyboardListener();
        header.setTitle("我的粉丝");
        // Checked after setupKeyboardListener, whose init call has already replaced from with the
        // intent's value; a null value leaves the default title.
        if ("userInfo".equals(from)) {
            header.setTitle("TA的粉丝");
        }
    }

    private void init() {
        page = 1;
        refreshing = false;
        // from and userName are read only here; userName forms the request path, so it must be in
        // the intent before the first request.
        from = getIntent().getStringExtra("from");
        userName = getIntent().getStringExtra("userName");

        registerLayoutListener();
    }

    private void setupKeyboardListener() {
        ButterKnife.bind(this);
        tipTextView.setText("粉儿？也许明天就会有了");
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int position, View view) {
                goBack();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setLoadMoreListener(this);
        listView.setAutoLoadMoreEnable(true);
        adapter = new FriendAdapter();
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click is ignored when the app's access check returns false.
                if (!getApp().checkAccess(FansActivity.this)) {
                    return;
                }
                String name = friends.get(position).getAccount().getName();
                UserInfoActivity.start(FansActivity.this, name);
            }
        });
        // Called last, after the adapter and listeners are in place, so the first response has
        // somewhere to go.
        init();
    }

    private void registerLayoutListener() {
        Parameter parameter = new Parameter().add("page", page);
        String url = ApiRequests.normalizeUrl(String.format("/account/fans/%s", userName));
        ApiExecutor.post2(url, parameter, new ApiExecutor.ResultCallback() {

            @Override
            public void onSuccess(ApiResult result) {
                ExpPager pager = result.getData("pager", ExpPager.class);
                List<ExpFriendDto> fans = result.getDataAsList("fans", ExpFriendDto.class);

                // The empty-state tip replaces the list only when page 1 is empty; an empty later
                // page leaves the list shown.
                if (page == 1 && CollectionUtils.isEmpty(fans)) {
                    resultTip.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    resultTip.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // On refresh the old rows are dropped; otherwise the new page is appended, and a
                // null fans list appends nothing.
                if (refreshing) {
                    friends = new ArrayList<>();
                }
                friends.addAll(fans == null ? Collections.<ExpFriendDto>emptyList() : fans);
                adapter.notifyDataSetChanged();
                // More pages load only while the pager says the current page is below the total.
                // Page 2 of 3 keeps it on, while page 3 of 3 or a missing pager turns it off.
                listView.setLoadMoreEnabled(pager == null || pager.getPage() >= pager.getTotal() ? false : true);
                if (pager != null) itemTotalView.setText(String.valueOf(pager.getTotalItems()));
                refreshLayout.setRefreshing(false);
                listView.setLoadingMore(false);
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void fail(String errorMessage) {
                showShortToast(errorMessage);
                refreshLayout.setRefreshing(false);
                listView.setLoadingMore(false);
                refreshing = false;
                // A failed load-more undoes its page++ so the next attempt asks for the same page
                // again; a failed refresh leaves page at 1.
                if (loadingMore) page--;
                loadingMore = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        if (refreshing) return;
        refreshing = true;
        // Restarts from page 1; because refreshing is set, the callback replaces the rows rather
        // than appending to them.
        page = 1;
        registerLayoutListener();
    }

    @Override
    public void onLoadMore() {
        if (loadingMore) return;
        loadingMore = true;
        // Advances before the request, so the callback and fail handler see the page being
        // fetched.
        page++;
        registerLayoutListener();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_friends;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }


    class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendViewHolder> {

        private OnItemClickListener listener;

        @Override
        public int getItemCount() {
            return friends.size();
        }

        @Override
        public void onBindViewHolder(final FriendViewHolder holder, int position) {
            holder.bind(friends.get(position));
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions are read at click time through getAdapterPosition, not captured at
                    // bind time, so the index still matches friends after rows shift.
                    notifyItemChanged(holder.getAdapterPosition());
                    if (listener != null) {
                        listener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View inflate = LayoutInflater.from(FansActivity.this).inflate(R.layout.item_friend_2, parent, false);
            return new FriendViewHolder(inflate);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }


        class FriendViewHolder extends RecyclerView.ViewHolder {

            View contentView;
            TextView nameView;
            CircleImageView avatarView;
            TextView nickView;
            UserLifeInfo lifeView;
            View cancelView;

            public FriendViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.item_friend_content_view);
                nameView = (TextView) itemView.findViewById(R.id.item_friend_name_view);
                avatarView = (CircleImageView) itemView.findViewById(R.id.item_friend_avatar_view);
                nickView = (TextView) itemView.findViewById(R.id.item_friend_nick_view);
                lifeView = (UserLifeInfo) itemView.findViewById(R.id.life_view);
                cancelView = itemView.findViewById(R.id.cancel_btn);
                // Hides the row layout's cancel button for every row in this list.
                cancelView.setVisibility(View.GONE);
            }

            public void bind(ExpFriendDto fans) {
                final ExpAccountDto items = fans.getAccount();
                nameView.setText(items.getName());
                nickView.setText(items.getNick());
                lifeView.setLifeInfo(items.getLevel(), items.getLevelTitle());

                // Text is set first; image loading stops here if the activity is already
                // destroyed, since Glide needs a live activity.
                if (AppUtils.isActivityDestroyed(FansActivity.this)) return;

                // A custom avatar is turned into an image URL and falls back to a default drawable
                // on error. A default avatar is loaded from the account's own default value
                // without that fallback.
                if (!items.isDefaultAvatar()) {
                    Glide.with(FansActivity.this)
                            .load(Uri.parse(ApiClient.buildImageUrl(items.getAvatar())))
                            .error(R.drawable.default_avatar)
                            .transform(new AvatarTransformation(FansActivity.this))
                            .into(avatarView);
                } else {
                    Glide.with(FansActivity.this)
                            .load(items.getDefaultAvatar())
                            .transform(new AvatarTransformation(FansActivity.this))
                            .into(avatarView);
                }
            }
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
