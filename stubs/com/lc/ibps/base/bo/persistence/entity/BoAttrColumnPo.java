// Stand-in for the platform's business-object attribute column entity.
package com.lc.ibps.base.bo.persistence.entity;

/**
 * 业务对象属性对应的列（表 BO_ATTR_COLUMN）
 */
public class BoAttrColumnPo {

	private String id;
	private String defId;
	private String attrId;
	private String attrCode;
	private String tableName;
	private String columnName;
	/** 属性名称（非列） */
	private transient String attrName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrCode() {
		return attrCode;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}
}
