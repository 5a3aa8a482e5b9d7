/*
 * Bean for saving a print template. The template id, form key and JSON payload are separate
 * strings with no parsing or validation.
 */
package com.lc.ibps.form.vo;

/**
 * 保存打印模版的请求：data 为 JSON 字符串 {"name":..,"content":..}
 */
public class FormPrintTemplateRequestVo {

	private String formPrintTemplateId;
	private String formKey;
	private String data;

	public String getFormPrintTemplateId() {
		return formPrintTemplateId;
	}

	public void setFormPrintTemplateId(String formPrintTemplateId) {
		this.formPrintTemplateId = formPrintTemplateId;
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
}
