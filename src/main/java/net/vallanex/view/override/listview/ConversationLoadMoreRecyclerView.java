/*
 * Shows a vertical conversation list that wraps any adapter given to it in a FooterAdapter, which
 * can append one loading row, and asks a LoadMoreListener for more items. setAdapter registers an
 * observer that forwards the wrapped adapter's change notices to the FooterAdapter. The scroll and
 * layout listeners added in initialize both require a listener, autoLoadMoreEnable,
 * loadMoreEnabled and not loadingMore before calling tryLoadMore. tryLoadMore sets loadingMore, so
 * the caller must call finishLoadMore (or setLoadingMore(false)) before another request can fire.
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

public class ConversationLoadMoreRecyclerView extends RecyclerView {

	private static final String TAG = ConversationLoadMoreRecyclerView.class
			.getName();

	private FooterAdapter footerAdapter;

	private LoadMoreListener loadMoreListener;
	private TextView footerView;

	public static final int TYPE_FOOTER = 2;
	public static final int TYPE_EMPTY = 3;

	private boolean footerVisible = true;
	private boolean usePicture = false;
	private boolean autoLoadMoreEnable;
	private boolean autoCheckLoadMore = false;
	LoadType loadType = LoadType.AUTO_LOAD;
	private boolean init = true;
	private boolean loadMoreEnabled = true;
	private boolean loadingMore;
	private int lastLoadPosition;
	private LinearLayoutManager layoutManager;
	private ScrollListener scrollListener;
	private AdapterDataObserver wrappedObserver;

	public ConversationLoadMoreRecyclerView(Context context) {
		super(context);
		initialize();

	}

	/**
	 * Casts whatever layout manager is current, so a manager that is not a LinearLayoutManager
	 * makes this throw ClassCastException.
	 */
	private int getLastVisiblePosition() {
		return ((LinearLayoutManager) getLayoutManager())
				.findLastVisibleItemPosition();
	}

	/**
	 * Set only by dispatchTouchEvent: the Y of the last ACTION_DOWN and the drag distance from it.
	 */
	float touchDownY = 0f;
	float touchDeltaY = 0;
	int touchMode = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Records the drag distance, then passes every event on unchanged, so touch handling is
		// not altered.
		switch (ev.getAction()) {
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
		}

		return super.dispatchTouchEvent(ev);
	}

	// Wraps the real adapter and appends a loading footer row when enabled.
	public class FooterAdapter extends Adapter<ViewHolder> {

		public class FooterViewHolder extends RecyclerView.ViewHolder {
			private View loadingView;

			public FooterViewHolder(View itemView) {
				super(itemView);
				loadingView = itemView.findViewById(R.id.loading);
			}

			/**
			 * The spinner shows only when both init and loadMoreEnabled are true; otherwise it is
			 * hidden.
			 */
			public void updateLoading(boolean init, boolean loadMoreEnabled) {
				if (!init) {
					loadingView.setVisibility(View.GONE);
					return;
				}
				if (loadMoreEnabled) {
					loadingView.setVisibility(View.VISIBLE);
				} else {
					loadingView.setVisibility(View.GONE);
				}

			}
		}

		private Adapter wrappedAdapter;

		public FooterAdapter(Adapter wrappedAdapter) {
			this.wrappedAdapter = wrappedAdapter;
		}

		@Override
		public int getItemCount() {
			// The footer is counted only when both flags are set; with 20 wrapped items the count
			// is 21 and the footer sits at position 20.
			int count = wrappedAdapter.getItemCount();
			if (autoLoadMoreEnable && footerVisible) {
				count++;
			}
			return count;
		}

		@Override
		public int getItemViewType(int position) {
			// Only the last position can be the footer. The wrapped adapter must not use view type
			// 2 itself, or onCreateViewHolder would build footer holders for those rows.
			if (getItemCount() - 1 == position && autoLoadMoreEnable
					&& footerVisible) {
				return TYPE_FOOTER;
			}
			return wrappedAdapter.getItemViewType(position);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// The footer reads init and loadMoreEnabled only when it is bound, so changing those
			// flags shows only after the footer row is rebound.
			if (getItemViewType(position) != TYPE_FOOTER) {
				wrappedAdapter.onBindViewHolder(holder, position);
			} else {
				((FooterViewHolder) holder).updateLoading(init,
						loadMoreEnabled);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_FOOTER) {

				return new FooterViewHolder(LayoutInflater
						.from(parent.getContext()).inflate(
								R.layout.listview_footer_head_loadmore, parent,
								false));

			}
			return wrappedAdapter.onCreateViewHolder(parent, viewType);
		}

	}

	/**
	 * Clearing loadingMore lets the scroll and layout listeners request again; passing false stops
	 * further automatic loads.
	 */
	public void finishLoadMore(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
		this.loadingMore = false;
	}

	public boolean isFooterVisible() {
		return footerVisible;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Detaches the old observer first; otherwise the previous adapter would keep notifying
		// through the footerAdapter field, which now points to the new wrapper.
		if (footerAdapter != null && wrappedObserver != null) {
			footerAdapter.wrappedAdapter
					.unregisterAdapterDataObserver(wrappedObserver);
			wrappedObserver = null;
		}
		if (adapter != null) {
			this.footerAdapter = new FooterAdapter(adapter);

			// Positions pass through unchanged, which holds because the footer follows all wrapped
			// items, so wrapped position n is also wrapper position n.
			wrappedObserver = new AdapterDataObserver() {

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
			adapter.registerAdapterDataObserver(wrappedObserver);
		} else {
			this.footerAdapter = null;
		}
		// Passing true removes and recycles the existing views; a null adapter leaves the view
		// with no adapter.
		super.swapAdapter(footerAdapter, true);

	}

	public void setAutoCheckLoadMore(boolean autoCheckLoadMore) {
		this.autoCheckLoadMore = autoCheckLoadMore;
	}

	public void setAutoLoadMoreEnable(boolean autoLoadMoreEnable) {
		this.autoLoadMoreEnable = autoLoadMoreEnable;
	}

	public void setFooterVisible(boolean footerVisible) {
		this.footerVisible = footerVisible;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	public void setListScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}


	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setLoadType(LoadType loadType) {
		this.loadType = loadType;
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	public void setStackFromEnd(boolean stackFromEnd) {
		if (layoutManager != null) {
			layoutManager.setStackFromEnd(stackFromEnd);
		}
	}

	public void setUsePicture(boolean usePicture) {
		this.usePicture = usePicture;
	}


	public void showFooter() {
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fires only when the last visible position is the final item: with 21 items, last visible 20
	 * qualifies. loadMoreListener is not null-checked here, so both callers check it first.
	 */
	private void tryLoadMore() {
		int lastPosition = getLastVisiblePosition();
		if (footerAdapter != null
				&& lastPosition + 1 == footerAdapter.getItemCount()
				&& loadType == LoadType.AUTO_LOAD) {
			setLoadingMore(true);
			lastLoadPosition = lastPosition;
			loadMoreListener.onLoadMore();
			return;
		}
	}

	private void initialize() {
		// Forwards each scroll to scrollListener before the load check, whether or not loading is
		// allowed.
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
					scrollListener.onScrolled2(dx,dy, recyclerView);
				}
				
				if (loadMoreListener != null && autoLoadMoreEnable
						&& loadMoreEnabled && !loadingMore) {
					// Only scrolls with negative dy can start a load; other scrolls never call
					// tryLoadMore.
					if (dy < 0) {
						tryLoadMore();
					}
				}
			}
		});
		super.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Lets a load start without any scroll, for example when the items do not fill the
				// screen, but only if setAutoCheckLoadMore(true) was called.
				if (autoCheckLoadMore && loadMoreListener != null && autoLoadMoreEnable
						&& loadMoreEnabled && !loadingMore) {
					tryLoadMore();
				}

			}
		});
		// setStackFromEnd acts on this stored instance, so a manager set later through
		// setLayoutManager is not affected by it.
		layoutManager = new FastScrollLinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, true);
		layoutManager.setStackFromEnd(true);

		setLayoutManager(layoutManager);
	}

	/**
	 * Called from the scroll or layout callback once tryLoadMore has set loadingMore to true.
	 */
	public interface LoadMoreListener {
		public void onLoadMore();

	}

	/**
	 * Receives every scroll delta together with the list, ahead of the load-more check.
	 */
	public interface ScrollListener {
		public void onScrolled2(int dx, int dy, RecyclerView recyclerView);

	}

	/**
	 * Every constructor calls initialize, so the listeners and layout manager exist before any
	 * adapter is set.
	 */
	public ConversationLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public ConversationLoadMoreRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
}
