/*
 * Declares the read and print endpoints for form print templates: a paged POST query, GET lookups
 * of a template and of its range, and two PDF calls. pdf is a POST that takes a request object and
 * is declared void. getPdf is a GET with plain parameters that answers with APIResult of Void, so
 * neither signature returns the document.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;
import com.lc.ibps.form.vo.FormPrintTemplatePdfRequestVo;

/**
 * 表单打印模版 查询与打印接口
 */
@RequestMapping("/form/print/template")
@ResponseBody
public interface IFormPrintTemplateService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<FormPrintTemplatePo>> query(APIRequest request);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<FormPrintTemplatePo> get(String formPrintTemplateId);

	@RequestMapping(value = "/range", method = RequestMethod.GET)
	APIResult<String> range(String formPrintTemplateId);

	@RequestMapping(value = "/pdf", method = RequestMethod.POST)
	void pdf(FormPrintTemplatePdfRequestVo vo);

	@RequestMapping(value = "/getPdf", method = RequestMethod.GET)
	APIResult<Void> getPdf(String formPrintTemplateId, String formData, String pk);
}
