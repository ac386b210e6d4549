/*
 * Shows a list of title names as rows built from item_board_home_title_add, and switches every row
 * between a browse state and an edit state using one adapter-wide flag. In browse state the add
 * icon is hidden. A tap asks the listener to open the board at that position, and a long press
 * asks it to enter edit mode. In edit state, names longer than five characters are shortened, the
 * icon shows, and a tap calls add. The state changes only through setEditMode, which rebinds every
 * row.
 */
package net.vallanex.activity.index.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.index.callback.HomeTitleAddListener;
import net.vallanex.entity.HomeTitleEntity;
import net.vallanex.view.icon.FontIconView;

public class HomeTitleAddAdapter extends RecyclerView.Adapter<HomeTitleAddAdapter.AddViewHolder> {

    private Context context;

    /**
     * The constructor replaces this empty list with the caller's list reference. The adapter
     * therefore reads that list as it stands at each bind, and a null list gives zero rows.
     */
    private List<HomeTitleEntity> titles = new ArrayList<HomeTitleEntity>();

    /**
     * All rows share this flag. Each click listener reads it when the event happens, not when the
     * row was bound.
     */
    private boolean editMode = false;

    private HomeTitleAddListener listener;

    public HomeTitleAddAdapter(Context context, List<HomeTitleEntity> titles, HomeTitleAddListener listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (titles == null) {
            return 0;
        } else {
            return titles.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AddViewHolder holder, final int position) {
        String text = titles.get(position).getName();
        // For example, "ABCDEFG" in edit mode shows as "ABCDE...". A name of exactly five
        // characters shows whole, and browse mode always shows the full name.
        if (editMode && text.length() > 5) {
            holder.titleView.setText(text.substring(0, 5) + "...");
        } else {
            holder.titleView.setText(text);
        }

        holder.iconView.setIconHtml(context.getString(R.string.iconfont_add));
        if (editMode) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        holder.itemLayout.setLongClickable(true);
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false in edit mode leaves the long press unconsumed, so the release
                // can still reach the click listener below and count as a tap.
                if (editMode) {
                    return false;
                }
                listener.enterEditMode();
                return true;
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // The position here is the one captured when the row was bound.
                    listener.add(position);
                } else {
                    listener.openBoard(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public AddViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_board_home_title_add, viewGroup, false);
        return new AddViewHolder(view);
    }

    /**
     * A full rebind is needed because the truncation, the icon visibility and the click behaviour
     * of every row all depend on this flag.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        TextView titleView;
        FontIconView iconView;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_all);
            titleView = itemView.findViewById(R.id.item_tv);
            iconView = itemView.findViewById(R.id.item_icon);
        }
    }
}
