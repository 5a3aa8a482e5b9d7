// Stand-in for the code generator's table configuration (table CODEGEN_TABLE_CONFIG).
package com.lc.ibps.components.codegen.persistence.entity;

import java.util.Date;
import java.util.List;

import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 表配置：数据源 dsAlias 中的表 tableName，可绑定业务对象 boId
 */
public class TableConfigPo {

	private String id;
	private String tableName;
	private String comment;
	private String boId;
	private String dsAlias;
	private String creator;
	private Date createTime;
	private List<FieldConfigPo> fieldList;
	/** 数据源名称，非列，由构建器填写 */
	private transient String dsName;

	public String toJsonString() {
		return JacksonUtil.toJsonString(this);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getBoId() {
		return boId;
	}

	public void setBoId(String boId) {
		this.boId = boId;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public List<FieldConfigPo> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<FieldConfigPo> fieldList) {
		this.fieldList = fieldList;
	}

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}
}
