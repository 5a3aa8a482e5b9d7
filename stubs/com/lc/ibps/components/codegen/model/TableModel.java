// Stand-in for the code generator's table model.
package com.lc.ibps.components.codegen.model;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.base.framework.table.model.Column;

/**
 * 表模型：表（业务对象时为其编码）、主键、列（业务对象时列名为属性编码）与子表
 */
public class TableModel {

	private String tableName;
	private String comment;
	private String pk;
	private List<Column> columnList = new ArrayList<Column>();
	private List<TableModel> subTableList = new ArrayList<TableModel>();

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public List<Column> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<Column> columnList) {
		this.columnList = columnList;
	}

	public List<TableModel> getSubTableList() {
		return subTableList;
	}
}
