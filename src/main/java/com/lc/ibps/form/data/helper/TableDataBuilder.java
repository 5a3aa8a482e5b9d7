/*
 * Builds selection lists for tables, columns and table configurations, and also builds unsaved
 * field configurations from physical columns. The column and field builders share the private attr
 * lookup, which finds the attribute whose column name matches the column's name, ignoring case.
 * When an attribute is found, its name replaces the comment and its code is added. Every list
 * keeps its input order, and each map keeps insertion order.
 */
package com.lc.ibps.form.data.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.components.codegen.persistence.entity.FieldConfigPo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;

/**
 * 表、列、表配置的选择列表 构建器（attrColumns：业务对象属性列，按列名合并到列）
 */
public class TableDataBuilder {

	/** 表列表：name、comment */
	public static List<Map<String, String>> buildTable(Map<String, String> tableMap) {
		List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
		// Output order follows the given map's own iteration order, so a sorted or linked input
		// map keeps its order here.
		for (Map.Entry<String, String> entry : tableMap.entrySet()) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("name", entry.getKey());
			map.put("comment", entry.getValue());
			rs.add(map);
		}
		return rs;
	}

	/** 表配置列表：id、tableName、comment */
	public static List<Map<String, String>> buildTableConfig(List<TableConfigPo> list) {
		List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
		for (TableConfigPo po : list) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("id", po.getId());
			map.put("tableName", po.getTableName());
			map.put("comment", po.getComment());
			rs.add(map);
		}
		return rs;
	}

	/** 列列表：name、comment、columnType（有属性时 fieldName 为属性编码、comment 为属性名称）；columnName 非空时只取列名包含它的列 */
	public static List<Map<String, String>> buildColumn(List<Column> columns, List<BoAttrColumnPo> attrColumns, String columnName) {
		List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
		for (Column column : columns) {
			// This is a case-insensitive substring filter: columnName "id" keeps USER_ID and ID
			// but drops NAME.
			if (StringUtil.isNotEmpty(columnName) && !column.getName().toUpperCase().contains(columnName.toUpperCase())) {
				continue;
			}
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("name", column.getName());
			map.put("comment", column.getComment());
			map.put("columnType", column.getColumnType());
			BoAttrColumnPo attr = attr(attrColumns, column);
			if (attr != null) {
				map.put("fieldName", attr.getAttrCode());
				// Overwrites the comment put above, so the attribute name wins whenever an
				// attribute matches.
				map.put("comment", attr.getAttrName());
			}
			rs.add(map);
		}
		return rs;
	}

	/** 由物理列生成字段配置（未保存，无 id），有属性时字段名、注释取属性编码、名称 */
	public static List<FieldConfigPo> buildField(List<Column> columns, List<BoAttrColumnPo> attrColumns) {
		List<FieldConfigPo> rs = new ArrayList<FieldConfigPo>();
		for (Column column : columns) {
			FieldConfigPo field = new FieldConfigPo();
			field.setName(column.getName());
			field.setComment(column.getComment());
			field.copyColumn(column);
			// sn counts from 1 in column order. The third column gets sn 3, because rs already
			// holds two fields at that point.
			field.setSn(rs.size() + 1);
			BoAttrColumnPo attr = attr(attrColumns, column);
			if (attr != null) {
				field.setFieldName(attr.getAttrCode());
				field.setComment(attr.getAttrName());
			}
			rs.add(field);
		}
		return rs;
	}

	/** 列对应的属性列（列名不分大小写） */
	private static BoAttrColumnPo attr(List<BoAttrColumnPo> attrColumns, Column column) {
		// When attrColumns is null there are no overrides, and every column keeps its own comment.
		if (attrColumns != null) {
			for (BoAttrColumnPo attr : attrColumns) {
				// If two attributes share a column name, the first match wins.
				if (column.getName().equalsIgnoreCase(attr.getColumnName())) {
					return attr;
				}
			}
		}
		return null;
	}
}
