// Stand-in for the platform's query filter: column filters, other params, a page and sorts.
package com.lc.ibps.api.base.query;

import java.util.List;
import java.util.Map;

import com.lc.ibps.api.base.page.Page;

public interface QueryFilter {

	/** 列条件，多个条件以 AND 连接 */
	void addFilter(String column, Object value, QueryOP op);

	/** 非列参数，由查询自行读取 */
	void addParamsFilter(String key, Object value);

	Map<String, Object> getParams();

	/** null 表示不分页，取全部记录 */
	void setPage(Page page);

	Page getPage();

	void setFieldSortList(List<FieldSort> fieldSortList);

	/** 拼接 WHERE 与 ORDER BY 子句，参数值依次加入 args */
	String getWhereOrderSql(List<Object> args);

	String toJsonString();
}
