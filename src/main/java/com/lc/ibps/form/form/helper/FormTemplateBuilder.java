/*
 * Copies the design JSON of an existing main form, looked up by key through AppUtil, as the
 * starting point for a new design.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.repository.FormDefRepository;

/**
 * 以模版快速生成表单设计
 */
public class FormTemplateBuilder {

	/**
	 * 以 key 为 template 的表单作模版：其设计 JSON 去掉 id 与 key，由设计器另存为新表单
	 */
	public static String getData(String template) {
		FormDefPo po = AppUtil.getBean(FormDefRepository.class).getMainByFormKey(template);
		if (po == null) {
			throw new BaseException("模版表单【" + template + "】不存在");
		}
		// Dropping id means a later buildFormDef treats the copy as a new form.
		return FormDefBuilder.setValue(FormDefBuilder.setValue(po.getData(), "id", null), "key", null);
	}
}
