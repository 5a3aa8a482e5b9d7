// Stand-in for the platform's base of every provider: query filter, page list, error result
// and the current HTTP exchange.
package com.lc.ibps.cloud.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.page.PageList;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;

public abstract class GenericProvider {

	/** 列名为大写标识符，如 NAME_、TABLE_NAME_、F_TITLE：只有这样的参数才成为查询条件 */
	private static final Pattern COLUMN = Pattern.compile("[A-Z][A-Z0-9_]*");

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 由请求构造查询条件：列名参数为等值条件（值含 % 时为模糊匹配），以及分页和排序
	 */
	protected QueryFilter getQueryFilter(APIRequest request) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		if (request.getParameters() != null) {
			for (APIRequestParameter parameter : request.getParameters()) {
				String key = parameter.getKey();
				String value = parameter.getValue();
				if (key != null && COLUMN.matcher(key).matches() && value != null && !value.isEmpty()) {
					filter.addFilter(key, value, value.contains("%") ? QueryOP.LIKE : QueryOP.EQUAL);
				}
			}
		}
		if (request.getRequestPage() != null) {
			filter.setPage(new Page(request.getRequestPage().getPageNo(), request.getRequestPage().getLimit()));
		}
		if (request.getSorts() != null) {
			List<FieldSort> sorts = new ArrayList<FieldSort>();
			for (APIRequest.Sort sort : request.getSorts()) {
				sorts.add(new FieldSort(sort.getField(), "DESC".equalsIgnoreCase(sort.getOrder())));
			}
			filter.setFieldSortList(sorts);
		}
		return filter;
	}

	/**
	 * 将一页数据包装为分页列表；非分页查询的结果以其行数为总数
	 */
	protected <T> APIPageList<T> getAPIPageList(List<T> list) {
		APIPageList<T> pageList = new APIPageList<T>();
		List<T> rows = list == null ? new ArrayList<T>() : list;
		pageList.setDataResult(rows);
		pageList.setTotalCount(rows.size());
		if (rows instanceof PageList) {
			PageList<T> page = (PageList<T>) rows;
			pageList.setTotalCount(page.getTotalCount());
			pageList.setPageNo(page.getPage().getPageNo());
			pageList.setLimit(page.getPage().getLimit());
		}
		return pageList;
	}

	/**
	 * 设置异常结果：状态码、消息与原因，并记录日志
	 */
	protected void setExceptionResult(APIResult<?> result, int code, String message, Throwable e) {
		result.setState(code);
		result.setMessage(message);
		Throwable root = e;
		while (root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		result.setCause(root.getMessage() == null ? root.getClass().getName() : root.getMessage());
		logger.error(message, e);
	}

	protected HttpServletRequest getRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	protected HttpServletResponse getResponse() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
	}
}
