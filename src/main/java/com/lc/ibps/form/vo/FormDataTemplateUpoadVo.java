/*
 * Bean pairing a form key with an upload payload kept as an unparsed JSON string.
 */
package com.lc.ibps.form.vo;

/**
 * 上传数据保存请求：data 为记录的 JSON 数组
 */
public class FormDataTemplateUpoadVo {

	private String formKey;
	private String data;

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
