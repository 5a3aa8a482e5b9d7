/*
 * Single-field bean; the design JSON stays an unparsed string.
 */
package com.lc.ibps.form.vo;

/**
 * 保存表单定义的请求：data 为设计 JSON
 */
public class FormDefRequestVo {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
