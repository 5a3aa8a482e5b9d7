/*
 * Record for one field row. FormDefBuilder.addFields fills every column except formId, which
 * FormDef.save sets just before insert.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单字段（表 FORM_FIELD），保存表单时由设计 JSON 的 fields 生成；子表的列以 parentId 指向子表字段
 */
public class FormFieldPo {

	private String id;
	private String formId;
	/**
	 * Null for top-level fields.
	 */
	private String parentId;
	private String name;
	private String label;
	/** FieldType 的 key */
	private String fieldType;
	/** 控件选项 JSON */
	private String fieldOptions;
	/**
	 * 1-based position in the form's flattened field list, with table columns placed right after
	 * their table field, so sn runs continuously across the main form and its subtables.
	 */
	private Integer sn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldOptions() {
		return fieldOptions;
	}

	public void setFieldOptions(String fieldOptions) {
		this.fieldOptions = fieldOptions;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}
}
