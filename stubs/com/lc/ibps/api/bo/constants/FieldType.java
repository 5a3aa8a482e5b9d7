// Stand-in for the platform's form field (control) types.
package com.lc.ibps.api.bo.constants;

/**
 * 表单字段（控件）类型，key 为设计 JSON 中字段的 fieldType
 */
public enum FieldType {
	TEXT("text"), TEXTAREA("textarea"), NUMBER("number"), DATE_PICKER("datePicker"),
	/** 子表（子业务对象），其列在 fields 中 */
	TABLE("table"),
	/** 流程审批意见 */
	APPROVAL_OPINION("approval_opinion"),
	/** 流程实例历史 */
	BPM_INST_HIS("bpmInstHis");

	private final String key;

	FieldType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
