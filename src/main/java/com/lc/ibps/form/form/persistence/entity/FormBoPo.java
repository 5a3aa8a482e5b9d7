/*
 * Record for one binding row. FormDef.save fills id, formId and formKey when inserting, while
 * boCode and boId come from the design JSON's code and boId.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单与业务对象的绑定（表 FORM_BO）
 */
public class FormBoPo {

	private String id;
	private String formId;
	private String formKey;
	private String boId;
	private String boCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getBoId() {
		return boId;
	}

	public void setBoId(String boId) {
		this.boId = boId;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}
}
