/*
 * Reads data template rows from FORM_DATA_TEMPLATE and also queries the business table that a
 * template displays. queryDataTableList builds a SELECT on the table named in the template's
 * response data and, when needed, copies the primary key value under the key the template expects.
 * queryExportDataList reuses it without paging and trims each row to the export columns.
 * newInstance wraps a row in a FormDataTemplate domain object that shares this repository's PoDao
 * and TransactionTemplate.
 */
package com.lc.ibps.form.form.repository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.form.form.constants.DataTemplatelConstants;
import com.lc.ibps.form.form.domain.FormDataTemplate;
import com.lc.ibps.form.form.helper.FormDataTemplateBuilder;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 业务数据模版 仓库，也查询模版所示的业务表记录
 */
@Repository
public class FormDataTemplateRepository {

	public static final String TABLE = "FORM_DATA_TEMPLATE";

	@Resource
	private PoDao poDao;
	@Resource
	private FormDefRepository formDefRepository;
	@Resource
	private BaseTableMeta tableMeta;
	@Resource
	private TransactionTemplate transactionTemplate;

	public List<FormDataTemplatePo> query(QueryFilter filter) {
		return poDao.query(TABLE, FormDataTemplatePo.class, filter);
	}

	public FormDataTemplatePo get(String id) {
		return poDao.get(TABLE, FormDataTemplatePo.class, id);
	}

	/** 带上表单绑定的业务对象 */
	public FormDataTemplatePo getById(String id) {
		FormDataTemplatePo po = get(id);
		if (po != null) {
			// The binding is found by the template's formKey; a form with no binding leaves formBo
			// null.
			po.setFormBo(formDefRepository.getFormBoByFormKey(po.getFormKey()));
		}
		return po;
	}

	/** 导出模版的 XML；map 的 formDataTemplate 为 true 时含模版 */
	public String exportTemplate(String[] ids, Map<String, Boolean> map) throws Exception {
		List<FormDataTemplatePo> pos = new ArrayList<FormDataTemplatePo>();
		// Any value other than Boolean.TRUE, including a missing key, exports an empty list. Ids
		// that match no row are skipped rather than failing.
		if (Boolean.TRUE.equals(map.get("formDataTemplate"))) {
			for (String id : ids) {
				FormDataTemplatePo po = get(id);
				if (po != null) {
					pos.add(po);
				}
			}
		}
		return FormDataTemplateBuilder.toXml(pos);
	}

	/**
	 * 业务表（response_data 的 FORM_NAME_KEY）按查询条件的一页记录；
	 * 主键名（PK_COLUMN_KEY，如业务对象的 id）不是列名时，每行以表的主键列值补上该键
	 */
	public List<Map<String, Object>> queryDataTableList(QueryFilter filter, JSONObject responseData) {
		// The table name comes from the request's JSON, so it goes through PoDao.identifier before
		// being joined into the SQL text.
		String table = PoDao.identifier(JsonUtil.getString(responseData, DataTemplatelConstants.FORM_NAME_KEY));
		String pk = JsonUtil.getString(responseData, DataTemplatelConstants.PK_COLUMN_KEY);
		List<Map<String, Object>> rows = poDao.query("SELECT * FROM " + table, new ColumnMapRowMapper(), filter);
		// Only the first row is checked: if it already has a key named pk, no row is touched.
		// Otherwise the first column the table metadata marks as primary key supplies the value;
		// e.g. pk "id" with key column ID_ gives every row an id entry equal to its ID_. With no
		// key column in the metadata the rows come back unchanged.
		if (pk != null && !rows.isEmpty() && !rows.get(0).containsKey(pk)) {
			tableMeta.getColumnsByTableName(table).stream().filter(Column::getIsPk).findFirst()
					.ifPresent(c -> rows.forEach(row -> row.put(pk, row.get(c.getName()))));
		}
		return rows;
	}

	/**
	 * 业务表按查询条件的全部记录；exportColumns 的 fields 有列时，每行只含主键列与这些列（field_name）
	 */
	public List<Map<String, Object>> queryExportDataList(QueryFilter filter, JSONObject responseData, JSONObject exportColumns) {
		// Clearing the page makes the query return every matching row; this changes the caller's
		// filter object.
		filter.setPage(null);
		List<Map<String, Object>> rows = queryDataTableList(filter, responseData);
		String fields = JsonUtil.getString(exportColumns, "fields");
		if (JsonUtil.isEmpty(fields)) {
			return rows;
		}
		List<String> columns = new ArrayList<String>();
		// The primary key name goes first so each exported row keeps its identity; if the response
		// data has no such key, the null entry is skipped below.
		columns.add(JsonUtil.getString(responseData, DataTemplatelConstants.PK_COLUMN_KEY));
		for (Object field : JSONArray.fromObject(fields)) {
			columns.add(JsonUtil.getString((JSONObject) field, "field_name"));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (String column : columns) {
				// A column missing from a row is still written with a null value, so every output
				// map has the same keys in the same order.
				if (column != null) {
					map.put(column, row.get(column));
				}
			}
			list.add(map);
		}
		return list;
	}

	public FormDataTemplate newInstance() {
		return newInstance(new FormDataTemplatePo());
	}

	public FormDataTemplate newInstance(FormDataTemplatePo po) {
		return new FormDataTemplate(po, poDao, transactionTemplate);
	}
}
