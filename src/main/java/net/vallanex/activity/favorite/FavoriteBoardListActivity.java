/*
 * Shows one level of the user's favorite boards as a list of folders and boards, fetched from the
 * /profile/fav/boards endpoint for the folder id passed in the intent. onCreate reads the id and
 * name, binds the views, then wires up the list and starts the first fetch. onResume fetches
 * again, so the list reloads each time the activity returns. The fetch callback rebuilds the
 * shared boards list, which the adapter reads directly for count, view type and binding. Tapping a
 * board opens BoardActivity, and tapping a folder starts another instance of this activity for
 * that folder, so nested folders become a stack of activities.
 */
package net.vallanex.activity.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.common.DashedLineDecoration;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpFolderDto;
import net.vallanex.support.wap.WapFav;
import net.vallanex.support.wap.WapFavBoard;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;

@TypeMarker
public class FavoriteBoardListActivity extends ListenerKeyboardActivity {

    /**
     * Intent extra keys; onItemClick uses the same keys when it opens a folder in a new instance
     * of this activity.
     */
    public static final String PARENT_NAME = "parentName";

    public static final String PARENT_ID = "parentId";

    @Bind(R.id.header_view)
    TextViewHeader header;

    @Bind(R.id.board_list_view)
    RecyclerView recyclerView;

    @Bind(R.id.load_result_tip_group)
    View resultTip;

    /**
     * Rows in display order. The adapter keeps no copy and reads this list directly, so every
     * change needs a matching notify call, as in onSuccess.
     */
    List<FavoriteItem> boards = CollectionUtils.toList(new FavoriteItem[0]);

    FavoriteBoardAdapter adapter = new FavoriteBoardAdapter();

    /**
     * Sent as the id parameter of every fetch.
     */
    private int parentId = -1;

    private String parentName = "";

    private void loadArguments() {
        // A missing id extra yields -1, and a missing name extra yields null, which replaces the
        // "" default.
        parentId = getIntent().getIntExtra(PARENT_ID, -1);
        parentName = getIntent().getStringExtra(PARENT_NAME);
    }

    private void initViews() {
        // Must run before header is touched, because binding is what fills the @Bind fields.
        ButterKnife.bind(this);

        header.setTitle(parentName);
        header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int id, View view) {
                goBack();
            }
        });
    }

    private void registerLayoutListener() {
        // layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // divider
        recyclerView.addItemDecoration(new DividerDecoration(this));

        // set adapter
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position comes from getAdapterPosition at click time, so it indexes the
                // boards list as it is now.
                FavoriteItem item = boards.get(position);
                if (item.type == FavoriteItem.TYPE_BOARD) {
                    BoardActivity.start(FavoriteBoardListActivity.this, item.board.getId(), item.board.getName());
                } else {
                    // A folder opens this same activity with the folder's id and name, showing its
                    // contents one level deeper.
                    Intent intent = new Intent(FavoriteBoardListActivity.this, FavoriteBoardListActivity.class);
                    intent.putExtra(PARENT_ID, item.folder.getId());
                    intent.putExtra(PARENT_NAME, item.folder.getName());
                    startActivity(intent);
                }
            }
        });

        // The loading dialog is shown before the request goes out; both result callbacks dismiss
        // it.
        showLoadingDialogAfterDelay();
        setupKeyboardListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeLoad();
        loadArguments();
        initViews();
        registerLayoutListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the activity comes back to the foreground.
        setupKeyboardListener();
    }

    /**
     * Posts parentId as id. On success the rows are rebuilt from the favBoards list; on failure
     * the old rows stay, the tip view is shown and the message appears as a toast.
     */
    public void setupKeyboardListener() {
        Parameter params = new Parameter();
        params.add("id", parentId);
        ApiExecutor.post2(ApiRequests.normalizeUrl("/profile/fav/boards"), params, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadingDialog();
                List<WapFav> favs = result.getDataAsList("favBoards", WapFav.class);
                resultTip.setVisibility(View.GONE);
                boards.clear();
                // A missing favBoards list counts as empty, so the rows end up cleared. Each entry
                // adds its folders first and then its boards; two entries, each with one folder
                // and two boards, give F, B, B, F, B, B.
                for (WapFav fav : favs == null ? new ArrayList<WapFav>() : favs) {
                    // Sub-folders come in folderList, keyed by id, ahead of the boards.
                    for (Map.Entry<Integer, String> entry : fav.getFolderList().entrySet()) {
                        ExpFolderDto folder = new ExpFolderDto();
                        folder.setId(entry.getKey());
                        folder.setName(entry.getValue());
                        boards.add(new FavoriteItem(folder));
                    }
                    for (WapFavBoard item : fav.getItems()) {
                        // Items whose type is not exactly "BOARD" are skipped, including a null
                        // type, because equals is called on the literal.
                        if ("BOARD".equals(item.getType())) {
                            boards.add(new FavoriteItem(item.getBid()));
                        }
                    }
                }
                // A full refresh, since the list was cleared and refilled wholesale.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String message) {
                dismissLoadingDialog();
                // boards is not touched here, so rows from an earlier successful fetch stay in the
                // list while the tip is shown.
                resultTip.setVisibility(View.VISIBLE);
                showShortToast(message);
            }
        });
    }

    private void initBeforeLoad() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_favorite_board_list_v3;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * One row, either a folder or a board depending on the constructor used. Only the field that
     * matches type is set and the other stays null. type also serves as the adapter's view type.
     */
    class FavoriteItem {

        private static final int TYPE_BOARD = 11;

        private static final int TYPE_FOLDER = 12;

        private int type;

        private ExpBoardDto board;

        private ExpFolderDto folder;

        private boolean checked = false;

        public FavoriteItem(ExpFolderDto folder) {
            this.type = TYPE_FOLDER;
            this.folder = folder;
        }

        public FavoriteItem(ExpBoardDto board) {
            this.type = TYPE_BOARD;
            this.board = board;
        }
    }

    /**
     * getItemCount, getItemViewType and onBindViewHolder all read the outer boards list, so they
     * always reflect its current contents.
     */
    class FavoriteBoardAdapter extends RecyclerView.Adapter<FavoriteBoardAdapter.ItemViewHolder> {

        private OnItemClickListener itemClickListener;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both kinds of row use one layout and differ only in which child views the holder
            // shows. Any view type other than TYPE_FOLDER gets a board holder.
            if (viewType == FavoriteItem.TYPE_FOLDER) {
                View layout = LayoutInflater.from(FavoriteBoardListActivity.this).inflate(R.layout.board_list_item, parent, false);
                return new FolderViewHolder(layout);
            }

            View layout = LayoutInflater.from(FavoriteBoardListActivity.this).inflate(R.layout.board_list_item, parent, false);
            return new BoardViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            holder.bind(boards.get(position));
            // Each bind sets a new listener, replacing the one left from the holder's previous
            // row. A click asks for the tapped row to be rebound and then forwards the click with
            // the row's current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyItemChanged(holder.getAdapterPosition());
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return boards.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 11 for boards and 12 for folders, and onCreateViewHolder uses this to pick
            // the holder.
            return boards.get(position).type;
        }

        abstract class ItemViewHolder extends RecyclerView.ViewHolder {
            public ItemViewHolder(View itemView) {
                super(itemView);
            }

            public abstract void bind(FavoriteItem item);
        }

        class FolderViewHolder extends ItemViewHolder {
            private TextView titleView;

            private View groupLabel;

            private View nameView;

            private View articleNumberView;

            private View favoriteLabel;

            /**
             * Folder rows show the group label and the title, and hide the board name, article
             * count and favorite label. bind only fills in the title.
             */
            public FolderViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.board_title);

                groupLabel = itemView.findViewById(R.id.group_label);
                groupLabel.setVisibility(View.VISIBLE);

                nameView = itemView.findViewById(R.id.board_name);
                articleNumberView = itemView.findViewById(R.id.article_number_view);
                favoriteLabel = itemView.findViewById(R.id.favorite_label);

                nameView.setVisibility(View.GONE);
                articleNumberView.setVisibility(View.GONE);
                favoriteLabel.setVisibility(View.GONE);
            }

            @Override
            public void bind(FavoriteItem item) {
                titleView.setText(item.folder.getName());
            }
        }

        class BoardViewHolder extends ItemViewHolder {
            private TextView titleView;

            private TextView nameView;

            private TextView articleNumberView;

            private View groupLabel;

            private View favoriteLabel;

            /**
             * Board rows show title and name; the article count, group label and favorite label
             * are hidden once here. bind sets only the two texts.
             */
            public BoardViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.board_title);
                nameView = (TextView) itemView.findViewById(R.id.board_name);
                articleNumberView = (TextView) itemView.findViewById(R.id.article_number_view);
                articleNumberView.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);

                groupLabel = itemView.findViewById(R.id.group_label);
                favoriteLabel = itemView.findViewById(R.id.favorite_label);
                groupLabel.setVisibility(View.GONE);
                favoriteLabel.setVisibility(View.GONE);
            }

            @Override
            public void bind(FavoriteItem item) {
                titleView.setText(item.board.getTitle());
                nameView.setText(item.board.getName());
            }
        }
    }

    /**
     * Added to the list in registerLayoutListener; getDivider picks the lines for each row
     * position.
     */
    private class DividerDecoration extends DashedLineDecoration {

        public DividerDecoration(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            // Every row gets the setBottomSideLine(true, 0, 10, 0, 0) call. Row 0 also gets a
            // setTopSideLine(...) call with the same arguments.
            if (itemPosition != 0) {
                return new Y_DividerBuilder()
                        .setBottomSideLine(true, 0, 10, 0, 0)
                        .create();// 返回divider
            } else {
                Y_DividerBuilder builder2 = new Y_DividerBuilder();
                return builder2
                        .setTopSideLine(true, 0, 10, 0, 0)
                        .setBottomSideLine(true, 0, 10, 0, 0)
                        .create();
            }
        }
    }
}
