/*
 * Returns all rows of a custom dialog query looked up by alias, delegating to the platform
 * CustomQueryService and wrapping the list in an APIResult, with errors reported in the result
 * rather than thrown.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.form.service.CustomQueryService;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.ICustomQueryService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 
  * <pre> 
  *  自定义查询
  * </pre>
 */
@Api(tags="自定义查询", value="自定义查询")
@Service
public class CustomQueryProvider extends GenericProvider implements ICustomQueryService{
	/**
	 * Runs the actual query; this provider adds only the result wrapping and error handling.
	 */
	@Resource
	private CustomQueryService customQueryService;
	@ApiOperation(value = "根据自定义对话框别名获取数据", notes = "根据自定义对话框别名获取数据")
	@Override
	public APIResult<List<Object>> getAllDataByAlias(@ApiParam(name = "alias", value = "自定义对话框别名", required = true) @RequestParam(name = "alias", required = true)String alias) {
		APIResult<List<Object>> result = new APIResult<List<Object>>();
		try {
			List<Object> data = customQueryService.getAllDataByAlias(alias);
			result.setData(data);
		} catch (Exception e) {
			// Failures use the general ERROR_FORM code, unlike the business-object providers,
			// which report ERROR_FORM_BO.
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
}
