// Stand-in for the code generator's generation type (table CODEGEN_DO_TYPE).
package com.lc.ibps.components.codegen.persistence.entity;

import java.util.Date;
import java.util.Objects;

import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 生成类型：子分类 subType 为 template（由模板组成）或 doType（由其他生成类型组成）
 */
public class DoTypePo {

	private String id;
	private String key;
	private String name;
	private String typeId;
	private String subType;
	private String creator;
	private Date createTime;
	/** 子分类名称，非列，由构建器填写 */
	private transient String subTypeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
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

	public String getSubTypeName() {
		return subTypeName;
	}

	public void setSubTypeName(String subTypeName) {
		this.subTypeName = subTypeName;
	}

	public String toJsonString() {
		return JacksonUtil.toJsonString(this);
	}

	/** 同一 id 即同一记录 */
	@Override
	public boolean equals(Object o) {
		return o instanceof DoTypePo && id != null && id.equals(((DoTypePo) o).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
