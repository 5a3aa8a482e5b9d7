/*
 * Declares the write-side HTTP endpoints for business object definitions under /bo/def. Every one
 * is mapped to POST and answers with an APIResult wrapper. The interface holds no state and sets
 * no call order; the implementing controller receives each parameter from the request. The /bo/def
 * prefix is shared with the query interface, so a path added here must not repeat one declared
 * there with the same HTTP method.
 */
package com.lc.ibps.form.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.vo.BoDefRequestVo;

/**
 * 业务对象定义 管理接口
 */
@RequestMapping("/bo/def")
@ResponseBody
public interface IBoDefMgrService {

	@RequestMapping(value = "/getJsonByTbl", method = RequestMethod.POST)
	APIResult<BoDefPo> getJsonByTbl(String boDefs, String saveType) throws Exception;

	/**
	 * Request-object twin of getJsonByTbl: it returns the same BoDefPo type but declares no
	 * checked exception.
	 */
	@RequestMapping(value = "/getJsonByTblVo", method = RequestMethod.POST)
	APIResult<BoDefPo> getJsonByTblVo(BoDefRequestVo boDefRequestVo);

	@RequestMapping(value = "/setMainVersion", method = RequestMethod.POST)
	APIResult<Void> setMainVersion(String boDefId) throws Exception;

	@RequestMapping(value = "/saveVo", method = RequestMethod.POST)
	APIResult<Void> saveVo(BoDefRequestVo boDefRequestVo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] boDefIds, String rmType, boolean clean) throws Exception;

	@RequestMapping(value = "/genBOTable", method = RequestMethod.POST)
	APIResult<Void> genBOTable(String boDefId) throws Exception;

	@RequestMapping(value = "/syncBoTable", method = RequestMethod.POST)
	APIResult<Boolean> syncBoTable(String boDefId) throws Exception;

	/**
	 * Takes the upload as a multipart file, so callers must post multipart form data.
	 */
	@RequestMapping(value = "/importBo", method = RequestMethod.POST)
	APIResult<Void> importBo(MultipartFile file) throws Exception;

	@RequestMapping(value = "/setCategory", method = RequestMethod.POST)
	APIResult<Void> setCategory(String typeId, List<String> boDefIds) throws Exception;

	@RequestMapping(value = "/copy", method = RequestMethod.POST)
	APIResult<Void> copy(String boDefId, String boCode, String defName, boolean cascade) throws Exception;
}
