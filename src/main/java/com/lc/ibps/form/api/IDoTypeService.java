/*
 * Declares read endpoints under /codegen/doType: a paged POST query, a lookup by id, and GET
 * listings returned as string maps, grouped object maps or DoTypePo lists. The key and keys
 * parameters on the list methods carry the same names as those of the DoTypeBuilder option
 * builders. Those builders mark an entry checked when its key appears in the comma-separated keys.
 * Every method answers through APIResult and declares no checked exception.
 */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.DoTypePo;

/**
 * 代码生成器生成类型 查询接口
 */
@RequestMapping("/codegen/doType")
@ResponseBody
public interface IDoTypeService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<DoTypePo>> query(APIRequest request);

	/**
	 * subType narrows the listing. Because all three values are optional strings, any that are
	 * omitted arrive as null.
	 */
	@RequestMapping(value = "/doTypeList", method = RequestMethod.GET)
	APIResult<List<Map<String, String>>> doTypeList(String key, String keys, String subType);

	@RequestMapping(value = "/doTypeGroupList", method = RequestMethod.GET)
	APIResult<List<Map<String, Object>>> doTypeGroupList(String key, String keys);

	@RequestMapping(value = "/doTypeListJson", method = RequestMethod.GET)
	APIResult<List<DoTypePo>> doTypeListJson(String typeId, String subType);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<DoTypePo> get(String id);

	@RequestMapping(value = "/doTypeOrTemplateListJson", method = RequestMethod.GET)
	APIResult<List<Map<String, Object>>> doTypeOrTemplateListJson(String doTypeId, String typeId, String subType);
}
