/*
 * Searches boards by keyword and lists the matches under one fixed header row, dropping any board
 * App.isShieldedBoard reports. Each row shows the highlighted board name, its managers and a
 * favourite button; tapping a row opens the board, and tapping the button goes through
 * addFavorite. loadBoards runs when the view is first built, on search(), and whenever
 * SEARCH_DATA_REFRESH is posted on AppEventBus. Each successful reply replaces the boards list,
 * which the adapter reads shifted by one for the header. A SearchListener, if set, is told when
 * each request starts, finishes or fails.
 */
package net.vallanex.activity.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.application.App;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpManagerDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.AppUtils;
import net.vallanex.util.StringUtils;
import net.vallanex.util.StringUtils2;
import net.vallanex.util.TextHighlighter;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.override.group.EllipseLinearLayout;
import com.google.gson.Gson;
import net.vallanex.callback.EventReceiver;

public class BoardSearchFragment extends SearchBaseFragment {
    private LayoutInflater inflater;
    private ViewGroup container;
    private View rootView;
    private View tipGroup;
    private TextView tipView;
    private RecyclerView recyclerView;
    private BoardAdapter adapter;

    private String keyword;
    private SearchListener listener;
    /**
     * Replaced wholesale by each successful reply; adapter row p, for p of 1 or more, shows
     * element p - 1.
     */
    private List<ExpBoardDto> boards = new ArrayList<>();
    /**
     * True after a successful reply and false while a request is pending; a failure leaves it
     * false, since loadBoards cleared it on start.
     */
    private boolean loaded = false;

    /**
     * Reloads with the current keyword whenever a search-data refresh is broadcast.
     */
    private AppEventListener refreshListener = new AppEventListener() {
        @Override
        public void onEvent(Object data) {
            loadBoards();
        }
    };

    public BoardSearchFragment() {
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void clearLoaded() {
        loaded = false;
    }

    /**
     * Replies are applied in the order they arrive, with no check against newer requests.
     */
    private void loadBoards() {
        loaded = false;
        if (listener != null) {
            listener.onLoadStarted(this);
        }

        Parameter parameter = new Parameter();
        parameter.add("keyword", keyword);

        ApiExecutor.get(ApiRequests.normalizeUrl("/search/board"), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                loaded = true;
                if (listener != null) {
                    listener.onLoadFinished(BoardSearchFragment.this);
                }

                // Shielded boards are removed in place through the iterator before the adapter is
                // told to redraw.
                boards = result.getDataAsList("list", ExpBoardDto.class);
                for (Iterator<ExpBoardDto> iterator = boards.iterator(); iterator.hasNext(); ) {
                    if (App.isShieldedBoard(iterator.next())) {
                        iterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();

                // An empty result shows the tip instead of the list.
                if (CollectionUtils.isEmpty(boards)) {
                    tipGroup.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    tipGroup.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(String message) {
                // A failure leaves the previous rows on screen.
                showMessage("查询失败");
                if (listener != null) {
                    listener.onAction("查询失败", BoardSearchFragment.this);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // As in the article search, the view tree and its first load are created once and reused.
        if (rootView == null) {
            initViews(container);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Removing before adding means repeated view creation does not stack registrations of the
        // same listener, since it is removed otherwise only in onDestroy.
        AppEventBus.getInstance().removeListener(AppEventBus.SEARCH_DATA_REFRESH, refreshListener);
        AppEventBus.getInstance().addListener(AppEventBus.SEARCH_DATA_REFRESH, refreshListener);

        return rootView;
    }

    @Override
    public void onDestroy() {
        AppEventBus.getInstance().removeListener(AppEventBus.SEARCH_DATA_REFRESH, refreshListener);
        super.onDestroy();
    }

    @Override
    public void search(String keyword) {
        // Ignored before the view exists, and the keyword is then not stored.
        if (rootView == null) {
            return;
        }
        this.keyword = keyword;
        loadBoards();
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Inflates the layout and wires the adapter and the row clicks, then starts the first load.
     */
    public void initViews(ViewGroup container) {
        this.container = container;
        rootView = inflater.inflate(R.layout.activity_search_fragment_layout, container, false);
        tipGroup = rootView.findViewById(R.id.search_result_tip_group);
        tipView = (TextView) rootView.findViewById(R.id.search_result_tip);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_result_list_view);
        adapter = new BoardAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new BoardClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position 0 is the header row
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Adapter positions count the header, so tapping the second board row, position 2,
                // opens boards[1].
                ExpBoardDto topic = boards.get(position - 1);
                openBoard(topic);
            }
        });
        loadBoards();
    }

    @Override
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * A null board is ignored.
     */
    private void openBoard(ExpBoardDto board) {
        if (board == null) {
            return;
        }
        BoardActivity.start(getContext(), board.getId(), board.getName());
    }

    /**
     * Needs a login, then asks the server to add the board with parentId 0. The reply is parsed
     * with Gson into a CommonEntity; only code 1 reaches the inner check, where the decoded data
     * read as an integer gives 0 for success, -2 for a separate message, and any other value shows
     * the server's message.
     */
    private void addFavorite(final ExpBoardDto board, final TextView favButton, final EllipseLinearLayout favBorder) {
        if (!App.getInstance().checkLogin(getActivity())) { return; }
        Parameter parameter = new Parameter();
        parameter.add("parentId", 0)
                .add("id", board.getId());
        ApiExecutor.getString(ApiRequests.normalizeUrl("/profile/addFavorite"), parameter, new ApiExecutor.Callback2<String>(){

            @Override
            public void success(String szResult) {
                CommonEntity result = new Gson().fromJson(szResult, CommonEntity.class);
                if (result.getCode() == 1) {
                    int code = StringUtils.parseInt(AppUtils.decodeSafely(result.getData()));
                    if (code == 0) {
                        showError("收藏成功");
                        // On success, the board and this row's controls switch to the collected
                        // state, so a rebind of the row keeps it.
                        // The "favorite_board" event carries the board id to other receivers.
                        board.setIsFavorites(1);
                        favButton.setEnabled(false);
                        favButton.setText("已收藏");
                        favBorder.setBorderColor(getResources().getColor(R.color.borderColor));
                        Bundle bundle = new Bundle();
                        bundle.putString("boardId", board.getId());
                        getApp().dispatchEvent(EventReceiver.FAVORITE_BOARD, bundle);
                    } else if (code == -2) {
                        showError("功能开发中");
                    } else {
                        showError(result.getMessage());
                    }
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void fail(String message) {
                showError("添加收藏失败");
            }
        });
    }

    public interface BoardClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * One header row at position 0 is followed by one row per board, so getItemCount is
     * boards.size() + 1; e.g. 3 boards give 4 items.
     */
    public class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.BoardBaseHolder> {
        private int headerType = 11;
        private int boardType = 12;
        private BoardClickListener clickListener;

        @Override
        public int getItemCount() {
            return boards.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return headerType;
            }
            return boardType;
        }

        @Override
        public void onBindViewHolder(BoardBaseHolder holder, int position) {
            if (getItemViewType(position) == boardType) {
                final ExpBoardDto board = boards.get(position - 1);
                final BoardHolder boardHolder = (BoardHolder)holder;
                boardHolder.bind(board);

                boardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // The position is read at tap time, not at bind time, so the click
                            // maps to the row's current place in the list.
                            clickListener.onItemClick(v, boardHolder.getAdapterPosition());
                        }
                    }
                });
                // The favourite button gets a click handler only when isFavorites is set and not
                // 1; a board already collected, or with no flag, leaves the button with none.
                if (board.getIsFavorites() != null) {
                    if (board.getIsFavorites() == 1) {
                        boardHolder.favButton.setOnClickListener(null);
                    } else {
                        boardHolder.favButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addFavorite(board, boardHolder.favButton, boardHolder.favBorder);
                            }
                        });
                    }
                } else {
                    boardHolder.favButton.setOnClickListener(null);
                }
            }
        }

        @Override
        public BoardBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == headerType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_item_search_header, parent, false);
                return new HeaderHolder(view);
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_item_search_board, parent, false);
            return new BoardHolder(view);
        }

        abstract class BoardBaseHolder extends RecyclerView.ViewHolder {

            public BoardBaseHolder(View view) {
                super(view);
            }

            abstract void bind(ExpBoardDto Board);
        }

        class HeaderHolder extends BoardBaseHolder {

            public HeaderHolder(View view) {
                super(view);
            }

            /**
             * The header has no data to bind.
             */
            @Override
            void bind(ExpBoardDto Board) {

            }
        }

        class BoardHolder extends BoardBaseHolder {
            private TextView nameView;
            private EllipseLinearLayout favBorder;
            private TextView favButton;
            private TextView managerView;

            public BoardHolder(View view) {
                super(view);
                nameView  = (TextView)view.findViewById(R.id.list_item_search_board_text);
                favBorder = (EllipseLinearLayout) view.findViewById(R.id.item_btn);
                favButton = (TextView)view.findViewById(R.id.item_btn_text);
                managerView = (TextView)view.findViewById(R.id.board_manager_text_view);

                // Starting state for a new holder; bind overwrites it whenever the board's
                // favourite flag is set.
                favButton.setEnabled(true);
                favButton.setText("收藏");
            }

            @Override
            void bind(ExpBoardDto value) {
                if (null == value) {
                    nameView.setText("");
                } else {
                    // The plain-text title is highlighted where it matches the current keyword.
                    nameView.setText(TextHighlighter.highlight(getContext(), value.getTitleNoHtml(), keyword));
                    // Manager names go into a set so each shows once, joined with commas in the
                    // set's iteration order; an empty or missing list shows a placeholder text.
                    if (CollectionUtils.isNotEmpty(value.getManager())) {
                        Set<String> list = new HashSet<>();
                        for (ExpManagerDto dto : value.getManager()) {
                            list.add(dto.getName());
                        }
                        String managerStr = StringUtils2.join(",", list);
                        managerView.setText(managerStr);
                    } else {
                        managerView.setText("暂无版主");
                    }
                    // A collected board shows a disabled button with the border colour; any other
                    // flag value shows an enabled button with the main colour.
                    if (value.getIsFavorites() != null) {
                        if (value.getIsFavorites() == 1) {
                            favButton.setEnabled(false);
                            favButton.setText("已收藏");
                            favBorder.setBorderColor(getResources().getColor(R.color.borderColor));
                        } else {
                            favButton.setEnabled(true);
                            favButton.setText("收藏");
                            favBorder.setBorderColor(getResources().getColor(R.color.mainColor));
                        }
                    }
                }
            }
        }

        public void setClickListener(BoardClickListener listener) {
            this.clickListener = listener;
        }
    }
}
