package com.lc.ibps.form.vo;

/**
 * 数据模板请求：data 为模版或 response_data 的 JSON
 */
public class DataTemplateRequestVo {

	/**
	 * Kept as raw JSON text and not parsed here, so malformed input only shows up in the consumer.
	 */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
