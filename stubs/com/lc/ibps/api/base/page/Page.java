// Stand-in for the platform's page of a query.
package com.lc.ibps.api.base.page;

public class Page {

	private int pageNo;
	private int limit;

	public Page(int pageNo, int limit) {
		this.pageNo = pageNo < 1 ? 1 : pageNo;
		this.limit = limit < 1 ? 20 : limit;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return (pageNo - 1) * limit;
	}
}
