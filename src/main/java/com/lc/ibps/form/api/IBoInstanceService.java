/*
 * Declares HTTP endpoints under /bo/instance that create, fetch, merge, save and remove business
 * object data instances, mostly exchanging DataObjectModel values. Every method answers with an
 * APIResult, and none declares a checked exception. The interface keeps no state of its own.
 */
package com.lc.ibps.form.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 业务对象实例 接口
 */
@RequestMapping("/bo/instance")
@ResponseBody
public interface IBoInstanceService {

	/**
	 * Shares its path with the POST overload below, and the HTTP method alone selects which one
	 * runs. The two verbs must therefore stay different.
	 */
	@RequestMapping(value = "/createDataObject", method = RequestMethod.GET)
	APIResult<DataObjectModel> createDataObject(String boCode, Integer boVersion);

	@RequestMapping(value = "/createDataObject", method = RequestMethod.POST)
	APIResult<DataObjectModel> createDataObject(DataObjectVo dataObjectVo);

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<BoResultVo> save(DataObjectModel dataObject);

	@RequestMapping(value = "/mergeDataObject", method = RequestMethod.POST)
	APIResult<DataObjectModel> mergeDataObject(DataObjectModel dataObject);

	/**
	 * The definition is identified by the code-plus-version pair, with saveMode and bizId passed
	 * alongside as plain text.
	 */
	@RequestMapping(value = "/getDataObject", method = RequestMethod.GET)
	APIResult<DataObjectModel> getDataObject(String saveMode, String bizId, String boCode, Integer boVersion);

	/**
	 * ids is an array, so a single call can name several instances under the same code and
	 * version.
	 */
	@RequestMapping(value = "/removeDataObject", method = RequestMethod.POST)
	APIResult<Void> removeDataObject(String saveMode, String boCode, Integer boVersion, String[] ids);

	@RequestMapping(value = "/getDataObjectModel", method = RequestMethod.POST)
	APIResult<DataObjectModel> getDataObjectModel(DataObjectModel model);

	@RequestMapping(value = "/getDataObjectModels", method = RequestMethod.POST)
	APIResult<List<DataObjectModel>> getDataObjectModels(DataObjectModel model);

	@RequestMapping(value = "/createSubDataObjectModel", method = RequestMethod.POST)
	APIResult<DataObjectModel> createSubDataObjectModel(BoDefPo subBoDef);

	@RequestMapping(value = "/putDataObjectModel", method = RequestMethod.POST)
	APIResult<DataObjectModel> putDataObjectModel(DataObjectModel model);
}
