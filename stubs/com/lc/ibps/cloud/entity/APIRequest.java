// Stand-in for the platform's JSON query request: parameters, a page and sorts.
package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;

public class APIRequest {

	private List<APIRequestParameter> parameters = new ArrayList<APIRequestParameter>();
	private Page requestPage;
	private List<Sort> sorts = new ArrayList<Sort>();

	/**
	 * 取得参数值，无此参数时返回 null
	 */
	public String getParameter(String key) {
		if (parameters != null) {
			for (APIRequestParameter parameter : parameters) {
				if (key.equals(parameter.getKey())) {
					return parameter.getValue();
				}
			}
		}
		return null;
	}

	public List<APIRequestParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<APIRequestParameter> parameters) {
		this.parameters = parameters;
	}

	public Page getRequestPage() {
		return requestPage;
	}

	public void setRequestPage(Page requestPage) {
		this.requestPage = requestPage;
	}

	public List<Sort> getSorts() {
		return sorts;
	}

	public void setSorts(List<Sort> sorts) {
		this.sorts = sorts;
	}

	public static class Page {
		private int pageNo = 1;
		private int limit = 20;

		public int getPageNo() {
			return pageNo;
		}

		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}

		public int getLimit() {
			return limit;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}
	}

	public static class Sort {
		private String field;
		private String order;

		public String getField() {
			return field;
		}

		public void setField(String field) {
			this.field = field;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}
	}
}
