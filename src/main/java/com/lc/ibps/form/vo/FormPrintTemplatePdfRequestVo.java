/*
 * Plain mutable bean. All three values are strings, so the form data stays unparsed JSON, and
 * nothing here checks that any value is present.
 */
package com.lc.ibps.form.vo;

/**
 * 打印 PDF 的请求：模版 id、表单数据（JSON 字符串）、业务主键
 */
public class FormPrintTemplatePdfRequestVo {

	private String formPrintTemplateId;
	private String formData;
	private String pk;

	public String getFormPrintTemplateId() {
		return formPrintTemplateId;
	}

	public void setFormPrintTemplateId(String formPrintTemplateId) {
		this.formPrintTemplateId = formPrintTemplateId;
	}

	public String getFormData() {
		return formData;
	}

	public void setFormData(String formData) {
		this.formData = formData;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
}
