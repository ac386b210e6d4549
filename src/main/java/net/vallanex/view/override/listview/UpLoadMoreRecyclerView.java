/*
 * Wraps any adapter set on this vertical list so that, while auto-loading is on, a loading row
 * sits at position 0 above the real items and every wrapped position is shifted down by one. A
 * scroll listener watches upward scrolls. When the first visible item is that top row, it marks a
 * load as running and calls the LoadMoreListener once. The caller ends the load with finishLoad,
 * which clears the running flag and records whether more data exists. That flag decides whether
 * later scrolls may trigger again and which views the loading row shows when it is next bound.
 */
package net.vallanex.view.override.listview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.vallanex.R;
import net.vallanex.view.override.manager.FastScrollLinearLayoutManager;

public class UpLoadMoreRecyclerView extends RecyclerView {

    /**
     * View type of the loading row, even though that row sits at the top (position 0) rather than
     * at the end.
     */
    public final static int TYPE_FOOTER = 1;
    public final static int TYPE_HEADER = 2;
    public final static int TYPE_OTHER = 3;

    private boolean usePicture = false;

    private LoadMoreAdapter loadMoreAdapter;
    private AdapterDataObserver wrappedObserver;
    private LinearLayoutManager layoutManager;
    /** 是否自动加载更多 */
    private boolean autoLoadMore;
    private TextView tipView;
    /**
     * Only AUTO_LOAD lets the scroll listener start a load; MANUAL_LOAD leaves onLoadMore uncalled
     * by scrolling.
     */
    LoadType loadType = LoadType.AUTO_LOAD;

    /**
     * True from the moment a load is triggered until finishLoad or setLoadingMore(false); while
     * true, scroll events never trigger another load.
     */
    private boolean loadingMore;
    private int loadPosition;
    /**
     * Starts true; once finishLoad(false) sets it false, scrolling stops triggering loads and the
     * loading row shows its full view.
     */
    private boolean hasMore = true;
    private LoadMoreListener loadMoreListener;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public UpLoadMoreRecyclerView(Context context) {
        super(context);
        initView();
    }

    public UpLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Wraps the given adapter so the loading row can be added; the wrapped adapter's change events
     * are passed to the wrapper with positions shifted past the loading row.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Detaches the observer from the previous inner adapter so its events no longer reach a
        // wrapper that is being replaced.
        if (loadMoreAdapter != null && wrappedObserver != null) {
            loadMoreAdapter.wrappedAdapter.unregisterAdapterDataObserver(wrappedObserver);
            wrappedObserver = null;
        }
        if (adapter != null) {
            loadMoreAdapter = new LoadMoreAdapter(adapter);

            adapter
                    .registerAdapterDataObserver(wrappedObserver = new AdapterDataObserver() {
                        @Override
                        public void onChanged() {
                            loadMoreAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onItemRangeChanged(int positionStart,
                                                       int itemCount) {
                            // Shifts by one when the loading row is present, e.g. wrapped items
                            // 3..4 changing become wrapper positions 4..5.
                            loadMoreAdapter.notifyItemRangeChanged(
                                    positionStart + (autoLoadMore ? 1 : 0), itemCount);
                        }

                        @Override
                        public void onItemRangeInserted(int positionStart,
                                                        int itemCount) {
                            loadMoreAdapter.notifyItemRangeInserted(
                                    positionStart + (autoLoadMore ? 1 : 0), itemCount);
                        }

                        @Override
                        public void onItemRangeMoved(int fromPosition,
                                                     int toPosition, int itemCount) {
                            // Both ends of the move are shifted by the same loading-row offset as
                            // the other events.
                            loadMoreAdapter.notifyItemMoved(
                                    fromPosition + (autoLoadMore ? 1 : 0), toPosition + (autoLoadMore ? 1 : 0));
                        }

                        @Override
                        public void onItemRangeRemoved(int positionStart,
                                                       int itemCount) {
                            loadMoreAdapter.notifyItemRangeRemoved(
                                    positionStart + (autoLoadMore ? 1 : 0), itemCount);
                        }

                        @Override
                        public void onItemRangeChanged(int positionStart,
                                                       int itemCount, Object payload) {
                            loadMoreAdapter.notifyItemRangeChanged(
                                    positionStart + (autoLoadMore ? 1 : 0), itemCount, payload);
                        }
                    });
        } else {
            loadMoreAdapter = null;
        }
        // Passes the wrapper, or null, to the base class, so the RecyclerView itself only ever
        // sees the wrapper; true removes and recycles the views already on screen.
        super.swapAdapter(loadMoreAdapter, true);
    }

    public class LoadMoreAdapter extends Adapter<RecyclerView.ViewHolder> {
        private Adapter wrappedAdapter;

        public LoadMoreAdapter(Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any wrapped view type equal to TYPE_FOOTER (1) would also be inflated as the loading
            // row, so the inner adapter must use other type values.
            if (viewType == TYPE_FOOTER) {
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_footer, parent, false));
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Position 0 is the loading row only while autoLoadMore is on; the cast holds because
            // getItemViewType returned TYPE_FOOTER for that same position.
            if (position == 0 && autoLoadMore) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.updateState(hasMore);
            } else {
                // Undoes the shift, so wrapper position 1 binds wrapped item 0 when the loading
                // row is shown.
                wrappedAdapter.onBindViewHolder(holder, autoLoadMore ? position - 1 : position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 && autoLoadMore) {
                //第一个且支持下拉刷新
                return TYPE_FOOTER;
            }
            return wrappedAdapter.getItemViewType(autoLoadMore ? position - 1 : position);
        }

        @Override
        public int getItemCount() {
            int itemCount = wrappedAdapter.getItemCount();
            // With 10 wrapped items and auto-loading on this gives 11; with auto-loading off it
            // stays 10.
            itemCount = autoLoadMore ? 0 + 1 + itemCount : itemCount;
            return itemCount;
        }

        public class FooterViewHolder extends ViewHolder {


            private View loadFullView;
            private TextView noDataView;
            private View extraView2;
            private TextView moreView;
            private View loadingView;
            private View extraView;

            public FooterViewHolder(View itemView) {
                super(itemView);
                loadFullView = itemView.findViewById(R.id.loadFull);
                noDataView = (TextView) itemView.findViewById(R.id.noData);
                moreView = (TextView) itemView.findViewById(R.id.more);
                loadingView = itemView.findViewById(R.id.loading);
            }

            /**
             * With more data, the more text and loading views are shown; without it, only the full
             * view is shown. The no-data view stays hidden in both cases.
             */
            public void updateState(boolean hasNode) {
                if (hasNode) {
                    loadFullView.setVisibility(GONE);
                    noDataView.setVisibility(GONE);
                    moreView.setVisibility(VISIBLE);
                    loadingView.setVisibility(VISIBLE);
                } else {
                    loadFullView.setVisibility(VISIBLE);
                    noDataView.setVisibility(GONE);
                    moreView.setVisibility(GONE);
                    loadingView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Casts the layout manager to LinearLayoutManager, which holds for the one set in initView;
     * another kind of manager would make this cast throw.
     */
    private int getFirstVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    private int getLastVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }

    /**
     * Read live by the wrapper's count, view types, binding and the offsets applied to forwarded
     * events; this setter sends no change notification.
     */
    public void setAutoLoadMoreEnable(boolean enable) {
        this.autoLoadMore = enable;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void showTip() {
        tipView.setVisibility(VISIBLE);

    }

    /** 设置加载类型 */
    public void setLoadType(LoadType loadType) {
        this.loadType = loadType;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setUsePicture(boolean usePicture) {
        this.usePicture = usePicture;
    }

    /**
     * Called by the listener's owner when a load ends. It changes only the flags and does not
     * rebind the loading row, so the row shows the new state the next time it is bound.
     */
    public void finishLoad(boolean hasMore) {
        this.hasMore = hasMore;
        this.loadingMore = false;
    }

    private void initView() {

        // Vertical and not reversed, so position 0 is at the top, where the loading row sits.
        layoutManager = new FastScrollLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative dy means the content is moving toward its top. For example, a
                // listener is set, auto-loading is on, hasMore is true, nothing is loading and dy
                // is -12: the check passes.
                if (loadMoreListener == null || !autoLoadMore || !hasMore || loadingMore || dy >= 0 ) // 正在加载或非向上滚动时直接跳过
                    return;
                int position = getFirstVisiblePosition();
                // Position 0 is the loading row when auto-loading is on, so this fires as soon as
                // that row becomes the first visible item.
                if (position == 0 && loadType == LoadType.AUTO_LOAD) {//第一项可见时自动加载
                    // Set before calling the listener, so scroll events raised while the listener
                    // runs are already skipped.
                    setLoadingMore(true);
                    loadPosition = position;
                    loadMoreListener.onLoadMore(); //请求加载更多
                }

            }
        });

    }


}
