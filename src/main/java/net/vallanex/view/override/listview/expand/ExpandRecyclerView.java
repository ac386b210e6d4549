/*
 * Wraps the adapter so a list longer than collapsedCount shows only its first collapsedCount items
 * plus a toggle row, or all items plus that row once expanded. A single ExpandItemView serves as
 * the toggle row. Clicking it flips expanded, animates the row, refreshes the whole wrapper
 * because the count changes, and then reports onExpand or onCollapse. The count, colour,
 * description and starting state come from XML attributes read in the constructor. Wrapped change
 * events are forwarded to the wrapper.
 */
package net.vallanex.view.override.listview.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.vallanex.R;

public class ExpandRecyclerView extends RecyclerView {

    private static final String TAG = ExpandRecyclerView.class.getName();

    private ExpandAdapter expandAdapter;

    private AdapterDataObserver wrappedObserver;

    private Context context;

    private ExpandListener expandListener;

    /**
     * When false, every wrapped item is shown and no toggle row is added.
     */
    private boolean expandEnabled = true;

    private int itemColor = Color.WHITE;

    /**
     * The default is replaced by the collapsedItemCount attribute, which itself falls back to 3.
     */
    private int collapsedCount = 3;

    private boolean expanded = false;

    private String describe = "";

    /**
     * The one toggle view, created in the constructor and handed to the holder each time the
     * toggle type is created.
     */
    private ExpandItemView expandItemView = null;


    public interface ExpandListener {

        void onExpand();

        void onCollapse();

    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter is ignored and the current one stays attached. Changes pass through with
        // the same positions, which line up because the toggle row is always last; inserts,
        // removals and moves refresh the whole list because the visible count may change.
        if (adapter != null) {
            if (expandAdapter != null && wrappedObserver != null) {
                // Stops the old inner adapter's events from reaching the wrapper being replaced.
                expandAdapter.wrappedAdapter.unregisterAdapterDataObserver(wrappedObserver);
            }
            expandAdapter = new ExpandAdapter(adapter);
            wrappedObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    expandAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    expandAdapter.notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    expandAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    expandAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    expandAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    expandAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
                }
            };
            adapter.registerAdapterDataObserver(wrappedObserver);
            super.swapAdapter(expandAdapter, true);
        }

    }

    private void initExpandItem() {
        expandItemView = new ExpandItemView(context);
        expandItemView.setColor(itemColor);
        expandItemView.setDescribe(describe);
        // Restores an expanded state given by the isExpanded attribute, so the arrow turns to 180
        // and the description is hidden from the start.
        if (expanded)
            expandItemView.expand();
        expandItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                if (expanded) {
                    expandItemView.expand();
                } else {
                    expandItemView.collapse();
                }
                if (expandAdapter != null) {
                    // The item count jumps, e.g. from collapsedCount + 1 to all items + 1, so the
                    // whole list is refreshed rather than a range.
                    expandAdapter.notifyDataSetChanged();
                }

                // The listener is told only after the list has been refreshed.
                if (expandListener != null && expanded) {
                    expandListener.onExpand();
                } else if (expandListener != null && !expanded) {
                    expandListener.onCollapse();
                }
            }
        });
    }

    /** 设置展开项的描述文字 */
    public void setExpandDescribe(String describe) {
        // Stored so a toggle view built later picks it up, and applied at once if the view already
        // exists.
        this.describe = describe;
        if (expandItemView != null)
            expandItemView.setDescribe(describe);
    }

    public void setExpandItemColor(@ColorInt int color) {
        // Stored for later use and applied to the current toggle view when there is one.
        this.itemColor = color;
        if (expandItemView != null)
            expandItemView.setColor(color);
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public ExpandRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ExpandRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before initExpandItem, which reads the context, colour, description and
        // expanded state set here.
        readAttributes(context, attrs);
        initExpandItem();
    }

    public void readAttributes(Context context, AttributeSet attributeSet) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ExpandRecyclerView);
        collapsedCount = a.getInt(R.styleable.ExpandRecyclerView_collapsedItemCount, 3);
        // Falls back to the mainTextColor resource, so the white field default only lasts until
        // this line.
        itemColor = a.getColor(R.styleable.ExpandRecyclerView_expandItemColor, getResources().getColor(R.color.mainTextColor));
        expandEnabled = a.getBoolean(R.styleable.ExpandRecyclerView_expandEnable, true);
        expanded = a.getBoolean(R.styleable.ExpandRecyclerView_isExpanded, false);
        describe = a.getString(R.styleable.ExpandRecyclerView_expandDescribe);
        // Releases the TypedArray once all values have been copied into fields.
        a.recycle();
    }

    public class ExpandViewHolder extends ViewHolder {

        public ExpandItemView itemView;

        public ExpandViewHolder(@NonNull View view) {
            super(view);
            // Holds only because the toggle view is the one view ever handed to this holder.
            this.itemView = (ExpandItemView) view;
        }
    }


    public class ExpandAdapter<VH extends ViewHolder> extends Adapter {

        private Adapter wrappedAdapter;

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_EXPAND = 2;

        public ExpandAdapter(Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        @Override
        public int getItemViewType(int position) {
            int count = getItemCount();
            // Uses the wrapper's own count. A list of collapsedCount items or fewer gets no toggle
            // row, so every position is an item.
            if (!expandEnabled || count <= collapsedCount) {
                return TYPE_ITEM;
            }
            // The toggle row is always last, e.g. collapsedCount 3 and 5 items collapsed gives a
            // count of 4 with the toggle at position 3.
            if (position == getItemCount() - 1) {
                return TYPE_EXPAND;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public int getItemCount() {
            int count = wrappedAdapter.getItemCount();
            // For example, with collapsedCount 3, a list of 3 items returns 3 unchanged.
            if (!expandEnabled || count <= collapsedCount) {
                return count;
            }
            // Expanded shows all wrapped items, collapsed shows only the first collapsedCount.
            if (expanded)
                count = wrappedAdapter.getItemCount();
            else
                count = collapsedCount;
            // Adds the toggle row, so 5 items give 4 while collapsed and 6 while expanded.
            count += 1;
            return count;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_EXPAND) {
                // Each toggle holder wraps the same shared view instead of inflating a new one.
                return new ExpandViewHolder(expandItemView);
            }
            // Every item position reports TYPE_ITEM, so the inner adapter receives view type 1
            // here, not its own getItemViewType values.
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Item positions map one to one onto the wrapped adapter because the toggle row is
            // last. The toggle row is not bound, because its state lives in the shared view.
            int viewType = getItemViewType(position);
            if (viewType == TYPE_ITEM)
                wrappedAdapter.onBindViewHolder(holder, position);
        }


    }
}
