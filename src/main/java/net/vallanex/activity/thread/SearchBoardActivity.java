/*
 * Lets the user type a keyword, search boards on the server and pick one to return to the caller.
 * Typing switches a single header button between closing the screen and starting a search, and the
 * results either fill a RecyclerView or show an empty tip. Tapping a result asks the server for
 * that board's access score and compares it with the user's score from the profile request made in
 * onCreate. Only when the user's score is high enough are the board's id, name and title set as
 * the result and the activity finished.
 */
package net.vallanex.activity.thread;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.board.SelectBoardItem;

public class SearchBoardActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.search_board_activity_search_btn)
    View headerBtn;

    @Bind(R.id.search_board_activity_input_view)
    EditText inputView;

    @Bind(R.id.search_board_activity_search_btn_text)
    TextView headerBtnText;

    @Bind(R.id.empty_list_tip)
    View emptyListTip;

    @Bind(R.id.search_board_activity_list_view)
    RecyclerView boardListView;

    private ExpAccountDto account;


    private List<ExpBoardDto> boardResults;

    private List<SelectBoardItem> selectedBoardItems;

    /**
     * True while the input is blank, so the header button closes the screen; the text watcher sets
     * it to false once non-blank text appears.
     */
    private boolean cancelMode = true;

    /**
     * The row shown as selected; a new choice clears its highlight before marking the new row.
     */
    private SelectBoardItem selectedItem;


    /**
     * Sends the current input as the keyword. It is reached only from the header button in search
     * mode, which the watcher sets only after seeing non-blank text. The loading dialog is
     * dismissed on both success and failure.
     */
    private void performSearch() {
        String inputText = inputView.getText().toString();
        Parameter param = new Parameter();
        param.add("keyword", inputText);
        showLoadingDialogAfterDelay();
        ApiExecutor.get(ApiUrls.normalizeUrl("/search/board"), param, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                boardResults = result.getDataAsList("list", ExpBoardDto.class);
                dismissLoadingDialog();
                // The list is rebuilt only after boardResults has been replaced, because the
                // adapter reads that field directly.
                initWeChat();
            }

            @Override
            public void fail(String message) {
                dismissLoadingDialog();
                showLongToast("查询失败");
            }
        });
    }

    /**
     * Fetches the account asynchronously; until it arrives, account stays null and selectBoard
     * treats the user's score as 0.
     */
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
        // Must run before any view field is used, because the fields stay null until the generated
        // binder fills them.
        ButterKnife.bind(this);
        boardListView.setLayoutManager(new LinearLayoutManager(this));
        headerBtn.setOnClickListener(this);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // True when the text holds anything besides whitespace; for input of two spaces,
                // the button goes back to the cancel label and mode.
                boolean empty = StringUtils.isNotBlank(s.toString());
                if (empty) {
                    cancelMode = false;
                    headerBtnText.setText("搜索");
                } else {
                    cancelMode = true;
                    headerBtnText.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_board;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.search_board_activity_search_btn:
                if(cancelMode) {
                    finish();
                }else {
                    performSearch();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadProfile();

    }

    /**
     * Shows either the result list or the empty tip, and a null or empty result hides the list. A
     * new adapter is created for each search, so the list shows the latest boardResults.
     */
    public void initWeChat() {
        if (CollectionUtils.isNotEmpty(boardResults)) {
            emptyListTip.setVisibility(View.GONE);
            boardListView.setVisibility(View.VISIBLE);
            SearchResultAdapter adapter = new SearchResultAdapter();
            adapter.setOnItemClickListener(new OnBoardClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The cast holds because onCreateViewHolder builds every row as a
                    // SelectBoardItem, and the clicked view is that row.
                    SelectBoardItem item = (SelectBoardItem) v;
                    selectBoard(item);
                }
            });
            boardListView.setAdapter(adapter);
        } else {
            emptyListTip.setVisibility(View.VISIBLE);
            boardListView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the board up by name and uses the access score from that response. A missing board or
     * score means 0 is needed, and a missing account or score means 0 is held. For example, a
     * score of 50 against an access score of 80 shows the insufficient-score toast, while 80
     * against 80 selects the board.
     */
    private void selectBoard(final SelectBoardItem item) {
        final ExpBoardDto tappedBoard = item.getBoard();
        Parameter param = new Parameter();
        param.add("name", tappedBoard.getName());
        ApiExecutor.get(ApiUrls.normalizeUrl("/board/findByName"), param, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                ExpBoardDto board = result.getData("board", ExpBoardDto.class);
                int needScore = board != null && board.getAccessScore() != null ? board.getAccessScore().intValue() : 0;
                int score = (account == null || account.getScore() == null) ? 0 : account.getScore().intValue();
                if (score >= needScore) {
                    if (selectedItem != null) {
                        selectedItem.setSelected(false);
                    }
                    item.setSelected(true);
                    selectedItem = item;
                    // The extras come from the tapped search result, not from the looked-up board,
                    // under the three keys SelectBoardActivity reads.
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

    public interface OnBoardClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * Reads boardResults directly; initWeChat attaches it only when that list is non-empty.
     */
    public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {
        private OnBoardClickListener listener;

        @Override
        public int getItemCount() {
            return boardResults.size();
        }

        @Override
        public void onBindViewHolder(final SearchResultHolder holder, int position) {
            ExpBoardDto board = boardResults.get(position);
            holder.bind(board);
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time through getAdapterPosition, so it follows
                    // the row if items have moved since binding.
                    notifyItemChanged(holder.getAdapterPosition());
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a SelectBoardItem built in code, which the holder and the click handler
            // cast back to.
            SelectBoardItem item = new SelectBoardItem(SearchBoardActivity.this);
            return new SearchResultHolder(item);
        }

        public void setOnItemClickListener(OnBoardClickListener listener) {
            this.listener = listener;
        }

        class SearchResultHolder extends RecyclerView.ViewHolder {
            private SelectBoardItem item;

            public SearchResultHolder(View itemView) {
                super(itemView);
                item = (SelectBoardItem) itemView;
            }

            public void bind(ExpBoardDto board) {
                item.setBoard(board);
            }
        }
    }

}
