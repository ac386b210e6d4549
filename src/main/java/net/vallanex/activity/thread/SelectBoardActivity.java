/*
 * Shows a list of boards to choose from and returns the chosen board's id, name and title to the
 * caller. Tapping a board looks it up by name on the server and compares its access score with the
 * user's score from the profile fetched in init. The search button opens SearchBoardActivity for a
 * result, and a board picked there is passed on unchanged as this activity's own result.
 */
package net.vallanex.activity.thread;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.board.SelectBoardItem;

public class SelectBoardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult match the result of the search screen opened from
     * onClick.
     */
    private static int REQUEST_SELECT_BOARD = 101;
    @Bind(R.id.select_board_activity_back_btn)
    View backBtn;

    @Bind(R.id.select_board_activity_search_btn)
    View searchBtn;

    @Bind(R.id.select_board_activity_list_view)
    RecyclerView boardListView;

    BoardListAdapter boardAdapter;


    /**
     * Backing list for boardAdapter. It starts empty, so the list shows no rows until boards are
     * added and initWeChat notifies the adapter.
     */
    private List<ExpBoardDto> boards = new ArrayList<>();

    private List<SelectBoardItem> selectedBoardItems;

    /**
     * The row currently highlighted; it is cleared when another board passes the score check.
     */
    private SelectBoardItem selectedItem;

    /**
     * Null until the profile request succeeds; until then the score check treats the user's score
     * as 0.
     */
    private ExpAccountDto account;


    private void init() {
        loadProfile();

        resolveTypedValue(0);
    }

    private void loadProfile() {
        Parameter param = new Parameter();
        ApiExecutor.post2(ApiUrls.normalizeUrl("/profile"), param, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                account = result.getData("account", ExpAccountDto.class);
            }

            @Override
            public void fail(String message) {
                showShortToast(message);
            }
        });
    }

    private void initViews() {
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        boardListView.setLayoutManager(linearLayoutManager);
        // The adapter reads boards directly, so it is created once here and refreshed through
        // initWeChat.
        boardAdapter = new BoardListAdapter();
        boardListView.setAdapter(boardAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful search result is forwarded. Its three extras are copied into a new
        // intent and this screen closes too, so the caller gets the board without returning here.
        // Canceled results and other request codes go to the superclass.
        if(resultCode == RESULT_OK && requestCode == REQUEST_SELECT_BOARD) {
            Intent intent = new Intent();
            intent.putExtra("expId", data.getStringExtra("expId"));
            intent.putExtra("boardId", data.getStringExtra("boardId"));
            intent.putExtra("boardTitle", data.getStringExtra("boardTitle"));
            setResult(RESULT_OK, intent);
            finish();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_board;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.select_board_activity_back_btn:
                finish();
                break;
            case R.id.select_board_activity_search_btn:
                // Opened for a result, so the board picked there can be passed on through
                // onActivityResult.
                Intent intent = new Intent(this, SearchBoardActivity.class);
                this.startActivityForResult(intent, REQUEST_SELECT_BOARD);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        init();
    }

    public void initWeChat() {
        boardAdapter.notifyDataSetChanged();
    }

    public void resolveTypedValue(int type) {
    }

    // 选择版面
    public class BoardListAdapter extends RecyclerView.Adapter<BoardListAdapter.BoardViewHolder> {
        @Override
        public void onBindViewHolder(final BoardViewHolder holder, int position) {
            // board is captured as final for the click handler, so each time a recycled holder is
            // bound it gets a new listener tied to its new board.
            final ExpBoardDto board = boards.get(position);
            holder.item.setBoard(board);
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view is the holder's row, which onCreateViewHolder always builds
                    // as a SelectBoardItem.
                    final SelectBoardItem item = (SelectBoardItem) v;
                    final ExpBoardDto tappedBoard = board;
                    Parameter param = new Parameter();
                    param.add("name", board.getName());
                    ApiExecutor.get(ApiUrls.normalizeUrl("/board/findByName"), param, new ApiExecutor.ResultCallback() {
                        @Override
                        public void onSuccess(ApiResult result) {
                            // This shadows the outer board. The request uses the bound board's
                            // name, and the extras come from that same bound board.
                            ExpBoardDto board = result.getData("board", ExpBoardDto.class);
                            // A missing board or access score means 0 is needed, and a missing
                            // account or score means 0 is held. For example, a score of 30 against
                            // an access score of 50 only shows the insufficient-score toast and
                            // leaves the selection unchanged.
                            int needScore = board != null && board.getAccessScore() != null ? board.getAccessScore().intValue() : 0;
                            int score = (account == null || account.getScore() == null) ? 0 : account.getScore().intValue();
                            if (score >= needScore) {
                                if (selectedItem != null) {
                                    selectedItem.setSelected(false);
                                }
                                // The old highlight is cleared first, so at most one row shows as
                                // selected.
                                item.setSelected(true);
                                selectedItem = item;
                                Intent data = new Intent();
                                data.putExtra("expId", tappedBoard.getId());
                                data.putExtra("boardId", tappedBoard.getName());
                                data.putExtra("boardTitle", tappedBoard.getTitle());
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                showShortToast("当前积分不足，无法在该版面发贴");
                            }
                        }

                        @Override
                        public void fail(String message) {
                            showShortToast(message);
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return boards.size();
        }

        @Override
        public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are created in code with a null attribute set, and the holder casts the view
            // back to SelectBoardItem.
            SelectBoardItem item = new SelectBoardItem(SelectBoardActivity.this, null);
            return new BoardViewHolder(item);
        }

        public class BoardViewHolder extends RecyclerView.ViewHolder {
            private SelectBoardItem item;

            public BoardViewHolder(View itemView) {
                super(itemView);
                item = (SelectBoardItem) itemView;
            }
        }
    }

}
