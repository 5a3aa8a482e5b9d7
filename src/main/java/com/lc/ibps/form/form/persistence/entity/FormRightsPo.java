/*
 * One saved permission set for a form under one rights scope.
 * FormRightsRepository.getPermissionByUserId matches a row on formKey, rightsType and the four
 * scope keys below, then parses permission as JSON.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单权限（表 FORM_RIGHTS）：表单在某一权限范围下的权限
 */
public class FormRightsPo {

	private String id;
	private String formKey;
	/** RightsScope 的 key */
	private String rightsType;
	/**
	 * flowKey, nodeId, parentFlowKey and dataTemplateKey together narrow the scope. Any of them
	 * may be null, and a lookup with a null key then matches only rows where that column is also
	 * null.
	 */
	private String flowKey;
	private String nodeId;
	private String parentFlowKey;
	private String dataTemplateKey;
	/** 权限 JSON：{"fields":{字段:权限},"tables":{子表:{列:权限}},"opinions":{意见字段:权限}}，权限 e 编辑、r 只读、h 隐藏 */
	private String permission;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getRightsType() {
		return rightsType;
	}

	public void setRightsType(String rightsType) {
		this.rightsType = rightsType;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getParentFlowKey() {
		return parentFlowKey;
	}

	public void setParentFlowKey(String parentFlowKey) {
		this.parentFlowKey = parentFlowKey;
	}

	public String getDataTemplateKey() {
		return dataTemplateKey;
	}

	public void setDataTemplateKey(String dataTemplateKey) {
		this.dataTemplateKey = dataTemplateKey;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
