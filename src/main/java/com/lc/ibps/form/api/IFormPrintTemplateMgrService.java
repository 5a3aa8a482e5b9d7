/*
 * Declares the POST write endpoints for form print templates under /form/print/template. They save
 * from raw strings or from a request object, store a range text for a template, and remove
 * templates by ids. Unlike the data template interface, whose raw save returns a String, both
 * saves here answer with Void.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.vo.FormPrintTemplateRequestVo;

/**
 * 表单打印模版 管理接口
 */
@RequestMapping("/form/print/template")
@ResponseBody
public interface IFormPrintTemplateMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(String formPrintTemplateId, String data, String formKey);

	@RequestMapping(value = "/saveVo", method = RequestMethod.POST)
	APIResult<Void> saveVo(FormPrintTemplateRequestVo formPrintTemplateRequestVo);

	@RequestMapping(value = "/saveRange", method = RequestMethod.POST)
	APIResult<Void> saveRange(String formPrintTemplateId, String range);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] formPrintTemplateIds);
}
