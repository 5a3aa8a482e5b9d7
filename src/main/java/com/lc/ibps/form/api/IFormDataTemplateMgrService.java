/*
 * Declares the write endpoints for business data templates under /form/data/template, every one
 * mapped to POST. Three operations come in pairs: a form that takes raw strings and answers with a
 * String payload, and a Vo form that takes one request object and answers with Void. Two methods
 * accept a multipart file. saveFormData and removeFormData carry a business object code and a
 * version alongside the data or the ids.
 */
package com.lc.ibps.form.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.vo.DataTemplateRequestVo;
import com.lc.ibps.form.vo.FormDataTemplateRequestVo;
import com.lc.ibps.form.vo.FormDataTemplateUpoadVo;

/**
 * 业务数据模版 管理接口
 */
@RequestMapping("/form/data/template")
@ResponseBody
public interface IFormDataTemplateMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<String> save(String data);

	@RequestMapping(value = "/saveVo", method = RequestMethod.POST)
	APIResult<Void> saveVo(DataTemplateRequestVo dataTemplateRequestVo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] formDataTemplateIds);

	@RequestMapping(value = "/importTemplate", method = RequestMethod.POST)
	APIResult<Void> importTemplate(MultipartFile file);

	/**
	 * Unlike importTemplate, which answers with Void, this upload answers with a nested list of
	 * strings.
	 */
	@RequestMapping(value = "/upload", method = RequestMethod.POST)
	APIResult<List<List<String>>> upload(MultipartFile file);

	@RequestMapping(value = "/saveUpload", method = RequestMethod.POST)
	APIResult<String> saveUpload(String formKey, String data);

	@RequestMapping(value = "/saveUploadVo", method = RequestMethod.POST)
	APIResult<Void> saveUploadVo(FormDataTemplateUpoadVo formDataTemplateUpoadVo);

	/**
	 * version is boxed and arrives as null when omitted.
	 */
	@RequestMapping(value = "/saveFormData", method = RequestMethod.POST)
	APIResult<String> saveFormData(String formKey, String boCode, String pk, String data, Integer version);

	@RequestMapping(value = "/saveFormDataVo", method = RequestMethod.POST)
	APIResult<Void> saveFormDataVo(FormDataTemplateRequestVo formDataTemplateRequestVo);

	@RequestMapping(value = "/removeFormData", method = RequestMethod.POST)
	APIResult<Void> removeFormData(String[] formDataTemplateIds, String boCode, Integer version);
}
