/*
 * Declares the read endpoints for business data templates under /form/data/template. They cover
 * lookups by id, paged, tree and table queries driven by an APIRequest, data export, and a single
 * data-object fetch. Tree and table results use wildcard element types, so the signature fixes no
 * row type for callers.
 */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;
import com.lc.ibps.form.vo.DataTemplateRequestVo;

/**
 * 业务数据模版 查询接口
 */
@RequestMapping("/form/data/template")
@ResponseBody
public interface IFormDataTemplateService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<FormDataTemplatePo>> query(APIRequest request);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<FormDataTemplatePo> get(String formDataTemplateId);

	@RequestMapping(value = "/getById", method = RequestMethod.GET)
	APIResult<FormDataTemplatePo> getById(String formDataTemplateId);

	/**
	 * isRightsFilter is a primitive boolean, so the request must supply it; Spring cannot bind a
	 * missing value to null here.
	 */
	@RequestMapping(value = "/getBuildDataById", method = RequestMethod.GET)
	APIResult<String> getBuildDataById(String formDataTemplateId, boolean isRightsFilter);

	@RequestMapping(value = "/exportTemplate", method = RequestMethod.GET)
	APIResult<Void> exportTemplate(String[] formDataTemplateIds);

	@RequestMapping(value = "/exportData", method = RequestMethod.POST)
	APIResult<Map<String, Object>> exportData(APIRequest request);

	@RequestMapping(value = "/queryTreeData", method = RequestMethod.POST)
	APIResult<List<?>> queryTreeData(APIRequest request);

	@RequestMapping(value = "/queryDataTable", method = RequestMethod.POST)
	APIResult<APIPageList<?>> queryDataTable(APIRequest request);

	@RequestMapping(value = "/findTreeData", method = RequestMethod.POST)
	APIResult<List<?>> findTreeData(DataTemplateRequestVo dataTemplateRequestVo);

	/**
	 * Parameter order differs from the getDataObject in the instance service, which puts the
	 * version last and also takes saveMode.
	 */
	@RequestMapping(value = "/getDataObject", method = RequestMethod.GET)
	APIResult<DataObjectModel> getDataObject(Integer version, String bizId, String code);
}
