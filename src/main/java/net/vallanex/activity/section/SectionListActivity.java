/*
 * Shows a two-pane screen: a left list of sections plus a trailing hot entry, and a right list
 * with either the boards of the selected section or the hot top-ten boards. onCreate requests the
 * hot boards, and only when that request ends, either way, does setupLists build both adapters and
 * request all sections. It then selects the first section and loads its boards through
 * setupKeyboardListener. Loaded boards are grouped, cached on their section and stripped of
 * shielded boards before display. Both adapters read the shared fields sections, boards,
 * topTenData, showingHotBoards and hasHotHeader, so each change to them must be followed by a
 * notify call.
 */
package net.vallanex.activity.section;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.home.HomeHotSectionHotListActivity;
import net.vallanex.activity.search.SearchActivity;
import net.vallanex.application.App;
import net.vallanex.callback.EventReceiver;
import net.vallanex.common.DashedLineDecoration;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.ScoreDialogHelper;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.ApiUrls;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpSectionDto;
import net.vallanex.support.expDto.ExpSectionDto2;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.icon.FontIconView;

/**
 * 分区版面列表
 */
public class SectionListActivity extends ListenerKeyboardActivity implements AppEventListener {

    /**
     * Event name that makes the score listener show the rating dialog.
     */
    private static final String SCORE_TYPE = "score";
    /**
     * Passed to BoardActivity as the page source for every board opened from this screen, both
     * from section boards and from top-ten rows.
     */
    public static final String SOURCE_SECTION_BOARDS = "sectionBoards";
    private EventReceiver scoreListener;

    private List<View> sectionItemViews = new ArrayList<>();
    @Bind(R.id.header_view) TextViewHeader headerView;
    @Bind(R.id.section_list_view)
    RecyclerView sectionListView;
    private SectionAdapter sectionAdapter;
    @Bind(R.id.board_list_view)
    RecyclerView boardListView;
    private BoardAdapter boardAdapter;
    private List<ExpSectionDto> sections = new ArrayList<>();
    private List<ExpBoardDto> boards = new ArrayList<>();
    /**
     * Starts as an empty placeholder, so the setSelected(false) calls on a new selection have an
     * object to act on before sections arrive; after loading it is an element of sections, and its
     * cached board list is reused when it is picked again.
     */
    private ExpSectionDto selectedSection = new ExpSectionDto();
    /**
     * Stays null until the hot-board request succeeds; read by the top-ten rows, by the hot icon
     * on board rows and as an extra passed to the group screen.
     */
    private ExpSectionDto2 topTenData;
    /**
     * True while the trailing hot entry is selected; the board list then shows top-ten rows
     * instead of boards.
     */
    private boolean showingHotBoards = false;
    /**
     * Set at the end of setupLists; before that boardAdapter is null, so onResume checks this flag
     * first.
     */
    private boolean listsReady = false;
    private boolean scoreListenerRegistered = false;
    /**
     * True when the board list carries an extra hot row at position 0, which shifts every board
     * index by one.
     */
    private boolean hasHotHeader = false;

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    @Override
    public void finish() {
        // Every exit through finish, goBack included, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Favorite changes posted on the event bus update the board objects held here; the rows
        // show them on the next onResume refresh.
        registerFavoriteListener();
        checkScoreReward();
    }

    @Override
    protected void onDestroy() {
        // The score listener exists only when checkScoreReward created and added it.
        if (scoreListenerRegistered) {
            getEventDispatcher().removePageListener(scoreListener);
        }
        super.onDestroy();
        // Removes the listener added in registerFavoriteListener, so the bus stops calling this
        // activity.
        AppEventBus.getInstance().removeListener(AppEventBus.BOARD_FAVORITE_CHANGE, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listsReady) {
            // Redraws the board rows so favorite flags changed by onEvent while another screen was
            // in front become visible.
            boardAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        // Binding must come first, because the header listeners below use headerView.
        ButterKnife.bind(this);
        headerView.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int id, View iconView) {
                goBack();
            }
        });
        headerView.setRightIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int id, View iconView) {
                SearchActivity.start(SectionListActivity.this);
            }
        });
        // setupLists runs only from this request's callbacks, so both lists stay without adapters
        // until the hot-board request has ended.
        loadHotBoards();
    }

    private void setupLists() {
        sectionListView.setLayoutManager(new LinearLayoutManager(SectionListActivity.this));
        sectionAdapter = new SectionAdapter();
        sectionAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position one past the last section is the trailing hot entry.
                if (position == sections.size()) {
                    showingHotBoards = true;
                    // Deselects the current section so that only the hot entry is highlighted
                    // after the adapter refresh; boards are cleared because in hot mode the board
                    // list counts only topTenData entries.
                    selectedSection.setSelected(false);
                    dismissLoadingDialog();
                    boards.clear();
                    boardListView.smoothScrollToPosition(0);
                    boardAdapter.notifyDataSetChanged();
                } else {
                    showingHotBoards = false;
                    ExpSectionDto section = sections.get(position);
                    if (section != null) {
                        selectedSection.setSelected(false);
                        selectedSection = section;
                        selectedSection.setSelected(true);
                        // The first section gets no hot row, while every other section gets one at
                        // board position 0.
                        if (position == 0) {
                            hasHotHeader = false;
                        } else {
                            hasHotHeader = true;
                        }
                        setupKeyboardListener();
                    }
                }
            }
        });
        boardListView.setLayoutManager(new LinearLayoutManager(SectionListActivity.this));
        boardListView.addItemDecoration(new SectionDividerDecoration(SectionListActivity.this));
        boardAdapter = new BoardAdapter();
        boardListView.setAdapter(boardAdapter);
        boardAdapter.setBoardClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Row 0 is the hot row only when hasHotHeader is set; it opens the section's hot
                // list, passing the section's id and name.
                if (position == 0 && hasHotHeader) {
                    // hot
                    Intent it = new Intent(SectionListActivity.this, HomeHotSectionHotListActivity.class);
                    it.putExtra("sectionId", selectedSection.getId());
                    it.putExtra("sectionName", selectedSection.getName());
                    startActivity(it);
                } else {
                    // With the hot row present, adapter position 3 maps to boards.get(2); without
                    // it, position 3 maps to boards.get(3).
                    ExpBoardDto board = boards.get(hasHotHeader ? position - 1 : position);
                    if (board != null) {
                        // A nonzero type marks a board group: its children, gathered by
                        // groupBoards, travel as JSON together with topTenData to the group
                        // screen, while type 0 opens the board itself.
                        if (0 != board.getType()) {
                            // 版面分组
                            Intent it = new Intent(SectionListActivity.this, SectionBoardListActivity.class);
                            it.putExtra("boardId", board.getId());
                            it.putExtra("boardName", board.getName());
                            it.putExtra("boardTitle", board.getTitle());
                            it.putExtra("boardChildren", SerializeUtil.toJson(board.getChildren()));
                            it.putExtra("boardTop10", topTenData);
                            startActivity(it);
                        } else {
                            // 版面
                            BoardActivity.startWithPage(SectionListActivity.this, board.getId(), board.getName(), SOURCE_SECTION_BOARDS);
                        }
                    }
                }
            }
        });
        boardAdapter.setTopTenClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In hot mode, adapter positions map one to one onto topTenData entries.
                ExpSectionDto2.DataBean data = topTenData.getData().get(position);
                if (data != null) {
                    BoardActivity.startWithPage(SectionListActivity.this, data.getId(), data.getName(), SOURCE_SECTION_BOARDS);
                }
            }
        });
        // Sections are requested only after both adapters and their listeners exist, because the
        // response handler attaches the section adapter and loads boards into boardAdapter.
        registerLayoutListener();
        listsReady = true;
    }

    private void loadHotBoards() {
        // Fetches the hot boards with their topics as a raw string, which Gson parses into
        // ExpSectionDto2.
        ApiExecutor.fetchString(ApiUrls.normalizeUrl2("/hot/popularity/boardwithtopic"), new Parameter(), new ApiExecutor.Callback2<String>() {
            @Override
            public void success(String res) {
                Gson decoder = new Gson();
                topTenData = decoder.fromJson(res, ExpSectionDto2.class);
                setupLists();
            }

            @Override
            public void fail(String errorMessage) {
                // Failure still goes on to setupLists, so the screen works without hot data:
                // topTenData stays null, no board gets the hot icon and hot mode shows no rows.
                dismissLoadingDialog();
                setupLists();
            }
        });
    }

    private void checkScoreReward() {
        // Both flags are keyed per user and app version; for example, user id 42 and version code
        // 7 give "42NeedScore7" and "42Score7". When NeedScore is unset, the dialog waits for a
        // score event; when it is set, the dialog shows at once. In both paths the Score flag is
        // written before showing, so the dialog appears at most once per user and version.
        if (!SharedPreferencesUtils.getBoolean2(this, App.getInstance().getLoginUser().getUserId() + "NeedScore" + App.getVersionCode(SectionListActivity.this), false)) {
            if (!SharedPreferencesUtils.getBoolean2(this, App.getInstance().getLoginUser().getUserId() + "Score" + App.getVersionCode(SectionListActivity.this), false)) {
                // Recorded so that onDestroy removes the listener only when it was added.
                scoreListenerRegistered = true;
                scoreListener = new EventReceiver() {
                    @Override
                    public boolean onEvent(String event, Bundle bundle) {
                        // Rechecking the Score flag here means that only the first score event
                        // shows the dialog, since that event sets the flag.
                        if (event.equals(SCORE_TYPE) && !SharedPreferencesUtils.getBoolean2(SectionListActivity.this, App.getInstance().getLoginUser().getUserId() + "Score" + App.getVersionCode(SectionListActivity.this), false)) {
                            SharedPreferencesUtils.putBoolean2(SectionListActivity.this, App.getInstance().getLoginUser().getUserId() + "Score" + App.getVersionCode(SectionListActivity.this), true);
                            ScoreDialogHelper.showScoreDialog(SectionListActivity.this);
                        }
                        return false;
                    }
                };
                getEventDispatcher().addPageListener(scoreListener);
            }
        } else {
            if (!SharedPreferencesUtils.getBoolean2(this, App.getInstance().getLoginUser().getUserId() + "Score" + App.getVersionCode(SectionListActivity.this), false)) {
                SharedPreferencesUtils.putBoolean2(this, App.getInstance().getLoginUser().getUserId() + "Score" + App.getVersionCode(SectionListActivity.this), true);
                ScoreDialogHelper.showScoreDialog(SectionListActivity.this);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_hot_section_list;
    }

    private void registerFavoriteListener() {
        AppEventBus.getInstance().addListener(AppEventBus.BOARD_FAVORITE_CHANGE, this);
    }

    public void setupKeyboardListener() {
        // Boards of this section were loaded before: show them without a request
        if (selectedSection.getBoardList().size() > 0) {
            dismissLoadingDialog();
            boards.clear();
            boards.addAll(selectedSection.getBoardList());
            // Shielded boards are removed from the display copy only; the cached list on the
            // section keeps them, so the filter runs again on each show.
            Iterator<ExpBoardDto> iterator = boards.iterator();
            while (iterator.hasNext()) {
                ExpBoardDto board = iterator.next();
                if (App.isShieldedBoard(board)) {
                    iterator.remove();
                }
            }
            boardListView.smoothScrollToPosition(0);
            boardAdapter.notifyDataSetChanged();
            return;
        }
        showLoadingDialogAfterDelay();
        // Captures the section this request is for. The callback compares it with selectedSection
        // and drops a reply that arrives after the user picked another section, which would
        // otherwise replace the newer board list.
        final ExpSectionDto requestedSection = selectedSection;
        Parameter parameter = new Parameter()
                .add("id", selectedSection.getId());
        ApiExecutor.get(ApiUrls.normalizeUrl("/section/subs"), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                if (requestedSection != selectedSection) {
                    return;
                }
                dismissLoadingDialog();
                // showBoards also caches the reply on the section, so later selections of it skip
                // this request.
                showBoards(result);
            }

            @Override
            public void fail(String errorMessage) {
                dismissLoadingDialog();
            }
        });
    }

    public void registerLayoutListener() {
        showLoadingDialogAfterDelay();
        // Loads every section; on success the first one is selected and its boards are loaded, so
        // the screen opens on the first section without a hot row.
        ApiExecutor.get(ApiUrls.normalizeUrl("/section/all"), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                sections = result.getDataAsList("sections", ExpSectionDto.class);
                // A missing sections list becomes empty, leaving only the hot entry in the section
                // list.
                if (sections == null) {
                    sections = new ArrayList<>();
                }
                if (sections != null && sections.size() != 0) {
                    selectedSection = sections.get(0);
                    selectedSection.setSelected(true);
                }
                sectionAdapter.notifyDataSetChanged();
                // The section adapter is attached only now that the data exists; the board adapter
                // was attached in setupLists.
                sectionListView.setAdapter(sectionAdapter);
                setupKeyboardListener();
            }

            @Override
            public void fail(String errorMessage) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onEvent(Object poster) {
        String param = (String) poster;
        if (TextUtils.isEmpty(param)) return;
        // The payload has the form flag&boardId; for example, "1&123" marks board 123 as favorite,
        // and any other flag clears it. Only the shown boards and their children are searched.
        String isFavoriteString = String.valueOf(poster).split("&")[0];
        String boardId = String.valueOf(poster).split("&")[1];
        boolean isFavorite = "1".equals(isFavoriteString);
        updateFavoriteState(boards, boardId, isFavorite);
    }

    private void updateFavoriteState(List<ExpBoardDto> boards, String boardId, boolean isFavorite) {
        // Searches depth first: at each level it stops at the first board whose id matches, and it
        // descends into the children of each board it passes before that.
        if (CollectionUtils.isNotEmpty(boards)) {
            for (int i = 0; i < boards.size(); i++) {
                ExpBoardDto board = boards.get(i);
                if (boardId.equals(board.getId())) {
                    board.setIsFavorite(isFavorite ? 1 : 0);
                    break;
                } else updateFavoriteState(board.getChildren(), boardId, isFavorite);
            }
        }
    }

    private void showBoards(ApiResult result) {
        List<ExpBoardDto> boardDtoList = result.getDataAsList("boards", ExpBoardDto.class);
        // Grouping runs before caching, so the cache holds the grouped top-level list and a later
        // reselect needs no regrouping.
        groupBoards(boardDtoList);
        selectedSection.setBoardList(boardDtoList);
        boards.clear();
        boards.addAll(boardDtoList);
        // Same shielded-board filter as the cached path, applied to the display copy.
        Iterator<ExpBoardDto> iterator = boards.iterator();
        while (iterator.hasNext()) {
            ExpBoardDto board = iterator.next();
            if (App.isShieldedBoard(board)) {
                iterator.remove();
            }
        }
        // Scrolls back to the top so a newly chosen section starts at its first board.
        boardListView.smoothScrollToPosition(0);
        boardAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds a flat list into groups in place: a board with a nonzero type is a group keyed by
     * its id, and every board with a nonempty groupId is moved out of the top-level list into its
     * group's children. Children seen before their group wait in tempMap until the group appears.
     * Example: [A in group G, G, B] becomes [G with child A, B]. Children whose group never
     * appears stay in tempMap and are left out of the list.
     */
    private void groupBoards(List<ExpBoardDto> boards) {
        Map<String, ExpBoardDto> groupMap = new HashMap<>();
        Map<String, List<ExpBoardDto>> tempMap = new HashMap<>();
        for (Iterator<ExpBoardDto> iterator = boards.iterator(); iterator.hasNext(); ) {
            ExpBoardDto board = iterator.next();
            if (0 != board.getType()) {
                groupMap.put(board.getId(), board);
                if (tempMap.containsKey(board.getId())) {
                    board.addChild(tempMap.get(board.getId()));
                    tempMap.remove(board.getId());
                }
            }
            if (!TextUtils.isEmpty(board.getGroupId())) {
                if (groupMap.containsKey(board.getGroupId())) {
                    ExpBoardDto group = groupMap.get(board.getGroupId());
                    group.addChild(board);
                } else {
                    if (tempMap.containsKey(board.getGroupId())) {
                        tempMap.get(board.getGroupId()).add(board);
                    } else {
                        // Starts the pending list for a group id not seen before; later children
                        // of that group are appended in the branch above.
                        tempMap.put(board.getGroupId(), CollectionUtils.singletonList(board));
                    }
                }
                // Every board with a group id is removed, whether attached or pending, through the
                // iterator so the loop stays valid.
                iterator.remove();
            }
        }
    }

    class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER = 1;
        private static final int TYPE_ITEM = 2;

        private OnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            // One row more than there are sections: the trailing hot entry.
            return sections.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == sections.size()) {
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (position < sections.size()) {
                ExpSectionDto item = sections.get(position);
                // The index is one-based, so the first section gets 1.
                item.setIndex(position + 1);
                ((SectionHolder) holder).bind(item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != itemClickListener) {
                            // The adapter position is read at click time rather than captured at
                            // bind, so it stays correct after the list changes; the full refresh
                            // that follows redraws both the old and the new highlight.
                            itemClickListener.onItemClick(v, holder.getAdapterPosition());
                        }
                        SectionAdapter.this.notifyDataSetChanged();
                    }
                });
            } else if (holder instanceof SectionHeaderHolder) {
                ((SectionHeaderHolder) holder).rootView.setSelected(showingHotBoards);
                // The hot entry is highlighted exactly while showingHotBoards is set, and its
                // click goes through the same listener with its own position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(v, holder.getAdapterPosition());
                        }
                        SectionAdapter.this.notifyDataSetChanged();
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // The second argument carries the view type returned by getItemViewType, which is why
            // it is compared against TYPE_HEADER.
            if (position == TYPE_HEADER) {
                View itemView = LayoutInflater.from(SectionListActivity.this).inflate(R.layout.section_list_item_type_top, parent, false);
                sectionItemViews.add(itemView);
                return new SectionHeaderHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(SectionListActivity.this).inflate(R.layout.section_list_item, parent, false);
                sectionItemViews.add(itemView);
                return new SectionHolder(itemView);
            }
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        class SectionHolder extends RecyclerView.ViewHolder {
            private FontIconView iconView;
            private TextView textView;
            private View rootView;

            public SectionHolder(View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.root_view);
                iconView = (FontIconView) itemView.findViewById(R.id.section_icon);
                textView = (TextView) itemView.findViewById(R.id.section_text);
            }

            public void bind(ExpSectionDto item) {
                ExpSectionDto.MenuFontIcon menuIcon = item.getMenuFontIcon(SectionListActivity.this);
                // The selected state on the root view draws the highlight for the chosen section.
                if (item.isSelected()) {
                    rootView.setSelected(true);
                } else rootView.setSelected(false);
                iconView.setText(menuIcon.getIcon());
                iconView.setTextColor(menuIcon.getColor());
                iconView.setIconSize(menuIcon.getSize());
                textView.setText(item.getName());
            }
        }

        class SectionHeaderHolder extends RecyclerView.ViewHolder {
            private ImageView sectionIconView;
            private View rootView;

            public SectionHeaderHolder(View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.root_view);
                sectionIconView = (ImageView) itemView.findViewById(R.id.section_iv);
            }
        }
    }

    class BoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private OnItemClickListener boardClickListener;
        private OnItemClickListener topTenClickListener;
        private static final int TYPE_HOT_HEADER = 1;
        private static final int TYPE_BOARD = 2;
        private static final int TYPE_BOARD_LARGE = 3;
        private static final int TYPE_TOP_TEN = 4;

        @Override
        public int getItemCount() {
            // Hot mode counts top-ten entries, or zero without hot data. Otherwise the count is
            // the boards plus the hot row when hasHotHeader is set, but an empty section shows no
            // hot row either: 0 boards give 0 rows, 4 boards give 5.
            if (showingHotBoards) {
                if (topTenData != null && topTenData.getData() != null)
                    return topTenData.getData().size();
                else
                    return 0;
            } else {
                if (!hasHotHeader) {
                    return boards.size();
                } else {
                    if (boards == null || boards.size() == 0) return 0;
                    return boards.size() + 1;
                }
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Top-ten rows get the top-ten listener and return early; every other row, the hot row
            // included, falls through to the board listener.
            if (holder instanceof TopTenHolder) {
                ((TopTenHolder) holder).bindTopTen(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped row is rebound before the listener runs.
                        BoardAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                        if (topTenClickListener != null) {
                            topTenClickListener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });
                return;
            } else if (holder instanceof BoardHolder) {
                // Same hot-row offset as in the board click handler.
                ExpBoardDto board = boards.get(hasHotHeader ? position - 1 : position);
                ((BoardHolder) holder).bind(board);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoardAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                    if (boardClickListener != null) {
                        boardClickListener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HOT_HEADER) {
                View view = LayoutInflater.from(SectionListActivity.this).inflate(R.layout.section_hot_item, parent, false);
                return new HotHeaderHolder(view);
            } else if (viewType == TYPE_TOP_TEN) {
                View view = LayoutInflater.from(SectionListActivity.this).inflate(R.layout.section_top_10_item, parent, false);
                return new TopTenHolder(view);
            } else if (TYPE_BOARD_LARGE == viewType) {
                View view = LayoutInflater.from(SectionListActivity.this).inflate(R.layout.board_list_item_large_content, parent, false);
                return new BoardHolder(view);
            } else {
                View view = LayoutInflater.from(SectionListActivity.this).inflate(R.layout.board_list_item, parent, false);
                return new BoardHolder(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // All rows are top-ten rows in hot mode, and row 0 is the hot row when present. Groups
            // always use the normal layout; a plain board uses the large layout when its title is
            // longer than 5 characters or its name longer than 7. For example, the name
            // "Programming" has 11 characters and gives TYPE_BOARD_LARGE.
            if (showingHotBoards) {
                return TYPE_TOP_TEN;
            } else {
                if (position == 0 && hasHotHeader) {
                    return TYPE_HOT_HEADER;
                }
                ExpBoardDto board = boards.get(hasHotHeader ? position - 1 : position);
                if (0 != board.getType()) {
                    return TYPE_BOARD;
                } else {
                    return board.getTitle().length() > 5 || board.getName().length() > 7 ? TYPE_BOARD_LARGE : TYPE_BOARD;
                }
            }
        }

        public void setBoardClickListener(OnItemClickListener listener) {
            this.boardClickListener = listener;
        }

        public void setTopTenClickListener(OnItemClickListener listener) {
            this.topTenClickListener = listener;
        }

        class BoardHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView nameView;
            private View groupLabel;
            private TextView articleNumberView;
            private ImageView topIconView;
            private View favoriteLabel;


            public BoardHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.board_title);
                nameView = (TextView) view.findViewById(R.id.board_name);
                groupLabel = view.findViewById(R.id.group_label);
                articleNumberView = (TextView) view.findViewById(R.id.article_number_view);
                favoriteLabel = view.findViewById(R.id.favorite_label);
                topIconView = (ImageView) view.findViewById(R.id.board_top_iv);
            }

            public void bind(ExpBoardDto board) {
                // The top icon marks boards that also appear in the hot data; a group hides its
                // name and shows the group label instead.
                titleView.setText(board.getTitle());
                nameView.setText(board.getName());
                if (isHotBoard(board.getId()))
                    topIconView.setVisibility(View.VISIBLE);
                else
                    topIconView.setVisibility(View.GONE);
                if (0 == board.getType()) {
                    nameView.setVisibility(View.VISIBLE);
                    groupLabel.setVisibility(View.GONE);
                } else {
                    nameView.setVisibility(View.GONE);
                    groupLabel.setVisibility(View.VISIBLE);
                }

                getActivityName();
                String ab = "board.isFavorite()" + SerializeUtil.toJson(board);
                getActivityName();
                String cd = "board.isFavorite()" + board.isFavoriteBoard();

                // The favorite label shows only for a logged-in user whose board is marked
                // favorite.
                if (App.getInstance().isLoggedIn() && board.isFavoriteBoard()) {
                    favoriteLabel.setVisibility(View.VISIBLE);
                } else {
                    favoriteLabel.setVisibility(View.GONE);
                }
            }

            private boolean isHotBoard(String id) {
                // Without hot data no board counts as hot; otherwise topTenData is scanned
                // linearly for the id.
                if (topTenData == null)
                    return false;
                for (int i = 0; i < topTenData.getData().size(); i++) {
                    if (id.equals(topTenData.getData().get(i).getId()))
                        return true;
                }
                return false;
            }
        }

        class TopTenHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView contentView;
            private TextView indexView;

            public TopTenHolder(@NonNull View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                indexView = (TextView) itemView.findViewById(R.id.item_index);
                contentView = (TextView) itemView.findViewById(R.id.item_content);
            }

            public void bindTopTen(int position) {
                // The content line holds the subject of the entry's topic, or an empty string when
                // the topic or its subject is null.
                List<ExpSectionDto2.DataBean> data = topTenData.getData();
                titleView.setText(data.get(position).getTitle());
                String content = "";
                if (data.get(position).getTopic() != null && data.get(position).getTopic().getSubject() != null) {
                    content = data.get(position).getTopic().getSubject();
                }
                contentView.setText(content);
                // Shown one-based, so position 0 shows "1".
                indexView.setText(position + 1 + "");
                // The index view's background must be a GradientDrawable for this cast; the first
                // three positions get fixed colors and all others the default color resource.
                GradientDrawable gradientDrawable = (GradientDrawable) indexView.getBackground();
                int defaultBg = ContextCompat.getColor(SectionListActivity.this, R.color.section_list_top_10_index_background_default);
                int backgroundColor;
                if (position == 2) {
                    backgroundColor = 0xFFEDBFAE;
                } else if (position == 1) {
                    backgroundColor = 0xFFB8BBE5;
                } else if (position == 0) {
                    backgroundColor = 0xFFFFCF0B;
                } else {
                    backgroundColor = defaultBg;
                }
                gradientDrawable.setColor(backgroundColor);
            }
        }

        class HotHeaderHolder extends RecyclerView.ViewHolder {
            public HotHeaderHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private class SectionDividerDecoration extends DashedLineDecoration {

        private SectionDividerDecoration(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            Y_Divider divider;
            // The first row gets both a top and a bottom line and every later row only a bottom
            // line, so adjacent rows share one line and the list is closed at the top.
            if (itemPosition == 0) {
                divider = new Y_DividerBuilder()
                        .setTopSideLine(true, 0, 10, 0, 0)
                        .setBottomSideLine(true, 0, 10, 0, 0)
                        .create();
            } else {
                divider = new Y_DividerBuilder()
                        .setBottomSideLine(true, 0, 10, 0, 0)
                        .create();
            }
            return divider;
        }
    }

    /**
     * position is the adapter position of the tapped row; the board listener maps it back into
     * boards using the hot-row offset.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
