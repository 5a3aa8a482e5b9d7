/*
 * Small helpers that pick the JSON stored as form options and turn record JSON into a map for
 * callers.
 */
package com.lc.ibps.form.form.helper;

import java.util.Map;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

/**
 * 表单数据构建
 */
public class FormDefDataBuilder {

	/**
	 * 记录保存时的表单选项（DataObjectModel.setFormOptions）：表单的设计 JSON，表单没有时为 data
	 */
	public static String buildFormOptionData(FormDefPo formDef, String data) {
		// An empty design JSON on the form falls back to the given data; formDef must not be null.
		return StringUtil.isNotEmpty(formDef.getData()) ? formDef.getData() : data;
	}

	/**
	 * 记录数据 JSON 转 Map（键为属性编码，子对象的各行为其编码下的 List），空时为空 Map；withForm 时另以 form 键带上表单的设计 JSON
	 */
	public static Map<String, Object> getFormData(String formData, FormDefPo formDef, boolean withForm) {
		Map<String, Object> map = JacksonUtil.toMap(formData);
		if (withForm) {
			map.put("form", formDef.getData());
		}
		return map;
	}
}
