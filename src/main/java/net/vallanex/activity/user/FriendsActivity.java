/*
 * Shows a paged list of the accounts a user follows, with pull-to-refresh, automatic load-more and
 * an unfollow button on each row. onCreate calls setupKeyboardListener, which binds the views,
 * wires the listeners and the adapter, and then calls init, which reads the intent extras and
 * requests the first page through registerLayoutListener. The fields page, isRefreshing,
 * isLoadingMore and friends are shared between the refresh and load-more handlers and the request
 * callbacks: a refresh resets page to 1 and replaces the list, while a load-more raises page and
 * appends to it. The adapter reads friends directly, so each change to that list is followed by a
 * notify call.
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
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpFriendDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.widget.UserLifeInfo;

public class FriendsActivity extends ListenerKeyboardActivity
		implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreRecyclerView.OnLoadMoreListener {

	@Bind(R.id.header_view)
	TextViewHeader header;

	@Bind(R.id.friend_activity_refresh)
	SwipeRefreshLayout refreshLayout;

	@Bind(R.id.friend_activity_list_view_1)
	LoadMoreRecyclerView listView;

	@Bind(R.id.load_result_tip_group)
	View resultTip;

	@Bind(R.id.search_result_tip_icon)
	ImageView tipIconView;

	@Bind(R.id.search_result_tip)
	TextView tipTextView;

	@Bind(R.id.item_total_view)
	TextView itemTotalView;

	private FriendsAdapter adapter;

	/**
	 * Backing list for the adapter; a refresh assigns a new list to this field, and the adapter
	 * sees it because it always reads the field.
	 */
	List<ExpFriendDto> friends = new ArrayList<>();

	/**
	 * One-based page number sent as the "page" parameter of the next request.
	 */
	int page = 1;

	String userName;

	/**
	 * Overwritten in init by the "from" extra, which may be null; onCreate compares it using
	 * "userInfo".equals(from), so null is handled.
	 */
	String from = "mine";

	/**
	 * These flags keep a second request from starting while one is pending, and tell the callbacks
	 * whether to replace the list or append to it.
	 */
	boolean isRefreshing = false;
	boolean isLoadingMore = false;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_friends;
	}

	@Override
	protected int getStatusBarMode() {
		return 2;
	}

	private void init() {

		from = getIntent().getStringExtra("from");
		userName = getIntent().getStringExtra("userName");

		page = 1;

		isRefreshing = false;

		// isRefreshing is false at this point, so the first response is appended to the empty
		// list.
		registerLayoutListener();
	}

	// Unfollows the friend at the given position
	private void resolveTypedValue(final int position) {

		// Both callbacks dismiss this dialog, whether the call succeeds or fails.
		showLoadingDialog();

		ApiExecutor.delete(ApiRequests.normalizeUrl(String.format("/profile/remove/friend/%s",friends.get(position).getFriendId())),
				new Parameter(), new ApiExecutor.ResultCallback() {
					@Override
					public void onSuccess(ApiResult result) {

						dismissLoadingDialog();

						// If the response has no code, -2.0 is used, so a missing code goes to the
						// -2 branch.
						Double code = result.getData("code", Double.class, -2.0);

						if (code.intValue() == 1) {

							// The row is removed and then notifyItemRemoved is called with the
							// same index, which keeps the adapter's count in step with the list.
							friends.remove(position);

							adapter.notifyItemRemoved(position);
						} else if (code.intValue() == -2) {

							showShortToast("功能开发中");

						} else {
							String message = result.getData("message", String.class, "");

							showShortToast(message);
						}
					}

					@Override
					public void fail(String reason) {
						dismissLoadingDialog();

						showShortToast("取消关注失败");
					}
				});
	}

	private void setupKeyboardListener() {

		// Must run before any bound field is used below.
		ButterKnife.bind(this);

		tipTextView.setText("还没有关注的站友");

		header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
			@Override
			public void onIconClick(int index, View view) {
				FriendsActivity.this.goBack();
			}
		});

		refreshLayout.setOnRefreshListener(this);

		listView.setLayoutManager(new LinearLayoutManager(this));
		listView.setLoadMoreListener(this);
		// With auto load-more enabled, scrolling near the end calls onLoadMore.
		listView.setAutoLoadMoreEnable(true);

		adapter = new FriendsAdapter();
		listView.setAdapter(adapter);

		adapter.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(View view, int position){

				if(FriendsActivity.this.getLoginHelper().checkLogin(FriendsActivity.this)) {

					// The account name is what is passed to UserInfoActivity, not the friend id
					// used for unfollowing.
					final String id = FriendsActivity.this.friends.get(position).getFriend().getName();

					UserInfoActivity.start(FriendsActivity.this, id);
				}

			}
		});

		// Runs last because the request callback uses adapter, which must already exist.
		init();
	}

	// Loads the current page of the user's friends
	private void registerLayoutListener() {

		Parameter parameter = new Parameter().add("page", page);

		ApiExecutor.post2(ApiRequests.normalizeUrl(String.format("/account/friends/%s",userName)), parameter,
				new ApiExecutor.ResultCallback() {
					@Override
					public void onSuccess(ApiResult result) {

						ExpPager expPager = result.getData("pager", ExpPager.class);
						List<ExpFriendDto> resultList = result.getDataAsList(
								"friends", ExpFriendDto.class);

						// The empty-state tip is shown only when the first page is empty; an empty
						// later page leaves the list visible.
						if ((page == 1 && CollectionUtils.isEmpty(resultList))) {
							resultTip.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							resultTip.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
						// On a refresh the old rows are dropped before the new page is appended.
						if (isRefreshing) {
							friends = new ArrayList<>();
						}
						friends.addAll(resultList == null ? Collections
								.<ExpFriendDto> emptyList() : resultList);
						adapter.notifyDataSetChanged();

						// Load-more is turned off when there is no pager or the last page has been
						// reached. For example, page 3 with total 3 turns it off, while page 2
						// with total 3 leaves it on.
						listView.setLoadMoreEnabled(expPager == null
								|| expPager.getPage() >= expPager.getTotal() ? false
								: true);
						listView.setLoadingMore(false);
						refreshLayout.setRefreshing(false);

						if (expPager != null) {
							itemTotalView.setText(String.valueOf(expPager.getTotalItems()));
						}

						isRefreshing = false;
						isLoadingMore = false;
					}

					@Override
					public void fail(String reason) {
						showShortToast(reason);
						listView.setLoadingMore(false);
						// Undoes onLoadMore's increment so the same page is requested again. For
						// example, page 2 goes to 3, the request fails, and page returns to 2.
						// This is skipped during a refresh, since the refresh has already reset
						// page to 1.
						if (isLoadingMore && !isRefreshing) {
							page--;
						}
						isLoadingMore = false;
						refreshLayout.setRefreshing(false);
						isRefreshing = false;
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setupKeyboardListener();

		header.setTitle("我的关注");

		if("userInfo".equals(from)){
			header.setTitle("TA关注的");
		}

	}

	@Override
	public void onRefresh() {
		// Pulling again while a refresh is pending is ignored.
		if (isRefreshing)
			return;
		isRefreshing = true;
		page = 1;
		registerLayoutListener();
	}

	@Override
	public void onLoadMore() {
		if (isLoadingMore)
			return;
		isLoadingMore = true;
		// page is raised before the request; the fail callback lowers it again.
		page++;
		registerLayoutListener();
	}

	class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {

		private OnItemClickListener itemClickListener;

		@Override
		public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(FriendsActivity.this).inflate(R.layout.item_friend_2,parent, false);
			return new FriendViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final FriendViewHolder holder, int position) {
			// Rows are bound straight from the activity's shared friends list.
			holder.bind(friends.get(position));

			holder.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// getAdapterPosition is read at click time, so the row's current index is used
					// rather than the one it had when bound.
					notifyItemChanged(holder.getAdapterPosition());

					if (itemClickListener != null) {
						itemClickListener.onItemClick(v, holder.getAdapterPosition());
					}
				}
			});

			holder.cancelButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					notifyItemChanged(holder.getAdapterPosition());

					// The unfollow callback later removes the row at this index from friends.
					resolveTypedValue(holder.getAdapterPosition());
				}
			});
		}

		@Override
		public int getItemCount() {
			return friends.size();
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.itemClickListener = listener;
		}

		class FriendViewHolder extends RecyclerView.ViewHolder{

			View contentView;

			TextView nameView;

			CircleImageView avatarView;

			TextView nickView;

			UserLifeInfo lifeView;

			View cancelButton;

			public FriendViewHolder(View itemView) {
				super(itemView);
				contentView = itemView.findViewById(R.id.item_friend_content_view);
				nameView = (TextView) itemView.findViewById(R.id.item_friend_name_view);
				avatarView = (CircleImageView) itemView.findViewById(R.id.item_friend_avatar_view);
				nickView = (TextView) itemView.findViewById(R.id.item_friend_nick_view);
				lifeView = (UserLifeInfo) itemView.findViewById(R.id.life_view);
				cancelButton = itemView.findViewById(R.id.cancel_btn);
			}

			public void bind(ExpFriendDto friendDto) {
				ExpAccountDto account = friendDto.getFriend();
				nameView.setText(account.getName());
				nickView.setText(account.getNick());
				lifeView.setLifeInfo(account.getLevel(), account.getLevelTitle());
				// Name, nick and level are still set, but avatar loading stops here, because Glide
				// will not start a load for a destroyed activity.
				if (AppUtils.isActivityDestroyed(FriendsActivity.this)) {
					return;
				}
				// A custom avatar is loaded from a URL built by ApiClient and falls back to
				// default_avatar on error. Otherwise the account's default avatar is loaded
				// directly.
				if (!account.isDefaultAvatar()) {
					Glide.with(FriendsActivity.this)
							.load(Uri.parse(ApiClient.buildImageUrl(account
									.getAvatar())))
							.error(R.drawable.default_avatar)
							.transform(new AvatarTransformation(FriendsActivity.this)).into(avatarView);
				} else {
					Glide.with(FriendsActivity.this)
							.load(account.getDefaultAvatar())
							.transform(new AvatarTransformation(FriendsActivity.this))
							.into(avatarView);
				}
			}
		}
	}

	/**
	 * Lets the adapter pass row clicks back to the activity; the adapter skips the call when no
	 * listener is set.
	 */
	interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

}
