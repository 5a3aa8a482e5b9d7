/*
 * Declares two GET lookups under /bo/table. One returns the table definition for a business object
 * code and version; the other returns the attribute-column mapping for a definition id and an
 * attribute code.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 业务对象表定义 接口
 */
@RequestMapping("/bo/table")
@ResponseBody
public interface IBoTableService {

	/**
	 * boVersion is boxed and arrives as null when omitted.
	 */
	@RequestMapping(value = "/getByDefCodeVersion", method = RequestMethod.GET)
	APIResult<BoTablePo> getByDefCodeVersion(String boCode, Integer boVersion);

	@RequestMapping(value = "/getByDefIdAttrCode", method = RequestMethod.GET)
	APIResult<BoAttrColumnPo> getByDefIdAttrCode(String defId, String attrCode);
}
