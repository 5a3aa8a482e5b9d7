// Stand-in for the platform's list of one page of rows, with the total count.
package com.lc.ibps.api.base.page;

import java.util.ArrayList;
import java.util.Collection;

public class PageList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	private final Page page;
	private final long totalCount;

	public PageList(Collection<? extends E> rows, Page page, long totalCount) {
		super(rows);
		this.page = page;
		this.totalCount = totalCount;
	}

	public Page getPage() {
		return page;
	}

	public long getTotalCount() {
		return totalCount;
	}
}
