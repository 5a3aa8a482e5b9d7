// Stand-in for the platform's paged list answer.
package com.lc.ibps.cloud.entity;

import java.util.List;

/**
 * 分页列表：当前页数据及总数
 */
public class APIPageList<T> {

	private List<T> dataResult;
	private Integer pageNo;
	private Integer limit;
	private long totalCount;

	public List<T> getDataResult() {
		return dataResult;
	}

	public void setDataResult(List<T> dataResult) {
		this.dataResult = dataResult;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
}
