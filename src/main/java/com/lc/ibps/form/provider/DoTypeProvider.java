/*
 * Serves code-generator generation-type records through a service API: saving, deleting, paged
 * queries, key-filtered lists, and single-record lookup with related templates or sibling records.
 * Each method builds an APIResult, reads or writes through DoTypeRepository (and
 * TemplateRepository for templates), shapes rows with DoTypeBuilder or TemplateBuilder, and sets
 * the outcome as the result data. Any exception is caught and turned into an error result, so
 * callers get a result object rather than an exception. The methods share no state beyond the two
 * injected repositories, and none needs another to be called first.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.codegen.domain.DoType;
import com.lc.ibps.components.codegen.persistence.entity.DoTypePo;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;
import com.lc.ibps.components.codegen.repository.DoTypeRepository;
import com.lc.ibps.components.codegen.repository.TemplateRepository;
import com.lc.ibps.form.api.IDoTypeMgrService;
import com.lc.ibps.form.api.IDoTypeService;
import com.lc.ibps.form.builder.codegen.DoTypeBuilder;
import com.lc.ibps.form.builder.codegen.TemplateBuilder;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = { "代码生成器生成类型" }, value = "代码生成器生成类型")
@Service
public class DoTypeProvider extends GenericProvider implements IDoTypeService, IDoTypeMgrService {
	
	// Source of generation-type records, used for reads and for creating the DoType domain objects
	// that save and delete.
	@Resource
	private DoTypeRepository doTypeRepository;
	// Read only to list template records by type id, for the template sub-type.
	@Resource
	private TemplateRepository templateRepository;
	
	// The repository wraps the posted po in a DoType domain object, and its save() does the write;
	// on success the result carries no data.
	@ApiOperation(value = "保存数据", notes = "保存数据", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> save(@ApiParam(name = "variablePo", value = "生成类型po", required = true)@RequestBody(required = true) DoTypePo doTypePo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.codegen.provider.DoTypeProvider.save()--->{}".concat(doTypePo.toJsonString()));
			DoType doType = doTypeRepository.newInstance(doTypePo);
			doType.save();
		} catch (Exception e) {
			// Any failure becomes an error result with the codegen code and its localized message
			// instead of propagating; every method below handles errors the same way.
			setExceptionResult(result, StateEnum.ERROR_CODEGEN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_CODEGEN.getCode() + ""), e);
		}
		return result;
	}

	@ApiOperation(value = "获取生成类型列表", notes = "获取生成类型列表")
	public APIResult<APIPageList<DoTypePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<DoTypePo>> result = new APIResult<APIPageList<DoTypePo>>();
		try {
			// The filter, paging included, comes from the request via getQueryFilter.
			QueryFilter queryFilter = getQueryFilter(request);
			logger.info("com.lc.ibps.codegen.provider.DoTypeProvider.query()--->requeset={}", queryFilter.toJsonString());
			List<DoTypePo> doTypeList = doTypeRepository.query(queryFilter);
			// The builder's return value is not used here, so whatever it adds works on the list's
			// elements before they are paged.
			DoTypeBuilder.build(doTypeList);
			APIPageList<DoTypePo> pageList = getAPIPageList(doTypeList);
			result.setData(pageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_CODEGEN.getCode() + ""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取生成类型列表", notes = "获取生成类型列表")
	public APIResult<List<Map<String, String>>> doTypeList(@ApiParam(name = "key", value = "模板key", required = true)@RequestParam(required = true) String key, 
			@ApiParam(name = "keys", value = "模板keys", required = true)@RequestParam(required = true) String keys, 
			@ApiParam(name = "subType", value = "子分类", required = false)@RequestParam(required = false) String subType) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			logger.info("com.lc.ibps.codegen.provider.DoTypeProvider.doTypeList()--->key={},keys={},subType={}", new Object[]{key, keys, subType});
			// setPage(null) leaves the filter with no page settings before the conditions are
			// added.
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			queryFilter.setPage(null);
			// A null or empty subType adds no sub-type condition, so records of every sub-type
			// matching the key come back.
			if(StringUtil.isNotEmpty(subType)) {
				queryFilter.addFilter("SUB_TYPE_", subType, QueryOP.EQUAL);
			}
			// The key is wrapped in wildcards: key "java" becomes "%java%", matching any KEY_
			// containing it; a % or _ inside key also acts as a wildcard.
			queryFilter.addFilter("KEY_", "%"+key+"%", QueryOP.LIKE);
			
			List<DoTypePo> doTypeList = doTypeRepository.query(queryFilter);
			// The builder, given keys and key, turns the matched records into string maps; the raw
			// records are not returned.
			List<Map<String, String>> rs = DoTypeBuilder.build(doTypeList, keys, key);
			result.setData(rs);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_CODEGEN.getCode() + ""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取生成类型列表", notes = "获取生成类型列表")
	public APIResult<List<Map<String, Object>>> doTypeGroupList(@ApiParam(name = "key", value = "模板key", required = true)@RequestParam(required = true) String key, 
			@ApiParam(name = "keys", value = "传入查询请求json字符串", required = true)@RequestParam(required = true) String keys) {
		APIResult<List<Map<String, Object>>> result = new APIResult<List<Map<String, Object>>>();
		try {
			logger.info("com.lc.ibps.codegen.provider.DoTypeProvider.doTypeGroupList()--->key={},keys={}", key, keys);
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			queryFilter.setPage(null);
			// First pass: records of sub-type doType whose KEY_ contains key.
			queryFilter.addFilter("SUB_TYPE_", "doType", QueryOP.EQUAL);
			queryFilter.addFilter("KEY_", "%"+key+"%", QueryOP.LIKE);
			
			List<DoTypePo> doTypeList = doTypeRepository.query(queryFilter);
			// Built under the label DoTypeKeys; the template pass below uses DoType, and its maps
			// are appended after these, so doType entries come first in the result.
			List<Map<String, Object>> rs = DoTypeBuilder.build("DoTypeKeys", doTypeList, keys, key);
			
			// A fresh filter for the template query (filters are ANDed), with the same KEY_ pattern.
			queryFilter = new DefaultQueryFilter();
			queryFilter.setPage(null);
			queryFilter.addFilter("SUB_TYPE_", "template", QueryOP.EQUAL);
			queryFilter.addFilter("KEY_", "%"+key+"%", QueryOP.LIKE);
			List<DoTypePo> doTypeTemplateList = doTypeRepository.query(queryFilter);
			List<Map<String, Object>> rsTemplate = DoTypeBuilder.build("DoType", doTypeTemplateList, keys, key);
			rs.addAll(rsTemplate);
			result.setData(rs);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_CODEGEN.getCode() + ""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取生成类型列表json", notes = "获取生成类型列表json")
	public APIResult<List<DoTypePo>> doTypeListJson(@ApiParam(name = "typeId", value = "分类id", required = false)@RequestParam(required = false, defaultValue = "") String typeId,
		@ApiParam(name = "subType", value = "子分类", required = false)@RequestParam(required = false, defaultValue = "") String subType) {
		APIResult<List<DoTypePo>> result = new APIResult<List<DoTypePo>>();
		try {
			logger.info("com.lc.ibps.codegen.provider.DoTypeProvider.doTypeListJson()--->typeId={},subType={}", typeId, subType);
			// Both parameters default to an empty string when absent, so the repository is not
			// handed null from this endpoint.
			List<DoTypePo> doTypeList = 	doTypeRepository.findByTypeID(typeId, subType);
			result.setData(doTypeList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_CODEGEN.getCode() + ""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取生成类型信息", notes = "获取生成类型信息")
	public APIResult<DoTypePo> get(@ApiParam(name = "id", value = "生成类型id", required = true)@RequestParam(required = true) String id) {
		APIResult<DoTypePo> result = new APIResult<DoTypePo>();
		try {
			logger.info("com.lc.ibps.codegen.provider.DoTypeProvider.get()--->id={}", id);
			DoTypePo doType = null;
			List<TemplatePo> templateList = null;
			List<DoTypePo> doTypeList = null;
			// With an id, the record is loaded and its related list attached; without one, a blank
			// record prefilled for creation is returned.
			if (StringUtil.isNotEmpty(id)) {
				doType = doTypeRepository.get(id);
				// The null check keeps an unknown id from failing here; the sub-type decides which
				// related list is loaded, and any other sub-type loads neither.
				if(BeanUtils.isNotEmpty(doType) && "template".equals(doType.getSubType())) {
					templateList = templateRepository.findByTypeID(doType.getTypeId());
				} else if(BeanUtils.isNotEmpty(doType) && "doType".equals(doType.getSubType())) {
					// Siblings under the same type id, with no sub-type restriction; the remove
					// then drops the loaded record itself, going by DoTypePo equality.
					doTypeList = doTypeRepository.findByTypeID(doType.getTypeId(), null);
					doTypeList.remove(doType);
				}
				
				DoTypeBuilder.build(doType);
			} else {
				// New record: creator and create time come from the current user and clock,
				// templates are listed with a null type id, and doTypeList stays null.
				doType = new DoTypePo();
				doType.setCreator(ContextUtil.getCurrentUserId());
				doType.setCreateTime(new Date());
				templateList = templateRepository.findByTypeID(null);
			}
			result.setData(doType);
			// Both variables are always added, possibly null; for example a template record yields
			// templateList set and doTypeList null.
			result.addVariable("templateList", templateList);
			result.addVariable("doTypeList", doTypeList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_CODEGEN.getCode() + ""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取生成类型/模板列表", notes = "获取生成类型/模板列表")
	public APIResult<List<Map<String, Object>>> doTypeOrTemplateListJson(@ApiParam(name = "doTypeId", value = "生成类型id", required = false)@RequestParam(required = false) String doTypeId,
		@ApiParam(name = "typeId", value = "分类id", required = false)@RequestParam(required = false, defaultValue = "") String typeId,
		@ApiParam(name = "subType", value = "生成类型id", required = true)@RequestParam(required = true) String subType) {
		APIResult<List<Map<String, Object>>> result = new APIResult<List<Map<String, Object>>>();
		try {
			logger.info("com.lc.ibps.codegen.provider.DoTypeProvider.doTypeOrTemplateListJson()--->doTypeId={},typeId={},subType={}", new Object[]{doTypeId, typeId, subType});
			List<TemplatePo> templateList = null;
			List<DoTypePo> doTypeList = null;
			DoTypePo doType = null;
			if(StringUtil.isNotEmpty(doTypeId)) {
				// Only used to exclude this record from the doType list; with no doTypeId it stays
				// null and remove looks for a null element.
				doType = doTypeRepository.get(doTypeId);
			}
			List<Map<String, Object>> rs = null; 
			// subType picks the source: template maps through TemplateBuilder, doType through
			// DoTypeBuilder; an absent typeId is passed as an empty string.
			if("template".equals(subType)) {
				templateList = templateRepository.findByTypeID(typeId);
				rs = TemplateBuilder.buildMapList(templateList);
			} else if("doType".equals(subType)) {
				doTypeList = doTypeRepository.findByTypeID(typeId, null);
				doTypeList.remove(doType);
				rs = DoTypeBuilder.buildMapList(doTypeList);
			} else {
				// Any other subType yields an empty, unmodifiable list rather than null.
				rs = Collections.emptyList();
			}
			result.setData(rs);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_CODEGEN.getCode() + ""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "刪除数据", notes = "刪除数据", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "生成类型id", required = true)@RequestParam(required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Null or empty ids are logged as an empty string.
			logger.info("com.lc.ibps.codegen.provider.DoTypeProvider.remove()--->key={}", BeanUtils.isNotEmpty(ids) ? Arrays.toString(ids) : "");
			// A blank domain object is enough, since deletion works from the ids alone.
			DoType doType = doTypeRepository.newInstance();
			doType.deleteByIds(ids);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_CODEGEN.getCode() + ""), e);
		}
		return result;
	}
	

}
