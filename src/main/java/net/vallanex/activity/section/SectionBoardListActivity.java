/*
 * Shows a section's boards as one flat list, built from a serialized board tree passed in the
 * launching intent. onCreate reads the title and the optional top-10 data, binds the views, builds
 * the adapter and loads the list in that order, so the adapter and the top-10 data exist before
 * any row is bound. The shared boards list feeds the adapter, the click handler and the
 * favorite-event handler. Clicking a normal board opens it, while a directory row only shows a
 * toast. Favorite-change events update the in-memory boards, and onResume redraws them.
 */
package net.vallanex.activity.section;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.application.App;
import net.vallanex.common.DashedLineDecoration;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpSectionDto2;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

public class SectionBoardListActivity extends ListenerKeyboardActivity implements AppEventListener {
    public static final String EXTRA_BOARD_ID = "boardId";
    public static final String EXTRA_BOARD_NAME = "boardName";
    public static final String EXTRA_BOARD_TITLE = "boardTitle";

    /**
     * Holds the child boards as a serialized list string, which loadBoards parses into ExpBoardDto
     * objects.
     */
    public static final String EXTRA_BOARD_CHILDREN = "boardChildren";
    /**
     * Holds an optional Serializable ExpSectionDto2 whose entries mark boards with the top icon.
     */
    public static final String EXTRA_BOARD_TOP10 = "boardTop10";

    @Bind(R.id.header_view)
    TextViewHeader headerView;

    @Bind(R.id.board_list_view)
    RecyclerView boardListView;
    @Bind(R.id.load_result_tip_group)
    View emptyTipView;

    private BoardAdapter boardAdapter;
    private String boardTitle;

    /**
     * Null when the intent has no top-10 extra, in which case isInTop10 reports false and no top
     * icon is shown.
     */
    private ExpSectionDto2 sectionTop10;

    /**
     * The flattened rows backing the adapter; positions passed to the click listener and used by
     * getItemViewType index into this list.
     */
    private List<ExpBoardDto> boards = new ArrayList<>();


    /**
     * Must run after boardAdapter is created, since a non-empty result calls notifyDataSetChanged
     * on it.
     */
    private void loadBoards() {
        String children = getIntent().getStringExtra(EXTRA_BOARD_CHILDREN);
        List<ExpBoardDto> boardDtoList = CollectionUtils.toList();
        // With no children extra the list stays empty and the empty tip is shown.
        if (!TextUtils.isEmpty(children)) {
            boardDtoList = SerializeUtil.parseList(children, ExpBoardDto.class);
        }
        if (CollectionUtils.isNotEmpty(boardDtoList)) {
            emptyTipView.setVisibility(View.GONE);
            // 将子版面插入到其父项之后，展开为一维列表
            for (int i = 0; i < boardDtoList.size(); i++) {
                ExpBoardDto board = boardDtoList.get(i);
                List<ExpBoardDto> children2 = board.getChildren();
                if (CollectionUtils.isNotEmpty(children2)) {
                    boardDtoList.addAll(i + 1, children2);
                }

            }

            // Replaces the contents rather than the list object, because the adapter reads this
            // same boards field.
            boards.clear();
            boards.addAll(boardDtoList);
            boardAdapter.notifyDataSetChanged();
        } else {
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    private void setupBoardList() {
        boardListView.setLayoutManager(new LinearLayoutManager(this));
        boardListView.addItemDecoration(new DividerDecoration(this));
        boardAdapter = new BoardAdapter();
        boardListView.setAdapter(boardAdapter);
        boardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ExpBoardDto board = boards.get(position);
                if (board == null) {
                    return;
                }
                // Type 0 is a normal board and opens BoardActivity, while any other type is
                // treated as a directory row.
                if (board.getType() == 0) {
                    BoardActivity.startWithPage(SectionBoardListActivity.this, board.getId(), board.getName(),
                            "sectionBoards");
                } else {
                    showShortToast("目录");
                }

            }

        });

        // 启动加载
        loadBoards();

    }

    private void setupKeyboardListener() {
        // Subscribes this activity to board-favorite changes, and onDestroy removes the same
        // subscription.
        AppEventBus.getInstance().addListener(AppEventBus.BOARD_FAVORITE_CHANGE, this);
    }

    //********************* 生命周期方法 ********************************* /

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before registerLayoutListener, which sets this title on the header.
        boardTitle = getIntent().getStringExtra(EXTRA_BOARD_TITLE);

        sectionTop10 = (ExpSectionDto2) getIntent().getSerializableExtra(EXTRA_BOARD_TOP10);

        // Binds the views and builds and loads the list, so it must come after super.onCreate has
        // set the layout.
        registerLayoutListener();
        setupKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventBus.getInstance().removeListener(AppEventBus.BOARD_FAVORITE_CHANGE, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row so favorite flags changed by onEvent, or a changed login state, show
        // up when the screen returns.
        boardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(Object event) {
        // The event is cast to String, so the bus must deliver a String for this event type.
        if (TextUtils.isEmpty((String) event)) {
            return;
        }

        // 事件格式: "收藏状态&版面ID"
        String favorite = String.valueOf(event).split("&")[0];
        String boardId = String.valueOf(event).split("&")[1];

        // Updates every row with the matching id rather than stopping at the first, and only
        // changes the model; rows redraw on the next bind or in onResume.
        for (int i = 0; i < boards.size(); i++) {
            ExpBoardDto board = boards.get(i);
            if (boardId.equals(board.getId())) {
                board.setIsFavorite(!"1".equals(favorite) ? 0 : 1);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_hot_section_board_list;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    private void registerLayoutListener() {
        // Fills the @Bind fields; the header and list views are null until this runs.
        ButterKnife.bind(this);
        headerView.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int action, View view) {
                SectionBoardListActivity.this.goBack();
            }
        });

        headerView.setTitle(boardTitle);

        setupBoardList();
    }

    //********************* Adapter方法 ********************************* /

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.BaseViewHolder> {

        private static final int VIEW_TYPE_GROUP = 1;
        private static final int VIEW_TYPE_ITEM = 2;

        private OnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            return boards.size();
        }

        /**
         * Type 0 maps to the item layout and any other type maps to the group layout, so only
         * type-0 boards reach BoardItemViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            if (boards.get(position).getType() == 0) {
                return VIEW_TYPE_ITEM;
            } else {
                return VIEW_TYPE_GROUP;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            holder.bind(boards.get(position));
            // The position is read from the holder at click time instead of the bound position, so
            // it stays correct after rows move. The row is re-bound before the listener runs.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemChanged(holder.getAdapterPosition());
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_GROUP) {
                View view = LayoutInflater.from(SectionBoardListActivity.this).inflate(
                        R.layout.board_list_item_group,
                        parent, false);
                return new BoardGroupViewHolder(view);
            } else {
                View view = LayoutInflater.from(SectionBoardListActivity.this).inflate(R.layout.board_list_item,
                        parent, false);
                return new BoardItemViewHolder(view);
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        //********************* ViewHolder ********************************* /

        abstract class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            public abstract void bind(ExpBoardDto board);
        }

        class BoardGroupViewHolder extends BaseViewHolder {
            private TextView titleView;
            private ImageView topIcon;

            public BoardGroupViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.board_title);
                topIcon = (ImageView) itemView.findViewById(R.id.board_top_iv);
            }

            /**
             * Linear scan of the top-10 entries comparing ids; returns false when no top-10 data
             * was passed.
             */
            private boolean isInTop10(String id) {
                if (sectionTop10 == null) {
                    return false;
                }
                for (int i = 0; i < sectionTop10.getData().size(); i++) {
                    ExpSectionDto2.DataBean boardTop = sectionTop10.getData().get(i);
                    if (id.equals(boardTop.getId())) {
                        return true;
                    }
                }

                return false;
            }

            @Override
            public void bind(ExpBoardDto board) {
                titleView.setText(board.getTitle());

                // Recycled holders keep old visibility, so both branches set the icon explicitly.
                if (isInTop10(board.getId())) {
                    topIcon.setVisibility(View.VISIBLE);
                } else {
                    topIcon.setVisibility(View.GONE);
                }
            }
        }

        class BoardItemViewHolder extends BaseViewHolder {
            private TextView titleView;
            private TextView nameView;
            private View groupLabel;
            private TextView articleNumberView;
            private View favoriteLabel;
            private ImageView topIcon;

            public BoardItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.board_title);
                nameView = (TextView) itemView.findViewById(R.id.board_name);
                groupLabel = itemView.findViewById(R.id.group_label);
                articleNumberView = (TextView) itemView.findViewById(R.id.article_number_view);
                favoriteLabel = itemView.findViewById(R.id.favorite_label);
                topIcon = (ImageView) itemView.findViewById(R.id.board_top_iv);
            }

            private boolean isInTop10(String id) {
                if (sectionTop10 == null) {
                    return false;
                }
                for (int i = 0; i < sectionTop10.getData().size(); i++) {
                    ExpSectionDto2.DataBean boardTop = sectionTop10.getData().get(i);
                    if (id.equals(boardTop.getId())) {
                        return true;
                    }
                }

                return false;
            }

            @Override
            public void bind(ExpBoardDto board) {
                titleView.setText(board.getTitle());
                nameView.setText(board.getName());

                if (isInTop10(board.getId())) {
                    topIcon.setVisibility(View.VISIBLE);
                } else {
                    topIcon.setVisibility(View.GONE);
                }
                // 是否分组
                if (board.getType() == 0) {
                    nameView.setVisibility(View.VISIBLE);
                    groupLabel.setVisibility(View.GONE);
                } else {
                    nameView.setVisibility(View.GONE);
                    groupLabel.setVisibility(View.VISIBLE);
                }

                // 喜爱版面的标签
                if (App.getInstance().isLoggedIn()) {
                    if (board.isFavoriteBoard()) {
                        favoriteLabel.setVisibility(View.VISIBLE);
                    } else {
                        favoriteLabel.setVisibility(View.GONE);
                    }
                } else {
                    favoriteLabel.setVisibility(View.GONE);
                }

            }
        }

    }

    private class DividerDecoration extends DashedLineDecoration {
        private DividerDecoration(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            if (itemPosition == 0) {
                return new Y_DividerBuilder().setTopSideLine(true, 0, 10f, 0f, 0f)
                        .setBottomSideLine(true, 0, 10, 0f, 0f).create();
            } else {
                return new Y_DividerBuilder().setBottomSideLine(true, 0, 10, 0f, 0f).create();
            }
        }
    }
}
