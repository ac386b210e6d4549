/*
 * Lets the user arrange which favourite boards appear on the home screen. onCreate binds views,
 * starts a chain of two requests and installs a keyboard layout listener; the chain fetches the
 * favourite boards, then the home index, drops favourites already in the index, and hands the rest
 * to loadBoards. loadBoards reads the per-user cached selection into selectedNavs, turns every
 * other favourite into an entry of unselectedNavs, and only then builds a four-column drag-enabled
 * grid over both lists. The back button writes selectedNavs back under the same per-user key,
 * fires a refresh event and closes the page, and onDestroy removes the layout listener.
 */
package net.vallanex.activity.index;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.d.ChannelAdapter;
import net.vallanex.d.ChannelItemCallback;
import net.vallanex.entity.HeaderNav;
import net.vallanex.entity.LocalCache;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.CollectionUtils;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.callback.EventReceiver;

public class HomeBoardEditActivity extends BaseActivity {

    @Bind(R.id.account_activity_back_btn)
    View backBtn;

    // 软键盘弹出时调整高度的布局
    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;
    /**
     * Layout params of softInputShowResize, captured once in registerKeyboardListener and changed
     * in place on every layout pass; savedContentHeight is the height restored whenever no
     * keyboard is showing.
     */
    ViewGroup.LayoutParams contentLayoutParams;
    int savedContentHeight;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Holds the last height difference between the decor view and its visible frame seen with no
     * keyboard open, which is subtracted once a keyboard opens; 72 is used only until the first
     * such layout pass.
     */
    int keyboardHeight = 72;

    @Bind(R.id.channelView)
    RecyclerView channelView;

    // 首页显示的版面
    private List<HeaderNav> selectedNavs = new ArrayList<>();
    // 收藏夹中未在首页显示的版面
    private List<HeaderNav> unselectedNavs = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home_borad_edit;
    }

    private void bindViews() {
        ButterKnife.bind(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through this button saves the edits and closes the page in one step.
                saveBoards();
            }
        });
    }

    /**
     * The index request is issued only from the favourites success callback, because it needs the
     * favourites list to filter. If favourites fail, a toast is shown and no grid is built; if the
     * index fails, all favourites are passed on unfiltered.
     */
    private void init() {
        showLoading();
        Parameter parameter = new Parameter();
        ApiExecutor.get(
                "/api/profile/favorite/boards",
                parameter,
                new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult apiResult) {
                        hideLoading();
                        String logMessage = "收藏夹信息=====" + SerializeUtil.toJson(apiResult);
                        apiResult.getData();
                        final List<ExpBoardDto> boards = apiResult.getDataAsList("boards", ExpBoardDto.class);

                        ApiExecutor.post2(
                                getApp().getUrl("indexGet"),
                                new Parameter(),
                                new ApiExecutor.ResultCallback() {
                                    @Override
                                    public void onSuccess(ApiResult apiResult) {
                                        List<Map> indexInfoList = apiResult.getDataAsList("data", Map.class);
                                        // Removing through the iterator lets the list shrink while
                                        // it is walked; e.g. favourites with ids 5, 7 and 9 and an
                                        // index entry for board 7 leave 5 and 9.
                                        Iterator<ExpBoardDto> iterator = boards.listIterator();
                                        while (iterator.hasNext()) {
                                            ExpBoardDto board = iterator.next();
                                            // 移除首页数据中已有的版面
                                            if (containsBoardInList(indexInfoList, board)) {
                                                iterator.remove();
                                            }
                                        }
                                        loadBoards(boards);
                                    }

                                    @Override
                                    public void fail(String s) {
                                        // The index only filters, so on failure every favourite is
                                        // still offered.
                                        hideLoading();
                                        String errorMessage = "错误码=====" + s;
                                        loadBoards(boards);
                                    }
                                }
                        );

                    }

                    @Override
                    public void fail(String s) {
                        hideLoading();
                        String errorMessage = "错误码=====" + s;
                        showToast("查询收藏夹失败");

                    }
                }
        );
    }

    /**
     * Must run after loadBoards has reassigned selectedNavs, because the adapter receives the list
     * instances current at this moment and saveBoards later serializes the selectedNavs field.
     */
    private void setupChannelView() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        channelView.setLayoutManager(gridLayoutManager);

        // 拖拽
        final ItemTouchHelper.Callback callback = new ChannelItemCallback();
        // The same helper is attached to the grid and also handed to the adapter.
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(channelView);

        final ChannelAdapter adapter = new ChannelAdapter(this, helper, selectedNavs, unselectedNavs);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: an item of type 1 or 3 takes one of the four columns, so four fit per
                // row; any other type, such as 0 or 2, spans all four and sits on its own row.
                int viewType = adapter.getItemViewType(position);
                // 类型 1 和 3 占一格，其余占整行
                return (viewType == 1
                        || viewType == 3) ? 1 : 4;
            }
        });
        channelView.setAdapter(adapter);
    }

    /**
     * Must run after bindViews, since it reads softInputShowResize; the height recorded here is
     * the one restored whenever the keyboard closes.
     */
    private void registerKeyboardListener() {
        contentLayoutParams = softInputShowResize.getLayoutParams();
        savedContentHeight = contentLayoutParams.height;

        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // Example: a 1920 px decor view whose visible frame runs from 72 to 1000 gives
                // 1920 - 928 = 992.
                int heightDiff = getWindow().getDecorView().getHeight() - (r.bottom - r.top);
                // Above 150 px the gap is taken as an open keyboard; with keyboardHeight 72 the
                // example sets the layout to 992 - 72 = 920 px. At or below 150 the gap is stored
                // as the new baseline and the saved height comes back.
                if (heightDiff > 150) { // if more than 150 pixels, its probably a keyboard...
                    contentLayoutParams.height = heightDiff - keyboardHeight;
                } else {
                    keyboardHeight = heightDiff;
                    contentLayoutParams.height = savedContentHeight;
                }
                // The same params object is set again so the changed height takes effect on each
                // pass.
                softInputShowResize.setLayoutParams(contentLayoutParams);
            }
        };
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound first because the request callbacks and the keyboard listener both use
        // them.
        bindViews();
        init();
        registerKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        // removeOnGlobalLayoutListener exists from API 16, older releases only offer
        // removeGlobalOnLayoutListener; removing the listener stops the decor view calling into a
        // destroyed activity.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(globalLayoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver()
                    .removeGlobalOnLayoutListener(globalLayoutListener);
        }
        super.onDestroy();
    }

    /**
     * Matches by calling equals between each selected entry's expId and the board id, so both must
     * be of the same type to count as equal.
     */
    private boolean containsSelectedNav(final ExpBoardDto board) {
        return CollectionUtils.contains(selectedNavs, board, new CollectionUtils.Matcher2<HeaderNav, ExpBoardDto>() {
            @Override
            public boolean matches(HeaderNav headerNav, ExpBoardDto board) {
                if (headerNav.getExpId().equals(board.getId())) return true;
                else return false;
            }
        });
    }

    /**
     * Every selected entry is stamped with type "board" before saving, so entries read from the
     * cache with another type are stored as board entries.
     */
    public void saveBoards() {
        for(HeaderNav nav : selectedNavs) {
            if (!"board".equals(nav.getType())) {
                nav.setType("board");
            }
        }
        String dataJson = SerializeUtil.toJson(selectedNavs);
        // The key ends with the current user's id, the same key loadBoards reads, so each user
        // keeps a separate list.
        LocalCache.updateByKey(
                LocalCache.KEY_HOME_BOARD_LIST + getApp().getCurrentUser().getUserId(),
                dataJson
        );
        // The cache is written before the event is sent, so a receiver that reloads the cache on
        // this event sees the new list.
        getApp().sendEvent(EventReceiver.HOME_BOARD_REFRESH, new Bundle());
        closePage();
    }

    /**
     * Fills selectedNavs from the cache, or with an empty list when StringUtils.isNotBlank rejects the cached text.
     * Then appends to unselectedNavs every favourite not already selected, and builds the grid.
     */
    private void loadBoards(final List<ExpBoardDto> boards) {
        LocalCache.loadCache(
                LocalCache.KEY_HOME_BOARD_LIST + getApp().getCurrentUser().getUserId(),
                new LocalCache.QueryCache() {
                    @Override
                    public String query() {
                        // The query callback always returns "[]", the JSON text of an empty list.
                        return "[]";
                    }
                },
                new LocalCache.LoadResult() {
                    @Override
                    public void result(LocalCache localCache) {
                        hideProgress();
                        String cacheData = localCache.getData();

                        if (StringUtils.isNotBlank(cacheData)) {
                            selectedNavs = SerializeUtil.parseList(cacheData, HeaderNav.class);
                        }
                        else {
                            selectedNavs = new ArrayList<>();
                        }
                        for (ExpBoardDto board : boards) {
                            // Favourites already on the home list are skipped so a board is not in
                            // both lists; the new entries are marked deletable.
                            if (containsSelectedNav(board)) continue;

                            HeaderNav nav = new HeaderNav(
                                    board.getName(),
                                    board.getTitle(),
                                    "board",
                                    board.getId()
                            );
                            nav.setCanDel(true);
                            unselectedNavs.add(nav);

                        }
                        setupChannelView();
                    }
                },
                false);

    }

    /**
     * Each index entry keeps its board as JSON text under "value"; it is parsed to a map and its
     * "boardId" compared as a string with the board id. Example: a value of {"boardId":"12"}
     * matches a board whose id is "12", while an entry that parses to null never matches.
     */
    private boolean containsBoardInList(final List<Map> list, final ExpBoardDto board) {
        return CollectionUtils.contains(list, board, new CollectionUtils.Matcher2<Map, ExpBoardDto>() {
            @Override
            public boolean matches(Map map, ExpBoardDto board) {
                Map indexInfo = SerializeUtil.fromJson(map.get("value").toString(), Map.class);
                if (indexInfo != null) {
                    String boardIdInList = indexInfo.get("boardId").toString();
                    return boardIdInList.equals(board.getId());
                }
                return false;
            }
        });
    }

    /**
     * Click callback that reports the clicked view and its adapter position.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Shows unselectedNavs with the add-item layout; the count is read from the field on every
     * call, so it follows whatever list the field currently holds.
     */
    class AddBoardAdapter extends RecyclerView.Adapter<BoardViewHolder> {
        private OnItemClickListener listener;

        @Override
        public int getItemCount() {
            return unselectedNavs.size();
        }

        @Override
        public void onBindViewHolder(final BoardViewHolder holder, int position) {
            holder.bind(unselectedNavs.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current position, which can differ
                    // from the one it was bound at once items have moved.
                    notifyItemChanged(holder.getAdapterPosition());
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition());

                    }
                }
            });
        }

        @Override
        public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HomeBoardEditActivity.this)
                    .inflate(R.layout.item_home_board_edit_add, parent, false);
            return new BoardViewHolder(view);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Works like AddBoardAdapter but over selectedNavs, using the delete-item layout.
     */
    class DelBoardAdapter extends RecyclerView.Adapter<BoardViewHolder> {
        private OnItemClickListener listener;

        @Override
        public int getItemCount() {
            return selectedNavs.size();
        }

        @Override
        public void onBindViewHolder(final BoardViewHolder holder, int position) {
            holder.bind(selectedNavs.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemChanged(holder.getAdapterPosition());
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition());

                    }
                }
            });
        }

        @Override
        public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HomeBoardEditActivity.this)
                    .inflate(R.layout.item_home_board_edit_del, parent, false);
            return new BoardViewHolder(view);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    class BoardViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;

        /**
         * Both child views are looked up once per holder, so binding does no view searches.
         */
        public BoardViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_home_board_edit_text_view);
            iconView = (ImageView) itemView.findViewById(R.id.home_board_edit_item_icon);
        }

        /**
         * Only the title is set; iconView keeps whatever image its layout defines.
         */
        public void bind(HeaderNav boardInfo) {
            titleView.setText(boardInfo.getTitle());
        }

    }

}
