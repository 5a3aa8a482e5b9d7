/*
 * Exposes business-object instance operations as service endpoints, each a thin wrapper that calls
 * BoInstanceRepository or, for save, BoInstanceTxService, and puts the returned object into an
 * APIResult. Every method has the same shape: build an empty result, call one delegate, set the
 * data, and on any exception fill the result through setExceptionResult with the ERROR_FORM_BO
 * code and its localized message instead of throwing. Beyond the two injected delegates the class
 * keeps no state, so its endpoints need no particular call order.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IBoInstanceService;
import com.lc.ibps.form.tx.service.BoInstanceTxService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 *
 * <pre>
 * 描述：业务对象实例接口类
 * </pre>
 *
 */
@Api(tags = "业务对象实例", value = "业务对象实例")
@Service
public class BoInstanceProvider extends GenericProvider implements IBoInstanceService {

	/**
	 * Used only by save; every other endpoint goes through the repository.
	 */
	@Resource
	private BoInstanceTxService boInstanceTxService;
	/**
	 * Backs all the build, read, merge, put and remove endpoints here.
	 */
	@Resource
	private BoInstanceRepository boInstanceRepository;

	/**
	 * Builds a data object for the definition picked by code plus version, with no data supplied
	 * by the caller.
	 */
	@ApiOperation(value = "根据业务对象编码版本创建数据对象", notes = "根据业务对象编码版本创建数据对象")
	@Override
	public APIResult<DataObjectModel> createDataObject(
			@ApiParam(name = "boCode", value = "业务对象定义编码", required = true) @RequestParam(name = "boCode", required = true) String boCode,
			@ApiParam(name = "boVersion", value = "业务对象定义版本", required = true) @RequestParam(name = "boVersion", required = true) Integer boVersion) {
		APIResult<DataObjectModel> result = new APIResult<DataObjectModel>();
		try {
			DataObjectModel dataObject = boInstanceRepository.getDataObjectModelByCode(boCode, boVersion);
			result.setData(dataObject);
		} catch (Exception e) {
			// The message key is the numeric code turned into a string, so the localized text is
			// looked up by that code; the exception is not rethrown, so callers learn of the
			// failure only through the returned result.
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Overload that reads code, version and initial data from one request body and passes all
	 * three to the repository, so the built object starts from that data.
	 */
	@ApiOperation(value = "根据业务对象编码版本及数据创建数据对象", notes = "根据业务对象编码版本及数据创建数据对象")
	@Override
	public APIResult<DataObjectModel> createDataObject(
			@ApiParam(name = "dataObjectVo", value = "数据对象参数对象", required = true) @RequestBody(required = true) DataObjectVo dataObjectVo) {
		APIResult<DataObjectModel> result = new APIResult<DataObjectModel>();
		try {
			DataObjectModel dataObject = boInstanceRepository.getDataObjectModelByCode(dataObjectVo.getCode(), dataObjectVo.getVersion(), dataObjectVo.getData());
			result.setData(dataObject);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}


	@Signature
	@ApiOperation(value = "保存数据对象", notes = "保存数据对象", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Override
	public APIResult<BoResultVo> save(
			@ApiParam(name = "dataObject", value = "数据对象", required = true) @RequestBody(required = true) DataObjectModel dataObject) {
		APIResult<BoResultVo> result = new APIResult<BoResultVo>();
		try {
			BoResultVo resultVo = boInstanceTxService.save(dataObject);
			result.setData(resultVo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Merges the object's own new data, from getNewData, into it and returns the same request
	 * object, so the response shows whatever the merge changed on it.
	 */
	@ApiOperation(value = "合并数据对象", notes = "合并数据对象")
	@Override
	public APIResult<DataObjectModel> mergeDataObject(
			@ApiParam(name = "dataObject", value = "数据对象", required = true) @RequestBody(required = true) DataObjectModel dataObject) {
		APIResult<DataObjectModel> result = new APIResult<DataObjectModel>();
		try {
			boInstanceRepository.mergeDataObjectModel(dataObject, dataObject.getNewData());
			result.setData(dataObject);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Loads a stored instance by business id, passing saveMode, code and version through unchanged
	 * to the repository.
	 */
	@ApiOperation(value = "读取数据对象", notes = "读取数据对象")
	@Override
	public APIResult<DataObjectModel> getDataObject(
			@ApiParam(name = "saveMode", value = "业务对象保存模式", required = true) @RequestParam(name = "saveMode", required = true) String saveMode,
			@ApiParam(name = "bizId", value = "业务对象数据ID", required = true) @RequestParam(name = "bizId", required = true) String bizId,
			@ApiParam(name = "boCode", value = "业务对象定义编码", required = true) @RequestParam(name = "boCode", required = true) String boCode,
			@ApiParam(name = "boVersion", value = "业务对象定义版本", required = true) @RequestParam(name = "boVersion", required = true) Integer boVersion) {
		APIResult<DataObjectModel> result = new APIResult<DataObjectModel>();
		try {
			DataObjectModel dataObject = boInstanceRepository.getDataObjectModel(saveMode, bizId, boCode, boVersion);
			result.setData(dataObject);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Removes every id in the array for the given definition and save mode; on success no data is
	 * set, so the result carries only its default state.
	 */
	@Signature
	@ApiOperation(value = "删除数据对象", notes = "删除数据对象", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Override
	public APIResult<Void> removeDataObject(
			@ApiParam(name = "saveMode", value = "业务对象保存模式", required = true) @RequestParam(name = "saveMode", required = true) String saveMode,
			@ApiParam(name = "boCode", value = "业务对象定义编码", required = true) @RequestParam(name = "boCode", required = true) String boCode,
			@ApiParam(name = "boVersion", value = "业务对象定义版本", required = true) @RequestParam(name = "boVersion", required = true) Integer boVersion,
			@ApiParam(name = "ids", value = "业务对象数据ID集合", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The BoInstance comes from the repository's newInstance on each call rather than from
			// a field of this class.
			BoInstance boInstance = boInstanceRepository.newInstance();
			boInstance.removeDataObject(saveMode, boCode, boVersion, ids);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * The same model serves both as the source and, through getKey, as the lookup key, so the key
	 * must be set on the body before calling.
	 */
	@ApiOperation(value = "获取指定标识的模型", notes = "获取指定标识的模型")
	@Override
	public APIResult<DataObjectModel> getDataObjectModel(
			@ApiParam(name = "model", value = "数据对象", required = true) @RequestBody(required = true) DataObjectModel model) {
		APIResult<DataObjectModel> result = new APIResult<DataObjectModel>();
		try {
			DataObjectModel modelResult = boInstanceRepository.getDataObjectModel(model, model.getKey());
			result.setData(modelResult);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * List form of getDataObjectModel, taking the same model and key arguments.
	 */
	@ApiOperation(value = "获取指定标识的模型集合", notes = "获取指定标识的模型集合")
	@Override
	public APIResult<List<DataObjectModel>> getDataObjectModels(
			@ApiParam(name = "model", value = "数据对象", required = true) @RequestBody(required = true) DataObjectModel model) {
		APIResult<List<DataObjectModel>> result = new APIResult<List<DataObjectModel>>();
		try {
			List<DataObjectModel> models = boInstanceRepository.getDataObjectModels(model, model.getKey());
			result.setData(models);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Builds a child data object from a definition that carries its own data in getData.
	 */
	@ApiOperation(value = "创建子业务对象数据对象", notes = "创建子业务对象数据对象")
	@Override
	public APIResult<DataObjectModel> createSubDataObjectModel(
			@ApiParam(name = "subBoDef", value = "数据对象", required = true) @RequestBody(required = true) BoDefPo subBoDef) {
		APIResult<DataObjectModel> result = new APIResult<DataObjectModel>();
		try {
			DataObjectModel model = boInstanceRepository.createSubDataObjectModel(subBoDef, subBoDef.getData());
			result.setData(model);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Adds the model's item under its key, then returns the request model itself as the response
	 * data.
	 */
	@ApiOperation(value = "添加数据对象", notes = "添加数据对象")
	@Override
	public APIResult<DataObjectModel> putDataObjectModel(
			@ApiParam(name = "model", value = "数据对象", required = true) @RequestBody(required = true) DataObjectModel model) {
		APIResult<DataObjectModel> result = new APIResult<DataObjectModel>();
		try {
			boInstanceRepository.putDataObjectModel(model, model.getKey(), model.getItem());
			result.setData(model);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}
}
