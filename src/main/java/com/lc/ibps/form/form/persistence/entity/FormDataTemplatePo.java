/*
 * Record for one data template row. FormDataTemplateBuilder.build fills id, key, name and formKey
 * from the design JSON and keeps that JSON in data; buildData reverses this. formBo is not written
 * by the XML export, which keeps only scalar properties.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 业务数据模版（表 FORM_DATA_TEMPLATE），data 为模版设计的 JSON
 */
public class FormDataTemplatePo {

	private String id;
	private String key;
	private String name;
	private String formKey;
	private String data;
	/** 表单绑定的业务对象（getById 级联） */
	private FormBoPo formBo;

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

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public FormBoPo getFormBo() {
		return formBo;
	}

	public void setFormBo(FormBoPo formBo) {
		this.formBo = formBo;
	}
}
