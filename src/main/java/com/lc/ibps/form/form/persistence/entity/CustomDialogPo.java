/*
 * Mutable record for a custom dialog definition with no logic of its own. Each getter returns the
 * field exactly as set, so nothing is validated or defaulted here, e.g. an empty dsAlias passes
 * through unchanged.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 自定义对话框（表 CUSTOM_DIALOG）：在数据源 dsAlias 上查询表或视图 objName 的行
 */
public class CustomDialogPo {

	private String id;
	private String name;
	private String alias;
	/** 数据源别名，空为默认数据源 */
	private String dsAlias;
	/** 表或视图名 */
	private String objName;
	/** 显示的列 JSON（供前端显示）：[{"field":列名,"label":标题}] */
	private String displayField;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getDisplayField() {
		return displayField;
	}

	public void setDisplayField(String displayField) {
		this.displayField = displayField;
	}
}
