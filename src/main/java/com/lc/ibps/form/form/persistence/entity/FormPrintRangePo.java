/*
 * Record for one range row of a print template. FormPrintRange.save writes one per non-blank,
 * trimmed comma-separated item, each with a fresh id.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 打印模版使用范围（表 FORM_PRINT_RANGE）
 */
public class FormPrintRangePo {

	private String id;
	private String templateId;
	private String range;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}
}
