/*
 * Exposes two read-only values to callers: every DatasetType constant, and the database utility's
 * setting for business table name case. Each method wraps its value in an APIResult and turns any
 * exception into an error result with a form error code and its localized message.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IFormInfoService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.stereotype.Service;

/**
 * 获取常量信息
 *
 */
@Api(tags = { "常量信息" }, value = "常量信息")
@Service
public class FormInfoProvider extends GenericProvider implements IFormInfoService {
	
	@ApiOperation(value = "获取数据集类型列表", notes = "获取数据集类型列表")
	public APIResult<DatasetType[]> findDatasetTypes() {
		APIResult<DatasetType[]> result = new APIResult<DatasetType[]>();
		try {
			logger.info("com.lc.ibps.form.provider.InfoProvider.findDatasetTypes()");
			// values() returns a new array on each call, listing every constant in declaration
			// order.
			result.setData(DatasetType.values());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取业务表名称大小写属性", notes = "获取业务表名称大小写属性")
   @Override
   public APIResult<String> getBusinessTableCase() {
		APIResult<String> result = new APIResult<String>();
		try { 
			// On failure this uses the general form error code, not the dataset one used above.
			result.setData(DbUtil.getBusinessTableUpperOrLower());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
		}
		return result;
	}
	

}
