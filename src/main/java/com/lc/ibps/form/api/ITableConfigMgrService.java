/*
 * Declares the two POST write endpoints for code-generator table configurations under
 * /codegen/tableConfig: save one TableConfigPo, and remove by an array of ids.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;

/**
 * 代码生成器表配置 管理接口
 */
@RequestMapping("/codegen/tableConfig")
@ResponseBody
public interface ITableConfigMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(TableConfigPo tableConfigPo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] ids);
}
