// Stand-in for the platform's query filter, turned into a parameterised WHERE / ORDER BY.
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.dao.PoDao;

public class DefaultQueryFilter implements QueryFilter {

	private final List<Object[]> filters = new ArrayList<Object[]>();
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private Page page = new Page(1, 20);
	private List<FieldSort> fieldSortList = new ArrayList<FieldSort>();

	@Override
	public void addFilter(String column, Object value, QueryOP op) {
		filters.add(new Object[] { PoDao.identifier(column), value, op });
	}

	@Override
	public void addParamsFilter(String key, Object value) {
		params.put(key, value);
	}

	@Override
	public Map<String, Object> getParams() {
		return params;
	}

	@Override
	public void setPage(Page page) {
		this.page = page;
	}

	@Override
	public Page getPage() {
		return page;
	}

	@Override
	public void setFieldSortList(List<FieldSort> fieldSortList) {
		this.fieldSortList = fieldSortList;
	}

	@Override
	public String getWhereOrderSql(List<Object> args) {
		StringBuilder sql = new StringBuilder();
		for (Object[] filter : filters) {
			sql.append(sql.length() == 0 ? " WHERE " : " AND ");
			sql.append(filter[0]).append(' ').append(((QueryOP) filter[2]).op()).append(" ?");
			args.add(filter[1]);
		}
		if (fieldSortList != null && !fieldSortList.isEmpty()) {
			String sep = " ORDER BY ";
			for (FieldSort sort : fieldSortList) {
				sql.append(sep).append(PoDao.identifier(sort.getField())).append(sort.isDesc() ? " DESC" : " ASC");
				sep = ", ";
			}
		}
		return sql.toString();
	}

	@Override
	public String toJsonString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		List<String> list = new ArrayList<String>();
		for (Object[] filter : filters) {
			list.add(filter[0] + " " + ((QueryOP) filter[2]).op() + " " + filter[1]);
		}
		map.put("filters", list);
		map.put("params", params);
		map.put("page", page);
		return JacksonUtil.toJsonString(map);
	}
}
