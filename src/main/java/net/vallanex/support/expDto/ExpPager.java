/*
 * Carries paging values in paired fields: currentPage/page, pageSize/size, totalItems/items and
 * totalPages/total. Each of the four combined getters returns the first field of its pair, or the
 * second when the first is null. getPage, getSize, getItems, getTotal and getStart return their
 * raw fields.
 */
package net.vallanex.support.expDto;

public class ExpPager {

	public static final int DEFAULT_PAGE_SIZE = 20;

	private Integer currentPage;
	private Integer items;
	private Integer page;
	private Integer pageSize;
	private Integer size;
	private Integer start;
	private Integer total;
	private Long totalItems;
	private Integer totalPages;

	/**
	 * Example: with page set to 3 and currentPage never set, this returns 3. If both are set,
	 * currentPage wins even when they differ, and the result is null only when both are null.
	 */
	public Integer getCurrentPage() {
		return currentPage == null ? page : currentPage;
	}

	public Integer getItems() {
		return items;
	}

	public Integer getPage() {
		return page;
	}

	/**
	 * Example: setSize(10) with pageSize unset gives 10. DEFAULT_PAGE_SIZE is not applied here, so
	 * with both unset this returns null.
	 */
	public Integer getPageSize() {
		return pageSize == null ? size : pageSize;
	}

	public Integer getSize() {
		return size;
	}

	public Integer getStart() {
		return start;
	}

	public Integer getTotal() {
		return total;
	}

	public Long getTotalItems() {
		// items is widened to Long only when it is set, so with both fields null this returns
		// null.
		return totalItems == null ? (items == null ? null : Long.valueOf(items)) : totalItems;
	}

	/**
	 * total is read as a page count here: setTotal(5) with totalPages unset makes this return 5.
	 */
	public Integer getTotalPages() {
		return totalPages == null ? total : totalPages;
	}

	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	public void setItems(Integer items) {
		this.items = items;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public void setTotalItems(Long totalItems) {
		this.totalItems = totalItems;
	}

	public void setTotalPages(Integer totalPages) {
		this.totalPages = totalPages;
	}
}
