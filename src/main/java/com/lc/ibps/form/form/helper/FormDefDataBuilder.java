package com.lc.ibps.form.form.helper;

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
		return StringUtil.isNotEmpty(formDef.getData()) ? formDef.getData() : data;
	}
}
