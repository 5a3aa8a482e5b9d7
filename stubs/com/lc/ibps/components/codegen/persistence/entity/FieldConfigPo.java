// Stand-in for the code generator's field configuration (table CODEGEN_FIELD_CONFIG).
package com.lc.ibps.components.codegen.persistence.entity;

import com.lc.ibps.base.framework.table.model.Column;

/**
 * 字段配置：表配置 tableId 中列 name 的设置（字段名、注释）及列的元数据
 */
public class FieldConfigPo {

	private String id;
	private String tableId;
	private String name;
	private String fieldName;
	private String comment;
	private String columnType;
	private Integer length;
	private Boolean isPk;
	private Boolean isNull;
	private Integer sn;

	/** 取物理列的类型、长度、主键与可空 */
	public void copyColumn(Column column) {
		columnType = column.getColumnType();
		length = Column.COLUMN_TYPE_NUMBER.equals(columnType) ? column.getIntLen() : column.getCharLen();
		isPk = column.getIsPk();
		isNull = column.getIsNull();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Boolean getIsPk() {
		return isPk;
	}

	public void setIsPk(Boolean isPk) {
		this.isPk = isPk;
	}

	public Boolean getIsNull() {
		return isNull;
	}

	public void setIsNull(Boolean isNull) {
		this.isNull = isNull;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}
}
