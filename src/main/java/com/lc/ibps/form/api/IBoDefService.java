/*
 * Declares the read-side HTTP endpoints for business object definitions under /bo/def. These cover
 * single lookups by id, code, code plus version or form key, paged queries, tree and relation
 * lookups, datasource and table listings, and an export. Every method that takes an APIRequest is
 * mapped to POST, and every other method is GET. The interface keeps no state, and each call
 * stands alone. Its prefix is shared with the management interface, so paths must stay distinct
 * across both.
 */
package com.lc.ibps.form.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.vo.TreeVo;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 业务对象定义 查询接口
 */
@RequestMapping("/bo/def")
@ResponseBody
public interface IBoDefService {

	@RequestMapping(value = "/getTableProfix", method = RequestMethod.GET)
	APIResult<String> getTableProfix();

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<BoDefPo> get(String boDefId);

	@RequestMapping(value = "/getByCode", method = RequestMethod.GET)
	APIResult<BoDefPo> getByCode(String boCode);

	/**
	 * boVersion is boxed, so when the parameter is omitted the implementation receives null
	 * instead of binding failing.
	 */
	@RequestMapping(value = "/getByCodeVersion", method = RequestMethod.GET)
	APIResult<BoDefPo> getByCodeVersion(String boCode, Integer boVersion);

	@RequestMapping(value = "/getByFormKey", method = RequestMethod.GET)
	APIResult<BoDefPo> getByFormKey(String formKey) throws Exception;

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<BoDefPo>> query(APIRequest request) throws Exception;

	@RequestMapping(value = "/queryByCode", method = RequestMethod.POST)
	APIResult<APIPageList<BoDefPo>> queryByCode(APIRequest request) throws Exception;

	@RequestMapping(value = "/manage", method = RequestMethod.GET)
	APIResult<String> manage(String boDefId) throws Exception;

	@RequestMapping(value = "/getJson", method = RequestMethod.GET)
	APIResult<BoDefPo> getJson(String boDefId) throws Exception;

	@RequestMapping(value = "/isNew", method = RequestMethod.GET)
	APIResult<Boolean> isNew(String boDefId) throws Exception;

	@RequestMapping(value = "/checkCode", method = RequestMethod.GET)
	APIResult<Boolean> checkCode(String boDefId, String boCode, String isMain) throws Exception;

	@RequestMapping(value = "/checkAttrCode", method = RequestMethod.GET)
	APIResult<Boolean> checkAttrCode(String boDefId) throws Exception;

	@RequestMapping(value = "/getBoTree", method = RequestMethod.GET)
	APIResult<List<TreeVo>> getBoTree(String boDefId, String code) throws Exception;

	@RequestMapping(value = "/queryBoDefByIds", method = RequestMethod.GET)
	APIResult<List<BoDefPo>> queryBoDefByIds(List<String> boDefIds) throws Exception;

	@RequestMapping(value = "/findBoDefBySid", method = RequestMethod.GET)
	APIResult<List<BoDefPo>> findBoDefBySid(String boDefId) throws Exception;

	@RequestMapping(value = "/findBoDefByPid", method = RequestMethod.GET)
	APIResult<List<BoDefPo>> findBoDefByPid(String boDefId) throws Exception;

	/**
	 * Declared void rather than returning APIResult, so the signature gives callers no status
	 * wrapper.
	 */
	@RequestMapping(value = "/exportBo", method = RequestMethod.GET)
	void exportBo(List<String> boDefIds) throws Exception;

	@RequestMapping(value = "/findDatasource", method = RequestMethod.POST)
	APIResult<List<DataSourceVo>> findDatasource(APIRequest request) throws Exception;

	/**
	 * Shares its path with the GET overload below. Spring tells the two apart only by HTTP method,
	 * so giving both the same verb would make the mappings clash.
	 */
	@RequestMapping(value = "/queryTable", method = RequestMethod.POST)
	APIResult<APIPageList<Table>> queryTable(APIRequest request) throws Exception;

	/**
	 * The GET form filters by table name and datasource alias as plain parameters instead of an
	 * APIRequest.
	 */
	@RequestMapping(value = "/queryTable", method = RequestMethod.GET)
	APIResult<APIPageList<Table>> queryTable(String tableName, String dsAlias) throws Exception;
}
