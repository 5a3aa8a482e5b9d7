/*
 * Declares the two POST write endpoints for code-generation types under /codegen/doType: save one
 * DoTypePo, and remove by an array of ids. The prefix is shared with the query interface.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.DoTypePo;

/**
 * 代码生成器生成类型 管理接口
 */
@RequestMapping("/codegen/doType")
@ResponseBody
public interface IDoTypeMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(DoTypePo doTypePo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] ids);
}
