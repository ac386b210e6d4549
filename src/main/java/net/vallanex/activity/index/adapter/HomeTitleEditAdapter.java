/*
 * Shows the chosen title names in item_board_home_title rows with a remove icon, in two modes.
 * Outside edit mode, a long press on any row calls enterEditMode and a tap calls openBoard2. In
 * edit mode the first three positions are fixed: they get a grey background, no icon, and no drag
 * or remove. From position 3 on, a touch listener times each press. A held move calls startDrag2,
 * and a quick release performs a click that calls remove.
 */
package net.vallanex.activity.index.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.index.callback.HomeTitleEditListener;
import net.vallanex.entity.HomeTitleEntity;
import net.vallanex.util.KLog;
import net.vallanex.view.icon.FontIconView;

public class HomeTitleEditAdapter extends RecyclerView.Adapter<HomeTitleEditAdapter.EditViewHolder> {

    private Context context;

    private List<HomeTitleEntity> titles = new ArrayList<HomeTitleEntity>();

    private boolean editMode = false;

    private HomeTitleEditListener listener;

    /**
     * This flag is set by the touch listener and decides at release whether the press counts as a
     * tap.
     */
    private boolean clickable = true;

    /**
     * The timing fields are shared by all rows, so they always hold the most recent gesture on any
     * row.
     */
    private long touchDownTime = 0;

    private long touchUpTime = 0;

    public HomeTitleEditAdapter(Context context, List<HomeTitleEntity> titles, HomeTitleEditListener listener) {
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

    @NonNull
    @Override
    public EditViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_board_home_title, viewGroup, false);
        return new EditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EditViewHolder holder, final int position) {
        holder.iconView.setIconHtml(context.getString(R.string.iconfont_remove));
        String title = titles.get(position).getName();
        if (editMode && title.length() > 5) {
            holder.titleView.setText(title.substring(0, 5) + "...");
        } else {
            holder.titleView.setText(title);
        }

        // Positions 0–2 in edit mode fall through to the last branch, which clears the touch and
        // long-press handling and hides the icon.
        if (editMode && position > 2) {
            holder.itemLayout.setLongClickable(false);
            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Example: DOWN at 0 ms resets clickable. A MOVE at 600 ms sets touchUpTime to
                    // 600, which is at least 500, so clickable becomes false and startDrag2 is
                    // called on that move and on every later move. A release after moves only at
                    // 300 ms keeps clickable true and performs the click.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            clickable = true;
                            touchDownTime = System.currentTimeMillis();
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            touchUpTime = System.currentTimeMillis();
                            if (touchUpTime - touchDownTime >= 500) {
                                clickable = false;
                            }
                            if (!clickable) {
                                listener.startDrag2(holder);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            KLog.logDebug("抬起了");
                            // touchUpTime is updated only on MOVE, so this check at release
                            // measures from DOWN to the last move, not to the release itself.
                            if (touchUpTime - touchDownTime >= 2000) {
                                clickable = false;
                            }
                            if (clickable) {
                                holder.itemLayout.performClick();
                                // Returning true consumes the release after the manual click. All
                                // other paths return false, which lets the view's own touch
                                // handling see the event too.
                                return true;
                            }
                            break;
                        }
                    }
                    return false;
                }
            });
            holder.iconView.setVisibility(View.VISIBLE);
        } else if (!editMode) {
            holder.iconView.setVisibility(View.GONE);
            // This clears any touch listener left over from an edit-mode binding, because
            // RecyclerView reuses holders across positions and modes.
            holder.itemLayout.setOnTouchListener(null);
            holder.itemLayout.setLongClickable(true);
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.enterEditMode();
                    return true;
                }
            });
        } else {
            holder.itemLayout.setOnTouchListener(null);
            holder.itemLayout.setLongClickable(false);
            holder.iconView.setVisibility(View.GONE);
        }

        // In edit mode, the fixed first three rows get a grey background with secondaryColor text.
        // Every other case gets a white background with importTextColor text.
        if (editMode && position < 3) {
            holder.itemLayout.setBackgroundResource(R.drawable.shape_tv_background_gray);
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.importTextColor));
            holder.itemLayout.setBackgroundResource(R.drawable.shape_tv_background_white);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap on positions 0–2 does nothing. The position used here is the
                // one captured at bind time.
                if (editMode && position > 2) {
                    listener.remove(position);
                }
                if (!editMode) {
                    listener.openBoard2(position);
                }
            }
        });
    }

    /**
     * This rebinds all rows because the listeners, icon, colours and truncation are all chosen
     * from the flag at bind time.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public class EditViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        TextView titleView;
        FontIconView iconView;

        public EditViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_all);
            titleView = itemView.findViewById(R.id.item_tv);
            iconView = itemView.findViewById(R.id.item_icon);
        }
    }
}
