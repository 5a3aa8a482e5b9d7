// Stand-in for the code generator's table model.
package com.lc.ibps.components.codegen.model;

public class TableModel {

	private String tableName;
	private String comment;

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
}
