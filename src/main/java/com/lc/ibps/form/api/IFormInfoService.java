/*
 * Declares two parameterless GET endpoints under /form/info. They report the DatasetType values as
 * an array and the business table case setting as a String.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 常量信息 接口
 */
@RequestMapping("/form/info")
@ResponseBody
public interface IFormInfoService {

	@RequestMapping(value = "/findDatasetTypes", method = RequestMethod.GET)
	APIResult<DatasetType[]> findDatasetTypes();

	@RequestMapping(value = "/getBusinessTableCase", method = RequestMethod.GET)
	APIResult<String> getBusinessTableCase();
}
