/*
 * Pairs a board with a Long count, which is boxed and reads null until set.
 */
package net.vallanex.support.expDto;

public class ExpPopularityBoardDto {

	private ExpBoardDto board;
	private Long count;

	public ExpBoardDto getBoard() {
		return board;
	}

	public Long getCount() {
		return count;
	}

	public void setBoard(ExpBoardDto board) {
		this.board = board;
	}

	public void setCount(Long count) {
		this.count = count;
	}
}
