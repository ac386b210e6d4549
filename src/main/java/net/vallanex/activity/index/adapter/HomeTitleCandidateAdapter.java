/*
 * Shows candidate title names in the same row layout as the add list, with one shared edit flag.
 * In browse state the add icon is hidden and taps do nothing. In edit state, names longer than
 * five characters are cut to five plus "...", the icon shows, and a tap reports the row's position
 * through addTitle. Nothing in this adapter calls removeTitle, and no long press is set up.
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
import net.vallanex.activity.index.callback.HomeTitleCandidateListener;
import net.vallanex.entity.HomeTitleEntity;
import net.vallanex.view.icon.FontIconView;

public class HomeTitleCandidateAdapter extends RecyclerView.Adapter<HomeTitleCandidateAdapter.CandidateViewHolder> {

    private Context context;

    private boolean editMode = false;

    /**
     * The constructor replaces this with the caller's list reference, and a null list gives an
     * item count of zero.
     */
    private List<HomeTitleEntity> titles = new ArrayList<HomeTitleEntity>();

    private HomeTitleCandidateListener listener;

    public HomeTitleCandidateAdapter(Context context, List<HomeTitleEntity> titles, HomeTitleCandidateListener listener) {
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
    public void onBindViewHolder(@NonNull CandidateViewHolder holder, final int position) {
        String text = titles.get(position).getName();
        // For example, "ABCDEFGH" in edit mode becomes "ABCDE...", while a five-character name is
        // left as is.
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

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode the click is swallowed, so candidates can only be picked after
                // the owner turns edit mode on.
                if (editMode) {
                    listener.addTitle(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public CandidateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_board_home_title_add, viewGroup, false);
        return new CandidateViewHolder(view);
    }

    /**
     * This rebinds every row so that the icon visibility, the truncation and the tap handling all
     * follow the new flag.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public class CandidateViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        TextView titleView;
        FontIconView iconView;

        public CandidateViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_all);
            titleView = itemView.findViewById(R.id.item_tv);
            iconView = itemView.findViewById(R.id.item_icon);
        }
    }
}
