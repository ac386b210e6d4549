/*
 * Shows one board as a radio-style row. The constructor inflates the row layout into this view,
 * keeps the board and its title, then binds the icon and text views and paints them. setBoard and
 * setSelected repaint through updateView, which writes the title and picks the lit or plain radio
 * drawable from the selected flag. Equality and hashing go by the board id, so two rows for the
 * same board count as equal.
 */
package net.vallanex.view.board;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.vallanex.R;
import net.vallanex.support.expDto.ExpBoardDto;

/**
 * 版面選擇
 *
 */
public class SelectBoardItem extends RelativeLayout {

	private Context context;
	private ExpBoardDto board;
	private String title;
	// view
	private ImageView radioIcon;
	private TextView radioText;
	private boolean selected = false;

	public SelectBoardItem(Context ctx) {
		this(ctx, null);
	}

	/**
	 * A null board leaves title null, so the text view stays empty until setBoard supplies a
	 * board.
	 */
	public SelectBoardItem(Context ctx, ExpBoardDto board) {
		super(ctx);
		View view = LayoutInflater.from(ctx).inflate(R.layout.form_radio_board_item, this);
		view.setBackground(getBackground());
		init(ctx, board);
		initViews();
	}

	protected void init(Context ctx, ExpBoardDto board) {
		this.context = ctx;
		this.board = board; 
		if (null != board)
			this.title = this.board.getTitle();
	}

	protected void initViews() {
		radioIcon = (ImageView) findViewById(R.id.radio_item);
		radioIcon.setBackground(getBackground());
		radioText = (TextView) findViewById(R.id.radio_text);
		radioText.setBackground(getBackground());
		updateView();
	}

	protected void updateView() {
		radioText.setText(this.title);
		if (selected) {
			radioIcon.setBackgroundResource(R.drawable.radio_icon_light);
		} else {
			radioIcon.setBackgroundResource(R.drawable.radio_icon);
		}
	}

	/**
	 * Both rows must hold a board with a non-null id. Only the ids are compared, not titles or
	 * selection state.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof SelectBoardItem) {
			return ((SelectBoardItem) o).getBoard().getId().equals(getBoard().getId());
		} else {
			return false;
		}
	}

	public ExpBoardDto getBoard() {
		return board;
	}

	@Override
	public int hashCode() {
		// Returns 0 when the board or its id is null, and otherwise the id's hash, so rows that
		// share an id hash alike.
		return (getBoard() != null && getBoard().getId() != null) ? getBoard().getId().hashCode() : 0;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Expects a non-null board, because its title is read right away.
	 */
	public void setBoard(ExpBoardDto board) {
		this.board = board;
		this.title = this.board.getTitle();
		updateView();
	}

	@Override
	public void setSelected(boolean selected) {
		// Repaints only when the flag really changes. It keeps its own flag instead of calling the
		// superclass, and isSelected reads that flag.
		if (this.selected != selected) {
			this.selected = selected;
			updateView();
		}
	}

}
