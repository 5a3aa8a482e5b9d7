/*
 * Declares the read and design endpoints for form definitions under /form/def, a prefix it shares
 * with the write interface. It covers paged queries, form key checks, lookups by id or form key,
 * and designer and template output returned as String. It also covers field and table listings and
 * form data fetches. Only query, getScriptValue, genTemplate and buildFormOptionData are POST;
 * every other method is GET.
 */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.vo.ScritpRequestVo;

/**
 * 表单定义 接口（查询、设计、字段、表单数据）
 */
@RequestMapping("/form/def")
@ResponseBody
public interface IFormDefService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<FormDefPo>> query(APIRequest request);

	@RequestMapping(value = "/isFormKeyExists", method = RequestMethod.GET)
	APIResult<Boolean> isFormKeyExists(String formKey, String formDefId);

	/**
	 * isCascade is a primitive boolean, so the request must supply it; Spring cannot bind a
	 * missing value to it.
	 */
	@RequestMapping(value = "/getMainByFormKey", method = RequestMethod.GET)
	APIResult<FormDefPo> getMainByFormKey(String formKey, boolean isCascade);

	/**
	 * The form-key variant and the form-id variant below both return FormBoPo, so callers can use
	 * whichever identifier they hold.
	 */
	@RequestMapping(value = "/getFormBoByFormKey", method = RequestMethod.GET)
	APIResult<FormBoPo> getFormBoByFormKey(String formKey);

	@RequestMapping(value = "/getFormBoByFormId", method = RequestMethod.GET)
	APIResult<FormBoPo> getFormBoByFormId(String formDefId);

	@RequestMapping(value = "/getPk", method = RequestMethod.GET)
	APIResult<String> getPk(String boCode, String boDefId, String mode);

	/**
	 * None of the five string parameters is required by the signature, so any that are omitted
	 * arrive as null.
	 */
	@RequestMapping(value = "/design", method = RequestMethod.GET)
	APIResult<String> design(String formDefId, String boCode, String buildMode, String mode, String template);

	@RequestMapping(value = "/getBuildFormData", method = RequestMethod.GET)
	APIResult<String> getBuildFormData(String formDefId, String mode);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<FormDefPo> get(String formDefId);

	@RequestMapping(value = "/getFormDataByFormDefId", method = RequestMethod.GET)
	APIResult<String> getFormDataByFormDefId(String formDefId);

	@RequestMapping(value = "/getFormDataByFormKey", method = RequestMethod.GET)
	APIResult<String> getFormDataByFormKey(String formKey);

	@RequestMapping(value = "/customDialog", method = RequestMethod.GET)
	APIResult<String> customDialog(String alias);

	@RequestMapping(value = "/getScriptValue", method = RequestMethod.POST)
	APIResult<Object> getScriptValue(ScritpRequestVo scritpRequestVo);

	@RequestMapping(value = "/getSystemTimestamp", method = RequestMethod.GET)
	APIResult<Long> getSystemTimestamp();

	@RequestMapping(value = "/getTableList", method = RequestMethod.GET)
	APIResult<List<Map<String, String>>> getTableList(String tableName);

	@RequestMapping(value = "/getFields", method = RequestMethod.GET)
	APIResult<String> getFields(String formKey);

	@RequestMapping(value = "/buildTree", method = RequestMethod.GET)
	APIResult<List<TableTreeVo>> buildTree(String boCode, String mode, String boDefId);

	/**
	 * Mapped to POST even though its parameters are plain strings, like those of the GET design
	 * call.
	 */
	@RequestMapping(value = "/genTemplate", method = RequestMethod.POST)
	APIResult<String> genTemplate(String formDefId, String mode);

	@RequestMapping(value = "/selectTableTemplate", method = RequestMethod.GET)
	APIResult<Map<String, Object>> selectTableTemplate(String boCode, String mode);

	@RequestMapping(value = "/isBindForm", method = RequestMethod.GET)
	APIResult<Boolean> isBindForm(String boId, String boKey);

	@RequestMapping(value = "/findFormJsonByBo", method = RequestMethod.GET)
	APIResult<List<FormDefPo>> findFormJsonByBo(String boCode);

	@RequestMapping(value = "/buildFormOptionData", method = RequestMethod.POST)
	APIResult<String> buildFormOptionData(FormDefPo formDefPo);

	@RequestMapping(value = "/findBpmInstHisField", method = RequestMethod.GET)
	APIResult<List<FormFieldPo>> findBpmInstHisField();

	@RequestMapping(value = "/findFormOptionField", method = RequestMethod.GET)
	APIResult<List<FormFieldPo>> findFormOptionField(String formKey);

	/**
	 * Answers with an untyped map. templateKey and rightsScope are optional strings passed beside
	 * the form key and the primary key.
	 */
	@RequestMapping(value = "/getFormData", method = RequestMethod.GET)
	APIResult<Map<String, Object>> getFormData(String formKey, String pk, String templateKey, String rightsScope);
}
