/*
 * Request bean for saving form data; every field is a string except the Integer version.
 */
package com.lc.ibps.form.vo;

/**
 * 表单数据保存请求：pk 为空时新建，否则合并到已存记录
 */
public class FormDataTemplateRequestVo {

	private String formKey;
	private String boCode;
	private String pk;
	private String data;
	/**
	 * Defaults to 0, so a request that omits version reads 0; setVersion(null) still stores null.
	 */
	private Integer version = 0;

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
