/*
 * Lays the two board lists out as one flat range of adapter positions. Taps change the lists and
 * redraw everything. Drags go through ChannelItemCallback, which calls onItemMove. Every index
 * into a list is worked out from an adapter position by taking off the headers before it.
 */
package net.vallanex.d;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.vallanex.R;
import net.vallanex.entity.HeaderNav;

/**
 * Home board editor grid: a header, the boards shown on the home page (type 1), a second header
 * and the other favourite boards (type 3). Tapping a home board that can be removed moves it to
 * the others; tapping another board adds it to the home boards; a long press drags a home board
 * to a new place. The two lists are changed in place.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_SELECTED_HEADER = 0;
    public static final int TYPE_SELECTED = 1;
    public static final int TYPE_UNSELECTED_HEADER = 2;
    public static final int TYPE_UNSELECTED = 3;

    private final Activity activity;
    private final ItemTouchHelper itemTouchHelper;
    private final List<HeaderNav> selectedNavs;
    private final List<HeaderNav> unselectedNavs;

    public ChannelAdapter(Activity activity, ItemTouchHelper itemTouchHelper, List<HeaderNav> selectedNavs,
                          List<HeaderNav> unselectedNavs) {
        this.activity = activity;
        this.itemTouchHelper = itemTouchHelper;
        this.selectedNavs = selectedNavs;
        this.unselectedNavs = unselectedNavs;
    }

    /**
     * With 3 home boards and 2 others, position 0 is the first header, 1 to 3 are type 1, 4 is the
     * second header, and 5 to 6 are type 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SELECTED_HEADER;
        } else if (position <= selectedNavs.size()) {
            return TYPE_SELECTED;
        } else if (position == selectedNavs.size() + 1) {
            return TYPE_UNSELECTED_HEADER;
        }
        return TYPE_UNSELECTED;
    }

    @Override
    public int getItemCount() {
        // The 2 counts the two header rows, so the example above has 3 + 2 + 2 = 7 items.
        return selectedNavs.size() + unselectedNavs.size() + 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SELECTED || viewType == TYPE_UNSELECTED) {
            // Home boards get the remove layout and other boards get the add layout; both layouts
            // must hold the title view BoardViewHolder looks up.
            int layout = viewType == TYPE_SELECTED ? R.layout.item_home_board_edit_del : R.layout.item_home_board_edit_add;
            return new BoardViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
        }
        // Headers are plain TextViews built in code, with 12dp padding and 14sp text.
        TextView headerView = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerView.setTextColor(ContextCompat.getColor(activity, R.color.tipTextColor));
        headerView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Headers keep no fields, so an anonymous holder is enough.
        return new RecyclerView.ViewHolder(headerView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_SELECTED_HEADER) {
            ((TextView) holder.itemView).setText("首页显示的版面");
        } else if (viewType == TYPE_UNSELECTED_HEADER) {
            ((TextView) holder.itemView).setText("收藏夹中未在首页显示的版面");
        } else if (viewType == TYPE_SELECTED) {
            ((BoardViewHolder) holder).titleView.setText(selectedNavs.get(position - 1).getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not taken from bind, because a drag
                    // reported with notifyItemMoved moves rows without binding them again.
                    int from = holder.getAdapterPosition();
                    HeaderNav nav = selectedNavs.get(from - 1);
                    // Home boards that cannot be removed ignore the tap.
                    if (nav.isCanDel()) {
                        selectedNavs.remove(nav);
                        // The board goes to the front of the others. The whole set is redrawn
                        // because the second header and every row after it shift.
                        unselectedNavs.add(0, nav);
                        notifyDataSetChanged();
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The drag is started by hand here, since ChannelItemCallback turns off
                    // ItemTouchHelper's own long-press drag.
                    itemTouchHelper.startDrag(holder);
                    return true;
                }
            });
        } else {
            ((BoardViewHolder) holder).titleView.setText(unselectedNavs.get(position - selectedNavs.size() - 2).getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int from = holder.getAdapterPosition();
                    // The index skips the home boards and both headers. With 3 home boards,
                    // position 5 is index 0. The board is added at the end of the home boards.
                    HeaderNav nav = unselectedNavs.remove(from - selectedNavs.size() - 2);
                    selectedNavs.add(nav);
                    notifyDataSetChanged();
                }
            });
            // Other boards have no long press, so they can never start a drag.
            holder.itemView.setOnLongClickListener(null);
        }
    }

    /**
     * Moves a home board from one adapter position to another, both in the home boards.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing first and then inserting at the target index shifts the rows in between. For
        // [A,B,C,D], a move from 2 to 3 removes B to leave [A,C,D], then gives [A,C,B,D].
        selectedNavs.add(toPosition - 1, selectedNavs.remove(fromPosition - 1));
        // Only the move is reported, so the row being dragged keeps its view and the drag is not
        // broken.
        notifyItemMoved(fromPosition, toPosition);
    }

    class BoardViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        BoardViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_home_board_edit_text_view);
        }
    }
}
