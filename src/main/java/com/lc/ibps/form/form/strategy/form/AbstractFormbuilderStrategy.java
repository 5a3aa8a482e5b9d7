/*
 * Shared logic for the form builder strategies: a subclass only supplies the table model for a
 * business object code, and the rest is derived from it. getDefaultData turns the model into a
 * default design JSON, buildTableTree and getTableVo flatten or copy its table hierarchy, and
 * buildFormTemplate turns a design JSON back into HTML controls. The design's fields list uses
 * name, label, fieldType and fieldOptions, with each sub-table as a table field carrying its own
 * fields list, and buildFormTemplate reads that same shape. No state is kept besides the mode.
 */
package com.lc.ibps.form.form.strategy.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.util.HtmlUtils;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.form.form.repository.FormDefRepository;

/**
 * 表单构建策略的共同部分：各模式只提供表模型（load）。
 * 默认设计：主表非主键的列为字段，子表为 table 字段（其列在 fields 中）；
 * 主表模版（设计的 template）为 oneColumn 或 twoColumn，子表模版（字段的 fieldOptions.template）为 inline 或 block
 */
public abstract class AbstractFormbuilderStrategy implements IFormbuilderStrategy {

	private static final List<String> MAIN_TEMPLATES = Arrays.asList("oneColumn", "twoColumn");
	private static final List<String> SUB_TEMPLATES = Arrays.asList("inline", "block");
	/**
	 * Column types map to field types; any other column type falls back to text in fields().
	 */
	private static final Map<String, String> FIELD_TYPES = Map.of(Column.COLUMN_TYPE_NUMBER, FieldType.NUMBER.key(),
			Column.COLUMN_TYPE_DATE, FieldType.DATE_PICKER.key(), Column.COLUMN_TYPE_CLOB, FieldType.TEXTAREA.key());

	private final FormMode mode;

	protected AbstractFormbuilderStrategy(FormMode mode) {
		this.mode = mode;
	}

	/** 表模型；boDefId 为空时取 boCode 的 */
	protected abstract TableModel load(String boCode, String boDefId);

	/** 新表单绑定的业务对象版本 id */
	protected String boId(String boCode) {
		// Returns null unless overridden, so a mode that keeps this default records a null boId
		// and load receives null.
		return null;
	}

	@Override
	public String getPk(String boCode, String boDefId) {
		return load(boCode, boDefId).getPk();
	}

	@Override
	public String getData(String boCode, String formDefId) {
		// No form id means a new form, so a default design is generated with every table on its
		// first template.
		if (StringUtil.isEmpty(formDefId)) {
			return getDefaultData(boCode, new HashMap<String, String>());
		}
		String data = AppUtil.getBean(FormDefRepository.class).getFormData(formDefId);
		// A null design fails too, since getFormData returns null both for a missing row and for a
		// row without data.
		if (data == null) {
			throw new BaseException("表单【" + formDefId + "】不存在");
		}
		return data;
	}

	@Override
	public String getDefaultData(String boCode, Map<String, String> templateMap) {
		// The version id is resolved once and passed to load, so the model and the boId recorded
		// in the JSON refer to the same version.
		String boId = boId(boCode);
		TableModel table = load(boCode, boId);
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("name", table.getComment());
		json.put("mode", mode.key());
		json.put("code", boCode);
		json.put("boId", boId);
		// An unsupported template name in templateMap fails here, before any field is built.
		json.put("template", template(templateMap, table, MAIN_TEMPLATES));
		json.put("fields", fields(table, templateMap));
		return JacksonUtil.toJsonString(json);
	}

	private static List<Map<String, Object>> fields(TableModel table, Map<String, String> templateMap) {
		List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
		for (Column column : table.getColumnList()) {
			// Primary key columns get no field, and a column without a comment is labelled with
			// its name; e.g. a number column AMOUNT commented Amount becomes a field named AMOUNT,
			// labelled Amount, with the NUMBER field type key.
			if (!column.getIsPk()) {
				// String.valueOf makes a null column type the text "null", which has no entry in
				// FIELD_TYPES and so falls back to text.
				fields.add(field(column.getName(), StringUtil.isEmpty(column.getComment()) ? column.getName() : column.getComment(),
						FIELD_TYPES.getOrDefault(String.valueOf(column.getColumnType()), FieldType.TEXT.key()), Map.of()));
			}
		}
		for (TableModel sub : table.getSubTableList()) {
			// Sub-tables come after all plain fields and recurse, so deeper sub-tables nest the
			// same way; templateMap is keyed by table name at every level.
			Map<String, Object> field = field(sub.getTableName(), sub.getComment(), FieldType.TABLE.key(),
					Map.of("template", template(templateMap, sub, SUB_TEMPLATES)));
			field.put("fields", fields(sub, templateMap));
			fields.add(field);
		}
		return fields;
	}

	private static Map<String, Object> field(String name, String label, String fieldType, Map<String, String> options) {
		Map<String, Object> field = new LinkedHashMap<String, Object>();
		field.put("name", name);
		field.put("label", label);
		field.put("fieldType", fieldType);
		field.put("fieldOptions", options);
		return field;
	}

	/** 表所选的模版，未选时为第一个；只认这些模版 */
	private static String template(Map<String, String> templateMap, TableModel table, List<String> keys) {
		// E.g. an empty map gives oneColumn for the main table and inline for each sub-table; a
		// chosen name is checked only against the list for that level.
		String key = templateMap.getOrDefault(table.getTableName(), keys.get(0));
		if (!keys.contains(key)) {
			throw new BaseException("表【" + table.getTableName() + "】不支持模版【" + key + "】");
		}
		return key;
	}

	@Override
	public List<TableTreeVo> buildTableTree(String boCode, String boDefId) {
		List<TableTreeVo> list = new ArrayList<TableTreeVo>();
		tree(list, load(boCode, boDefId), null);
		return list;
	}

	private static void tree(List<TableTreeVo> list, TableModel table, String parentId) {
		// Table nodes use the table name as id and column nodes use table.column, so ids stay
		// unique only if table names are unique in the hierarchy.
		String id = table.getTableName();
		list.add(node(id, parentId, id, table.getComment(), "table"));
		// Unlike the default design, primary key columns are listed here too; each table's columns
		// come before its sub-tables, depth first.
		table.getColumnList().forEach(c -> list.add(node(id + "." + c.getName(), id, c.getName(), c.getComment(), "column")));
		table.getSubTableList().forEach(sub -> tree(list, sub, id));
	}

	private static TableTreeVo node(String id, String parentId, String name, String label, String type) {
		TableTreeVo vo = new TableTreeVo();
		vo.setId(id);
		vo.setParentId(parentId);
		vo.setName(name);
		vo.setLabel(label);
		vo.setType(type);
		return vo;
	}

	@Override
	public TableVo getTableVo(String boCode) {
		// No version id is passed, so the model is the one load picks for the code alone.
		return tableVo(load(boCode, null));
	}

	private static TableVo tableVo(TableModel table) {
		TableVo vo = new TableVo();
		vo.setName(table.getTableName());
		vo.setComment(table.getComment());
		// Only names and comments are copied, recursively; columns are left out.
		table.getSubTableList().forEach(sub -> vo.getSubTableList().add(tableVo(sub)));
		return vo;
	}

	/** 按设计的字段与模版生成 HTML；containHeader 时带上标题（表单名，否则表注释） */
	@Override
	public String buildFormTemplate(String data, Map<String, Object> params) {
		Map<String, Object> form = JacksonUtil.toMap(data);
		// The caller must put a TableModel under tableModel; it supplies the wrapper's data-table
		// attribute and the fallback heading.
		TableModel table = (TableModel) params.get("tableModel");
		StringBuilder html = new StringBuilder("<div class=\"ibps-form\" data-table=\"").append(esc(table.getTableName())).append("\">\n");
		if (Boolean.TRUE.equals(params.get("containHeader"))) {
			html.append("<h2>").append(esc(form.get("name") == null ? table.getComment() : form.get("name"))).append("</h2>\n");
		}
		// columns is 2 only for twoColumn; any other or missing template lays out one field per
		// row. i counts the plain fields placed so far.
		int columns = "twoColumn".equals(form.get("template")) ? 2 : 1, i = 0;
		List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
		html.append("<table class=\"form-table\">\n");
		for (Map<String, Object> field : list(form.get("fields"))) {
			if (FieldType.TABLE.key().equals(field.get("fieldType"))) {
				subs.add(field);
				continue;
			}
			// A row opens before fields 0, 2, 4 and so on in two columns; e.g. three fields give
			// <tr> f1 f2 </tr> then <tr> f3, closed after the loop.
			html.append(i % columns == 0 ? "<tr>" : "").append("<th>").append(esc(field.get("label"))).append("</th><td>").append(control(field)).append("</td>");
			html.append(++i % columns == 0 ? "</tr>\n" : "");
		}
		// Closes a half-filled last row; when i is a multiple of columns, including zero fields,
		// nothing is added.
		html.append(i % columns == 0 ? "" : "</tr>\n").append("</table>\n");
		// Sub-tables are rendered after the main table, whatever their position in the fields
		// list.
		for (Map<String, Object> sub : subs) {
			List<Map<String, Object>> cols = list(sub.get("fields"));
			Object options = sub.get("fieldOptions");
			// block gives a fieldset with one labelled control per column; any other value, or no
			// options map, gives a table with a header row and one input row.
			if (options instanceof Map && "block".equals(((Map<?, ?>) options).get("template"))) {
				html.append("<fieldset class=\"sub-block\" data-name=\"").append(esc(sub.get("name"))).append("\"><legend>").append(esc(sub.get("label"))).append("</legend>\n");
				cols.forEach(c -> html.append("<div><label>").append(esc(c.get("label"))).append("</label>").append(control(c)).append("</div>\n"));
				html.append("</fieldset>\n");
			} else {
				html.append("<table class=\"sub-table\" data-name=\"").append(esc(sub.get("name"))).append("\"><caption>").append(esc(sub.get("label"))).append("</caption>\n<tr>");
				cols.forEach(c -> html.append("<th>").append(esc(c.get("label"))).append("</th>"));
				html.append("</tr>\n<tr>");
				cols.forEach(c -> html.append("<td>").append(control(c)).append("</td>"));
				html.append("</tr>\n</table>\n");
			}
		}
		return html.append("</div>").toString();
	}

	private static String control(Map<String, Object> field) {
		Object type = field.get("fieldType");
		if (FieldType.TEXTAREA.key().equals(type)) {
			return "<textarea name=\"" + esc(field.get("name")) + "\"></textarea>";
		}
		// Only textarea, number and date picker get their own controls; every other field type
		// renders as a text input.
		String input = FieldType.NUMBER.key().equals(type) ? "number" : FieldType.DATE_PICKER.key().equals(type) ? "date" : "text";
		return "<input type=\"" + input + "\" name=\"" + esc(field.get("name")) + "\">";
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object value) {
		// A missing or non-list value counts as no fields, so a design without fields renders an
		// empty table.
		return value instanceof List ? (List<Map<String, Object>>) value : new ArrayList<Map<String, Object>>();
	}

	private static String esc(Object value) {
		// Labels, names and table names pass through here before going into markup and attributes,
		// so their HTML special characters are escaped.
		return value == null ? "" : HtmlUtils.htmlEscape(value.toString());
	}
}
