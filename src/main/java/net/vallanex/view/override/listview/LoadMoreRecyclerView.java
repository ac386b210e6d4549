/*
 * A vertical RecyclerView that wraps whatever adapter it is given in a FooterAdapter, which
 * appends one footer row, and calls an OnLoadMoreListener once the last row comes into view.
 * setAdapter wraps the adapter and relays its change notifications to the wrapper so both stay in
 * step. The constructors install a FastScrollLinearLayoutManager plus scroll and layout listeners,
 * and both listeners route into tryLoadMore. The loadingMore flag blocks further requests until
 * the caller clears it with setLoadingMore(false) or setLoadMoreEnabled. loadMore() needs an
 * adapter and a load-more listener set first, because tryLoadMore uses both without checks.
 */
package net.vallanex.view.override.listview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.vallanex.R;
import net.vallanex.view.override.manager.FastScrollLinearLayoutManager;

public class LoadMoreRecyclerView extends ViewPagerRecyclerView {
	private static final String TAG = LoadMoreRecyclerView.class.getName();
	private FooterAdapter footerAdapter;
	private AdapterDataObserver innerObserver;
	private boolean loadingMore;
	private TextView footerView;
	private OnLoadMoreListener loadMoreListener;
	private LinearLayoutManager layoutManager;
	private OnListScrollListener scrollListener;
	private boolean autoLoadMore;
	private boolean footerVisible = true;
	private boolean usePicture = false;
	private boolean autoCheckLoadMore = false;
	/**
	 * Last visible position at the moment the most recent load request was sent.
	 */
	private int lastLoadPosition;
	LoadType loadType = LoadType.AUTO_LOAD;
	/**
	 * When false, the footer hides all four of its views, whatever loadMoreEnabled says.
	 */
	private boolean init = true;
	private boolean loadMoreEnabled = true;

	/**
	 * Finger Y at ACTION_DOWN and the displacement since then; for example, down at 300 and moved
	 * to 250 gives -50, a drag upward.
	 */
	float touchDownY = 0;
	float touchDeltaY = 0;

	/**
	 * The footer uses view type 2, so the wrapped adapter must not use 2 for its own rows.
	 * Otherwise onCreateViewHolder would build footer holders for them.
	 */
	public static final int VIEW_TYPE_FOOTER = 2;
	public static final int VIEW_TYPE_LOADING = 3;

	public interface OnListScrollListener {
		void onScrolled3(int offset, int scrollY, RecyclerView v);
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	int scrollOffset = 0;

	public void setAutoCheckLoadMore(boolean autoCheckLoadMore) {
		this.autoCheckLoadMore = autoCheckLoadMore;
	}

	public void setAutoLoadMoreEnable(boolean bool) {
		this.autoLoadMore = bool;
	}

	/**
	 * The cast relies on setupListeners having set a LinearLayoutManager; any other manager type
	 * would throw here.
	 */
	private int getLastVisiblePosition() {
		int lastVisibleItemPosition;
		lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager())
				.findLastVisibleItemPosition();
		return lastVisibleItemPosition;
	}

	public void setFooterVisible(boolean bool) {
		footerVisible = bool;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = ev.getY();
			touchDeltaY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			touchDeltaY = ev.getY() - touchDownY;
			break;
		case MotionEvent.ACTION_UP:
			touchDeltaY = ev.getY() - touchDownY;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public class FooterAdapter extends Adapter<ViewHolder> {
		private Adapter innerAdapter;

		public FooterAdapter(Adapter adpater) {
			this.innerAdapter = adpater;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// The footer comes after all data rows, so data positions pass to the inner adapter
			// without any offset.
			if (getItemViewType(position) != VIEW_TYPE_FOOTER) {
				innerAdapter.onBindViewHolder(holder, position);
			} else {
				FooterViewHolder fHolder = (FooterViewHolder) holder;
				fHolder.showState(loadMoreEnabled);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == VIEW_TYPE_FOOTER) {
				// Layout precedence: the picture layout wins, then the auto-load layout, and any
				// other load type gets the manual load-more layout.
				if (usePicture) {
					return new FooterViewHolder(LayoutInflater.from(
							parent.getContext()).inflate(
							R.layout.list_foot_use_pic, parent, false));
				} else if (loadType == LoadType.AUTO_LOAD) {
					return new FooterViewHolder(LayoutInflater.from(
							parent.getContext()).inflate(
							R.layout.listview_footer, parent, false));
				} else {
					return new FooterViewHolder(LayoutInflater.from(
							parent.getContext()).inflate(
							R.layout.list_foot_loadmore, parent, false));
				}
			} else {
				return innerAdapter.onCreateViewHolder(parent, viewType);
			}
		}

		public class FooterViewHolder extends RecyclerView.ViewHolder {
			private TextView noDataView;
			private TextView moreView;
			private View loadingView;
			private View loadFullView;

			public FooterViewHolder(View footerView) {
				super(footerView);
				// Every footer layout must define these four ids, because showState sets their
				// visibility without null checks.
				loadFullView = footerView.findViewById(R.id.loadFull);
				noDataView = (TextView) footerView.findViewById(R.id.noData);
				moreView = (TextView) footerView.findViewById(R.id.more);
				loadingView = footerView.findViewById(R.id.loading);
			}

			/**
			 * Three states: everything hidden when init is false; "more" plus the loading
			 * indicator while enabled; only the load-full view when disabled.
			 */
			public void showState(boolean enabled) {
				if (!init) {
					loadFullView.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
					return;
				}
				if (enabled) {
					loadFullView.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					moreView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.VISIBLE);
				} else {
					loadFullView.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public int getItemCount() {
			int count = innerAdapter.getItemCount();
			// Example: 10 inner items with both flags true gives 11, and the footer sits at
			// position 10.
			if (autoLoadMore && footerVisible) {
				count++;
			}
			return count;
		}

		@Override
		public int getItemViewType(int position) {
			// getItemCount already includes the footer, so its last index is the footer slot only
			// while both flags are true.
			if ((getItemCount() - 1 == position && autoLoadMore && footerVisible)) {
				return VIEW_TYPE_FOOTER;
			} else {
				return innerAdapter.getItemViewType(position);
			}
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Detaches from the previous inner adapter so it stops driving notifications on a wrapper
		// that is being dropped.
		if (footerAdapter != null && innerObserver != null) {
			footerAdapter.innerAdapter.unregisterAdapterDataObserver(innerObserver);
			innerObserver = null;
		}
		if (adapter != null) {
			this.footerAdapter = new FooterAdapter(adapter);
			innerObserver = new AdapterDataObserver() {
				@Override
				public void onChanged() {
					footerAdapter.notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					footerAdapter.notifyItemRangeChanged(positionStart,
							itemCount);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					footerAdapter.notifyItemRangeInserted(positionStart,
							itemCount);
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition,
						int itemCount) {
					// Only a single-item move is relayed; itemCount is not passed on.
					footerAdapter.notifyItemMoved(fromPosition, toPosition);
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					footerAdapter.notifyItemRangeRemoved(positionStart,
							itemCount);
				}

				@Override
				public void onItemRangeChanged(int positionStart,
						int itemCount, Object payload) {
					footerAdapter.notifyItemRangeChanged(positionStart,
							itemCount, payload);
				}
			};
			adapter.registerAdapterDataObserver(innerObserver);
		} else {
			this.footerAdapter = null;
		}
		// swapAdapter with true discards the current views, so rows from the old adapter are not
		// reused. A null adapter clears the list.
		super.swapAdapter(footerAdapter, true);
	}

	public void setListScrollListener(OnListScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setLoadingMore(boolean isloading) {
		this.loadingMore = isloading;
	}

	public void setLoadType(LoadType type) {
		loadType = type;
	}

	public void setUsePicture(boolean needToUsePic) {
		usePicture = needToUsePic;
	}

	/**
	 * Example: 11 rows including the footer and last visible position 10 gives 10 + 1 == 11, so a
	 * load starts. Only AUTO_LOAD requests data; other load types leave it to the user.
	 */
	private void tryLoadMore() {
		int position = getLastVisiblePosition();
		if (position + 1 == footerAdapter.getItemCount()) {
			if (loadType == LoadType.AUTO_LOAD) {
				setLoadingMore(true);
				lastLoadPosition = position;
				loadMoreListener.onLoadMore();
			}
		}
	}

	public void loadMore() {
		tryLoadMore();
	}

	/**
	 * Called from every constructor, so it replaces any layout manager set through XML attributes.
	 */
	private void setupListeners() {
		layoutManager = new FastScrollLinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, false);
		setLayoutManager(layoutManager);
		super.addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (scrollListener != null) {
					scrollListener.onScrolled3(dx, dy, recyclerView);
				}
				// dy > 0 means the content scrolled toward its end. loadingMore stops repeated
				// requests while scrolling until the caller resets it.
				if (loadMoreListener != null && autoLoadMore && loadMoreEnabled
						&& !loadingMore && dy > 0) {
					tryLoadMore();
				}
			}
		});
		super.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Checking on layout lets a list too short to scroll still request more data, but
				// only when autoCheckLoadMore is on.
				if (autoCheckLoadMore && loadMoreListener != null
						&& autoLoadMore && loadMoreEnabled && !loadingMore) {
					tryLoadMore();
				}
			}
		});
	}

	public LoadMoreRecyclerView(Context context) {
		super(context);
		setupListeners();
	}

	public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupListeners();
	}

	public LoadMoreRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setupListeners();
	}

	public void showFooter() {
		footerView.setVisibility(VISIBLE);
	}

	public boolean isFooterVisible() {
		return footerVisible;
	}

	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	/**
	 * Clearing loadingMore here lets the next scroll trigger a request at once. The footer shows
	 * the new state only when it is rebound.
	 */
	public void setLoadMoreEnabled(boolean enabled) {
		this.loadMoreEnabled = enabled;
		loadingMore = false;
	}

	/**
	 * Takes effect the next time the footer row is bound.
	 */
	public void setInit(boolean bool) {
		this.init = bool;
	}
}
