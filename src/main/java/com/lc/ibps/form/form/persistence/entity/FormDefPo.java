/*
 * Record for a form definition, used both as a table row and, through formBo and fields, as the
 * aggregate that FormDef.save writes. FormDefBuilder.buildFormDef fills it from the design JSON,
 * and save assigns id, isMain and createTime. FormDefBuilder.toElement writes only scalar
 * properties, so formBo and fields are not part of a definition element.
 */
package com.lc.ibps.form.form.persistence.entity;

import java.util.Date;
import java.util.List;

import com.lc.ibps.api.form.model.IFormDef;

/**
 * 表单定义（表 FORM_DEF）；data 为设计器的设计 JSON
 */
public class FormDefPo implements IFormDef {

	private String id;
	private String key;
	private String name;
	private String desc;
	private String typeId;
	/** 设计模式，FormMode 的 key */
	private String mode;
	/**
	 * save writes the id into this JSON so the two stay in sync.
	 */
	private String data;
	/** 主表单 Y/N */
	private String isMain;
	/**
	 * Kept from the stored row on update; set to the current time only on the first insert.
	 */
	private Date createTime;
	/** 绑定（级联查询时填入；复制时可带上所选业务对象版本 boId） */
	private FormBoPo formBo;
	/** 字段（保存时由设计 JSON 生成；级联查询时填入） */
	private List<FormFieldPo> fields;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public FormBoPo getFormBo() {
		return formBo;
	}

	public void setFormBo(FormBoPo formBo) {
		this.formBo = formBo;
	}

	public List<FormFieldPo> getFields() {
		return fields;
	}

	public void setFields(List<FormFieldPo> fields) {
		this.fields = fields;
	}
}
