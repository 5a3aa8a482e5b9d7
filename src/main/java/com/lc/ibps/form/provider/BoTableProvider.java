/*
 * Offers two read lookups on business-object definitions: the table definition for a code and
 * version, and the attribute-to-column link for a definition id and attribute code. Each wraps one
 * repository call in an APIResult and, on any exception, fills the result with the ERROR_FORM_BO
 * code and its localized message instead of throwing.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IBoTableService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 
  * <pre> 
  * 描述：业务对象表定义 接口类
  * </pre>
 */
@Api(tags="业务对象表定义", value="业务对象表定义管理")
@Service
public class BoTableProvider extends GenericProvider implements IBoTableService{

	/**
	 * Serves the table-definition lookup only.
	 */
	@Resource
	private BoTableRepository boTableRepository;
	/**
	 * Serves the attribute-column lookup only.
	 */
	@Resource
	private BoAttrColumnRepository boAttrColumnRepository;
	
	/**
	 * Although the endpoint is named for code and version, the repository method called is
	 * getByDefCode, which receives both the code and the version.
	 */
	@ApiOperation(value = "根据编码查询业务对象表定义信息", notes = "根据传入编码查询，并返回业务对象定义表信息")
	@Override
	public APIResult<BoTablePo> getByDefCodeVersion(@ApiParam(name = "boCode", value = "业务对象定义编码", required = true) @RequestParam(name = "boCode", required = true) String boCode,
			@ApiParam(name = "boVersion", value = "业务对象定义版本", required = true) @RequestParam(name = "boVersion", required = true)Integer boVersion) {
		APIResult<BoTablePo> result = new APIResult<BoTablePo>();
		try {
			BoTablePo boTablePo = boTableRepository.getByDefCode(boCode, boVersion);
			result.setData(boTablePo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode()+""), e);
		}
		return result;
	}

	/**
	 * The pair defId plus attrCode selects one column link, which is returned as the repository
	 * gives it.
	 */
	@ApiOperation(value = "根据业务对象定义字段名查询关联信息", notes = "根据业务对象定义字段名查询关联信息")
	@Override
	public APIResult<BoAttrColumnPo> getByDefIdAttrCode(@ApiParam(name = "defId", value = "业务对象定义ID", required = true) @RequestParam(name = "defId", required = true) String defId,
			@ApiParam(name = "attrCode", value = "字段名", required = true) @RequestParam(name = "attrCode", required = true)String attrCode) {
		APIResult<BoAttrColumnPo> result = new APIResult<BoAttrColumnPo>();
		try {
			BoAttrColumnPo boAttrColumnPo = boAttrColumnRepository.getByDefIdAttrCode(defId, attrCode);
			result.setData(boAttrColumnPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode()+""), e);
		}
		return result;
	}

}
