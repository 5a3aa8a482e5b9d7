/*
 * Declares a single GET endpoint under /form/customQuery that answers a custom query alias with an
 * untyped object list wrapped in APIResult.
 */
package com.lc.ibps.form.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * 自定义查询 接口
 */
@RequestMapping("/form/customQuery")
@ResponseBody
public interface ICustomQueryService {

	@RequestMapping(value = "/getAllDataByAlias", method = RequestMethod.GET)
	APIResult<List<Object>> getAllDataByAlias(String alias);
}
