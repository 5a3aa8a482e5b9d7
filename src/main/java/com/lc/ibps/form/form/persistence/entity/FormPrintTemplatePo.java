/*
 * Plain holder for one print template row: its id, the key of the form it prints, a display name
 * and the HTML content that FormPrintTemplateRepository.preview fills with data and renders to
 * PDF.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单打印模版（表 FORM_PRINT_TEMPLATE）
 */
public class FormPrintTemplatePo {

	private String id;
	private String formKey;
	private String name;
	/** HTML 模版内容 */
	private String content;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
