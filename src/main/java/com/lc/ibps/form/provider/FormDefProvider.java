/*
 * Exposes form definition management as a Spring service whose methods each return an APIResult,
 * except exportForm, which writes a file to the HTTP response. Most methods delegate to the
 * injected repositories, and design-related calls pick an IFormbuilderStrategy from
 * FormbuilderStrategyFactory by a design mode such as "bo". Every public method except
 * getSystemTimestamp wraps its work in a try block and turns any exception into an error result
 * carrying the ERROR_FORM code, so callers inspect the result instead of catching. The public
 * getFormData chains private helpers: it builds the form JSON, reads its "code", loads business
 * data when a pk is given, resolves permissions, and adds process opinion data when a process
 * instance exists for that pk. Export and import work in temporary folders that are removed in
 * finally blocks.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.form.constants.RightsScope;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.api.form.vo.FormPermissionVo;
import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.ZipUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.bpmn.api.IBpmFormService;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.vo.FormInstDataVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.service.ITableModelService;
import com.lc.ibps.form.api.IFormDefMgrService;
import com.lc.ibps.form.api.IFormDefService;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.data.vo.TableTemplateVo;
import com.lc.ibps.form.form.domain.FormDef;
import com.lc.ibps.form.form.helper.FormDefBuilder;
import com.lc.ibps.form.form.helper.FormDefDataBuilder;
import com.lc.ibps.form.form.helper.FormTemplateBuilder;
import com.lc.ibps.form.form.persistence.entity.CustomDialogPo;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.repository.CustomDialogRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormFieldRepository;
import com.lc.ibps.form.form.repository.FormRightsRepository;
import com.lc.ibps.form.form.strategy.form.FormbuilderStrategyFactory;
import com.lc.ibps.form.vo.FormDefRequestVo;
import com.lc.ibps.form.vo.PkVo;
import com.lc.ibps.form.vo.ScritpRequestVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.event.Level;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Api(tags = "表单定义管理", value = "表单定义管理")
@Service
public class FormDefProvider extends GenericProvider implements IFormDefService, IFormDefMgrService {
	/**
	 * Main store for form definitions; it backs key checks, lookups, field lists, export and the
	 * domain objects used by save, remove, import and copy.
	 */
	@Resource
	private FormDefRepository formDefRepository;
	@Resource
	private FormFieldRepository formFieldRepository;
	@Resource
	private CustomDialogRepository customDialogRepository;
	@Resource
	private ITableMeta tableMeta;
	/**
	 * Supplies the table model that genTemplate passes to the strategy's template builder, looked
	 * up by BO id in "bo" mode and by table name otherwise.
	 */
	@Resource
	private ITableModelService tableModelService;
	@Resource
	private BoDefRepository boDefRepository;
	/**
	 * Reads dictionary entries that buildTemplate turns into template choices.
	 */
	@Autowired
	private IDictionaryService dictionaryService;
	@Resource
	private BoInstanceRepository boInstanceRepository;
	/**
	 * Resolves per-user form permissions for getPermission.
	 */
	@Resource
	private FormRightsRepository formRightsRepository;
	/**
	 * Looks up a process instance by business key in getFormData.
	 */
	@Autowired
	private IBpmInstService bpmInstService;
	@Autowired
	private IBpmFormService bpmFormService;
	// 表单管理列表(分页条件查询)数据
	@ApiOperation(value = "表单管理列表(分页条件查询)数据", notes = "表单管理列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<FormDefPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		// A fresh result is built for each call; on failure the catch block fills it with the
		// error instead of data.
		APIResult<APIPageList<FormDefPo>> result = new APIResult<APIPageList<FormDefPo>>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			
			// The incoming request parameters are turned into the repository's filter by the
			// inherited helper.
			QueryFilter queryFilter = getQueryFilter(request);
			//查询时跳过内部过滤
			formDefRepository.setSkipInternal();
			List<FormDefPo> formDefPos = formDefRepository.query(queryFilter);
			// Clears the skip flag set just above, so later queries on the same repository apply
			// the internal filter again.
			formDefRepository.removeSkipInternal();
			
			// Wraps the list in the paged structure that callers of this listing expect.
			APIPageList<FormDefPo> pageList = this.getAPIPageList(formDefPos);
			result.setData(pageList);
		} catch (Exception e) {
			// Any failure is reported in the result with the ERROR_FORM code and its localized
			// message rather than thrown to the caller.
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "判断key是否存在", notes = "判断key是否存在")
	@Override
	public APIResult<Boolean> isFormKeyExists(
			@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name="formKey", required = true) String formKey,
			@ApiParam(name = "formDefId", value = "表单实体id", required = false) @RequestParam(name="formDefId", required = false) String formDefId) {
		APIResult<Boolean> result = new APIResult<Boolean>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.isFormKeyExists()--->formKey={}, formDefId={}", formKey, formDefId);
			
			  // The optional formDefId is passed with the key; saveVo makes the same call with the
			  // key and id of the form it is about to save.
			  boolean isExists = formDefRepository.isFormKeyExists(formKey, formDefId);
			  result.setData(isExists);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据表单key获取表单对象数据。", notes = "根据表单key获取表单对象数据。")
	@Override
	public APIResult<FormDefPo> getMainByFormKey(
			@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name="formKey", required = true) String formKey,
			@ApiParam(name = "isCascade", value = "是否级联查询", required = false) @RequestParam(name="isCascade", required = false, defaultValue = "false") boolean isCascade) {
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getMainByFormKey()--->formKey={}, isCascade={}", formKey, isCascade);
			
			FormDefPo formDefPo = null;
			// With isCascade true the two-argument repository overload is used; otherwise the
			// one-argument lookup is called.
			if (isCascade) {
				formDefPo = formDefRepository.getMainByFormKey(formKey, isCascade);
			} else {
				formDefPo = formDefRepository.getMainByFormKey(formKey);
			}
			result.setData(formDefPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "通过表单key获取表单和bo信息", notes = "通过表单key获取表单和bo信息")
	@Override
	public APIResult<FormBoPo> getFormBoByFormKey(
			@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name="formKey", required = true) String formKey) {
		APIResult<FormBoPo> result = new APIResult<FormBoPo>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getFormBoByFormKey()--->formKey={}", formKey);
			
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			result.setData(formBo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据传入表单Id查询，并返回关联数据", notes = "根据传入表单Id查询，并返回关联数据")
	@Override
	public APIResult<FormBoPo> getFormBoByFormId(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name="formDefId", required = true) String formDefId) {
		APIResult<FormBoPo> result = new APIResult<FormBoPo>();

		try {
			
			FormBoPo formBo = formDefRepository.getFormBoByFormId(formDefId);
			result.setData(formBo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据传入bo信息查询，并返回bo字段名", notes = "根据传入bo信息查询，并返回bo字段名")
	@Override
	public APIResult<String> getPk(
			@ApiParam(name = "boCode", value = "bo定义CODE", required = true) @RequestParam(name="boCode", required = true) String boCode,
			@ApiParam(name = "boDefId", value = "bo定义ID", required = true) @RequestParam(name="boDefId", required = true) String boDefId,
			@ApiParam(name = "mode", value = "设计模式", example = "bo/table/codeGen", required = true) @RequestParam(name="mode", required = true) String mode) {
		APIResult<String> result = new APIResult<String>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getPk()--->boCode={}, boDefId={}, mode={}", boCode, boDefId, mode);
			
			// The mode string selects the strategy, so the same boCode and boDefId can yield
			// different pk names in different modes.
			IFormbuilderStrategy formbuilderStrategy   = FormbuilderStrategyFactory.get(mode);
			String pk = formbuilderStrategy.getPk(boCode, boDefId);
			result.setData(pk);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "表单定义设计数据", notes = "表单定义设计数据")
	@Override
	public APIResult<String> design(
			@ApiParam(name = "formDefId", value = "表单实体id", required = false) @RequestParam(name="formDefId", required = false) String formDefId,
			@ApiParam(name = "boCode", value = "bo定义CODE", required = false) @RequestParam(name="boCode", required = false, defaultValue="") String boCode,
			@ApiParam(name = "buildMode", value = "表单构建模式", required = false) @RequestParam(name="buildMode", required = false) String buildMode,
			@ApiParam(name = "mode", value = "设计模式", required = false) @RequestParam(name="mode", required = false, defaultValue="bo") String mode,
			@ApiParam(name = "template", value = "模板信息", required = false) @RequestParam(name="template", required = false, defaultValue="") String template) {
		APIResult<String> result = new APIResult<String>();
		String data = "";
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.design()--->formDefId={}, boCode={}, buildMode={}, mode={}",formDefId, boCode, buildMode, mode );
			
			// A non-empty formDefId means an existing form is being edited; otherwise a new design
			// is produced from a template, a table choice or the BO.
			if (StringUtil.isNotEmpty(formDefId)) {
			    //编辑表单
				FormDefPo po = formDefRepository.get(formDefId);
				// The stored form's mode replaces the mode from the request, so editing always
				// uses the strategy the form was saved with.
				mode = po.getMode();
				IFormbuilderStrategy formbuilderStrategy   = FormbuilderStrategyFactory.get(mode);
				data = formbuilderStrategy.getData(boCode, formDefId);
			} else {
				// Quick generation runs only when buildMode is given and the template text is
				// non-empty; any other buildMode value leaves data empty.
				if (BeanUtils.isNotEmpty(buildMode)) {
					//快速生成表单
					if ("template".equalsIgnoreCase(buildMode) && StringUtil.isNotEmpty(template)) {
						// In "template" mode the template string is handed straight to
						// FormTemplateBuilder.
						data = FormTemplateBuilder.getData(template);
					} else if ("table".equalsIgnoreCase(buildMode) &&  StringUtil.isNotEmpty(template)) {
						IFormbuilderStrategy formbuilderStrategy   = FormbuilderStrategyFactory.get(mode);
						// In "table" mode the template arrives URL-encoded; it is decoded as UTF-8
						// and then read as a JSON object into a string map before the strategy
						// builds default data.
						Map<String, String> templateMap = getTemplateMap(URLDecoder.decode(template, "UTF-8"));
						data = formbuilderStrategy.getDefaultData(boCode, templateMap);
					} 
				} 
				// Falls back to the BO-based default when quick generation produced nothing. For
				// example, buildMode "template" with an empty template leaves data as "", so this
				// branch calls getData(boCode, formDefId) with an empty formDefId.
				if (StringUtil.isEmpty(data))  {
					//创建表单，根据bo默认生成
					IFormbuilderStrategy formbuilderStrategy   = FormbuilderStrategyFactory.get(mode);
					data = formbuilderStrategy.getData(boCode, formDefId);
				} 
			}
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "构建表单数据JSON", notes = "根据传入id查询和设计模式构建表单数据JSON")
	@Override
	public APIResult<String> getBuildFormData(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true)  @RequestParam(name="formDefId", required = true)String formDefId,
			@ApiParam(name = "mode", value = "设计模式", required = false)  @RequestParam(name="mode", required = false, defaultValue= "bo")String mode) {
		APIResult<String> result = new APIResult<String>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getbuildFormData()--->formDefId={}, mode={}", formDefId, mode);
			
			IFormbuilderStrategy formbuilderStrategy   = FormbuilderStrategyFactory.get(mode);
			// Only the form id is passed; the boCode argument is null here.
			String data = formbuilderStrategy.getData(null, formDefId);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据传入id查询表单数据", notes = "根据传入id查询表单数据")
	@Override
	public APIResult<FormDefPo> get(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name="formDefId", required = true) String formDefId) {
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.get()--->formDefId={}", formDefId);
			
			// Returns the stored entity as is, with no strategy applied; design and
			// getBuildFormData return the strategy-built JSON instead.
			FormDefPo po = formDefRepository.get(formDefId);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
    @ApiOperation(value = "获取表单数据", notes = "获取表单数据")
	@Override
	public APIResult<String> getFormDataByFormDefId(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name="formDefId", required = true) String formDefId) {
		APIResult<String> result = new APIResult<String>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getFormData()--->formDefId={}", formDefId);

			// Reads the stored form data directly, without going through a mode strategy.
			String data = formDefRepository.getFormData(formDefId);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取表单数据", notes = "获取表单数据")
	@Override
	public APIResult<String> getFormDataByFormKey(
			@ApiParam(name = "formKey", value = "表单", required = true) @RequestParam(name="formKey", required = true) String formKey) {
		APIResult<String> result = new APIResult<String>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getFormData()--->formKey={}", formKey);
			FormDefPo formDefPo = formDefRepository.getMainByFormKey(formKey);
            // An unknown key ends the call with an empty, non-error result.
            if (BeanUtils.isEmpty(formDefPo)) {
				return result;
			}
			
            // The bound BO's code comes from the form-BO link and is passed on to the strategy.
            FormBoPo formBo = formDefRepository.getFormBoByFormId(formDefPo.getId());
            
            // The strategy is chosen by the form's stored mode, not by a request parameter.
            IFormbuilderStrategy formbuilderStrategy   = FormbuilderStrategyFactory.get(formDefPo.getMode());
            String data = formbuilderStrategy.getData(formBo.getBoCode(), formDefPo.getId());
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "设置自定义对话框", notes = "设置自定义对话框")
	@Override
	public APIResult<String> customDialog(
			@ApiParam(name = "alias", value = "对话框别名", required = true) @RequestParam(name="alias", required = true) String alias) {
		APIResult<String> result = new APIResult<String>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.customDialog()--->alias={}", alias);
			
			CustomDialogPo customDialog = customDialogRepository.getByAlias(alias);
			// The dialog definition is sent back as a JSON string rather than as an object.
			String data = JacksonUtil.toJsonString(customDialog);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取脚本的值", notes = "获取脚本的值")
	@Override
	public APIResult<Object> getScriptValue(
			@ApiParam(name = "scritpRequestVo", value = "脚本请求vo", required = true) @RequestBody(required = true) ScritpRequestVo scritpRequestVo) {
		APIResult<Object> result = new APIResult<Object>();
		
		Map<String, Object> vars = null;
		// Variables are parsed only when varsStr is non-blank; otherwise null is passed to the
		// engine. The parsing runs before the try block, so an exception while parsing leaves this
		// method directly instead of becoming an error result.
		if(StringUtil.isNotBlank(scritpRequestVo.getVarsStr())){
			vars = JacksonUtil.toMap(scritpRequestVo.getVarsStr());
		}
		String script = scritpRequestVo.getScript();
		Object value = null;
		try {
			
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getScriptValue()--->script={}", script);
			
			// The Groovy engine is fetched from the application context on each call rather than
			// injected.
			GroovyScriptEngine groovyScriptEngine = AppUtil.getBean(GroovyScriptEngine.class);
			// The script's return value, whatever its type, becomes the result data.
			value = groovyScriptEngine.executeObject(script, vars);
			result.setData(value);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取当前时间戳", notes = "获取当前时间戳")
	@Override
	public APIResult<Long> getSystemTimestamp() {
		APIResult<Long> result = new APIResult<Long>();
		// Returns the server's current time in milliseconds since the epoch.
		Calendar cal = Calendar.getInstance();
		result.setData(cal.getTimeInMillis());
		return result;
	}

	@ApiOperation(value = "获取表列表", notes = "获取表列表")
	@Override
	public APIResult<List<Map<String, String>>> getTableList(
			@ApiParam(name = "tableName", value = "表名", required = true) @RequestParam(name="tableName", required = true) String tableName) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getTableList()--->tableName={}", tableName);
			
			// Tables matching the given name come back as a map, which TableDataBuilder turns into
			// a list of row maps for the caller.
			Map<String, String> tableMap = tableMeta.getTablesByName(tableName);
			List<Map<String, String>> rs = TableDataBuilder.buildTable(tableMap);
			result.setData(rs);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取表单字段", notes = "获取表单字段")
	@Override
	public APIResult<String> getFields(
			@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name="formKey", required = true) String formKey){
        APIResult<String> result = new APIResult<String>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getFields()--->formKey={}", formKey);
			
			// The field list is returned as its JSON text.
			JSONArray fields = formDefRepository.getFields(formKey);
			result.setData(fields.toString());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "构建树", notes = "构建树")
	@Override
	public APIResult<List<TableTreeVo>> buildTree(
			@ApiParam(name = "boCode", value = "bo定义code", required = true) @RequestParam(name="boCode", required = true) String boCode,
			@ApiParam(name = "mode", value = "设计模式", required = false) @RequestParam(name="mode", required = false, defaultValue="bo") String mode,
			@ApiParam(name = "boDefId", value = "bo定义Id", required = false) @RequestParam(name="boDefId", required = false) String boDefId) {
		APIResult<List<TableTreeVo>> result = new APIResult<List<TableTreeVo>>();
		
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.buildTree()--->boCode={}, mode={}, boDefId={}", boCode, mode, boDefId);
			
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			// The strategy for the mode builds the tree from the BO code and, where given, the BO
			// definition id.
			List<TableTreeVo> tableTrees =  formbuilderStrategy.buildTableTree(boCode, boDefId);
			result.setData(tableTrees);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "生成模版", notes = "生成模版")
	@Override
	public APIResult<String> genTemplate(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name="formDefId", required = true) String formDefId,
			@ApiParam(name = "mode", value = "设计模式", required = false) @RequestParam(name="mode", required = false, defaultValue="bo") String mode) {
		APIResult<String> result = new APIResult<String>();
		
		String html = "";
		try {
			
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.genTemplate()--->formDefId={}, mode={}", formDefId, mode);
			
			// The form-BO link supplies either the BO id or the BO code, depending on the mode.
			FormBoPo formBoPo = formDefRepository.getFormBoByFormId(formDefId);
			TableModel tableModel = null;
			// Only "bo" mode, in any letter case, looks up the table model by BO id with the flag
			// set to true; every other mode treats the bound boCode as a table name.
			if ("bo".equalsIgnoreCase(mode)) {
				tableModel = tableModelService.getByBoId(formBoPo.getBoId(), true);
			} else {
				tableModel = tableModelService.getByTableName(formBoPo.getBoCode());
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tableModel", tableModel);
			// containHeader is always true here, so the generated template is asked to include its
			// header part.
			params.put("containHeader", true);
			
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			// The form JSON is built first and then turned into HTML by the same strategy, with
			// the table model and header flag as parameters.
			String data = formbuilderStrategy.getData(null, formDefId);
			html = formbuilderStrategy.buildFormTemplate(data, params);
			result.setData(html);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "选择表模版", notes = "选择表模版")
	@Override
	public APIResult<Map<String, Object>> selectTableTemplate(
			@ApiParam(name = "boCode", value = "bo定义code", required = true) @RequestParam(name="boCode", required = true) String boCode,
			@ApiParam(name = "mode", value = "设计模式", required = false) @RequestParam(name="mode", required = false, defaultValue="bo") String mode) {
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		
		try {
			
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.selectTableTemplate()--->boCode={}, mode={}", boCode, mode);
			Map<String, Object> map = new HashMap<String, Object>();
			
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			// The main table view comes from the strategy for the mode, and its sub-table list is
			// sent alongside it as "subTables".
			TableVo tableVo = formbuilderStrategy.getTableVo(boCode);
			map.put("tableVo", tableVo);
			
			List<TableVo> subTables = tableVo.getSubTableList();
			map.put("subTables", subTables);
			
			// Main-table layouts come from dictionary type "layerTemplate" and sub-table layouts
			// from "subTemplate"; both lists are built by buildTemplate.
			List<TableTemplateVo> mainTableTemplates = buildTemplate("layerTemplate");
			map.put("mainTableTemplates", mainTableTemplates);
			
			List<TableTemplateVo> subTableTemplates = buildTemplate("subTemplate");
			map.put("subTableTemplates", subTableTemplates);
			
			result.setData(map);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	/**
	 * 构建模版数据
	 * @param typeKey
	 * @return
	 */
	private List<TableTemplateVo> buildTemplate(String typeKey){
		// Turns each dictionary entry of the given type into a template choice made from the
		// entry's name and key.
		List<TableTemplateVo> tableTemplates = new ArrayList<TableTemplateVo>();
		List<DictionaryPo> list = null;
		APIResult<List<DictionaryPo>> dicResult = dictionaryService.findByTypeKey(typeKey);
		// A failed dictionary call throws a BaseException built from the call's cause, which the
		// calling endpoint's catch turns into an error result.
		if (dicResult.isSuccess()) {
			list = dicResult.getData();
			// An empty or null dictionary list yields an empty template list, not an error.
			if (BeanUtils.isEmpty(list)) {
				return tableTemplates;
			} 
			for (DictionaryPo dictionaryPo : list) {
				tableTemplates.add(new TableTemplateVo(dictionaryPo.getName(), dictionaryPo.getKey()));
			}
		} else {
			throw new BaseException(dicResult.getCause());
		}
		return tableTemplates;
	}
	
	@ApiOperation(value = "保存表单数据", notes = "保存表单数据", extensions = {
			@Extension(properties = {
				@ExtensionProperty(name = "submitCtrl", value = "Y")
			      })
			})
	@Signature
	@Override
	public APIResult<Void> saveVo(
			@ApiParam(name = "dataTemplateRequestVo", value = "数据模板请求vo", required = true) @RequestBody(required = true) FormDefRequestVo formDefRequestVo) {
		APIResult<Void> result = new APIResult<Void>();

		String message = "";
		
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.save()--->data=" + formDefRequestVo.getData());
		
			// The posted JSON text is converted into the entity before any check, so its key and
			// id are taken from that data.
			FormDefPo formDefPo = FormDefBuilder.buildFormDef(formDefRequestVo.getData());
			
			// Throwing on a duplicate key sends control to the catch below, so nothing is saved
			// when another form already uses the key.
			boolean isExists = formDefRepository.isFormKeyExists(formDefPo.getKey(), formDefPo.getId());
			if (isExists) {
				message = I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.error.key");
				throw new BaseException(message);
			}
			
			// The entity is wrapped in a domain object, and save() on it does the persistence.
			FormDef formDef = formDefRepository.newInstance(formDefPo);
			formDef.save();
			
			message = I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.saveVo");
			// The id is read from the domain object after save() and returned to the caller as the
			// "id" variable.
			result.addVariable("id", formDef.getId());
			result.setMessage(message);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@ApiOperation(value = "删除(批量)", notes = "删除表单定义数据", extensions = {
			@Extension(properties = {
				@ExtensionProperty(name = "submitCtrl", value = "Y")
			      })
			})
	@Signature
	@Override
	public APIResult<Void> remove(
			@ApiParam(name = "formDefIds", value = "表单定义id数组", required = true) @RequestParam(name="formDefIds", required = true) String[] formDefIds) {
		
		APIResult<Void> result = new APIResult<Void>();
		
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.remove()--->formDefIds={}", Arrays.toString(formDefIds));
			
			// An empty domain object is enough here, because deleteByIds receives the ids
			// directly.
			FormDef formDef = formDefRepository.newInstance();
			formDef.deleteByIds(formDefIds);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.remove"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@ApiOperation(value = "导出表单", notes = "导出表单")
	@Override
	public void exportForm(@ApiParam(name = "formDefIds", value = "业务数据模板id数组", required = true) @RequestParam(name="formDefIds", required = true)String[] formDefIds) {
		// This result is never returned, since the method is void; a failure is signalled to the
		// client only by the 500 status set in the catch.
		APIResult<Void> result = new APIResult<Void>();
		
		String realFilePath = null;
		String zipFilePath = null;
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.exportForm()--->formDefIds={}",Arrays.toString(formDefIds));
			
			//文件夹路径
			String rootRealPath = AppFileUtil.getRealPath("/" + AppFileUtil.TEMP_PATH);
			//文件名
			String uuid = UniqueIdUtil.getId();
			// A unique id in the name gives every export its own folder and zip. For example, id
			// 123 yields the folder <temp>/formDef_123 holding formDef_123.xml and the download
			// <temp>/formDef_123.zip.
			String fileName = "formDef_" + uuid;
			// The export folder sits under the application's temp path; the XML file is written
			// inside it with the same base name.
			realFilePath = rootRealPath + File.separator + fileName;
			
			//默认导出映射值
			Map<String, Boolean> map = this.getDefaultExportMap();
			//生成xml文件内容
			String strXml = this.formDefRepository.exportForm(formDefIds, map);
			//生成xml文件
			FileUtil.writeFile(realFilePath + File.separator + fileName + ".xml", strXml);
			
			//压缩文件
			ZipUtil.zip(realFilePath, true);
			String zipFileName = fileName + ".zip";
			// The zip is expected next to the folder, named after it with a ".zip" suffix; this
			// path is what is streamed and later deleted.
			zipFilePath = rootRealPath + File.separator + zipFileName;
			//下载附件
			RequestUtil.downLoadFile(super.getRequest(), super.getResponse(), zipFilePath, zipFileName);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
			// Marks the HTTP response as failed, because the error result built above is not sent
			// back.
			getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// Each path is set only once it has been computed, so the null checks skip cleanup for
			// files that were never created; the folder and the zip are deleted even when the
			// download fails.
			if (realFilePath != null) {
				// 删除文件夹
				File dir = new File(realFilePath);
				if (dir.exists()) {
					// 删除文件夹
					FileUtil.deleteDir(dir);
				}
			}
			
			if (zipFilePath != null) {
				File zip = new File(zipFilePath);
				if (zip.exists()) {
					// 删除压缩文件
					FileUtil.deleteFile(zipFilePath);
				}
			}
		}
	}

	@ApiOperation(value = "导入表单", notes = "导入表单", extensions = {
			@Extension(properties = {
				@ExtensionProperty(name = "submitCtrl", value = "Y")
			      })
			})
	@Signature
	@Override
	public APIResult<Void> importForm(
			@ApiParam(name = "file", value = "文件", required = true) @RequestParam(name="file", required = true)MultipartFile file) {
		APIResult<Void> result = new APIResult<Void>();
		
		String unZipFilePath = null;
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.importForm()--->file.size={}", BeanUtils.isEmpty(file) ? 0 :  file.getSize());
			
			// The uploaded archive is extracted, and the returned folder path is what importForm
			// reads from.
			unZipFilePath = AppFileUtil.unZipFile(file);
			
			FormDef formDef = formDefRepository.newInstance();
			// A fresh domain object performs the import from the extracted folder.
			formDef.importForm(unZipFilePath);
			
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.importForm"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		} finally {
			// Cleanup sits in its own try with an empty catch, so a failure here never changes the
			// result. This includes the case where extraction failed and the path is still null,
			// because new File(null) throws.
			try {
				// 删除文件夹
				File dir = new File(unZipFilePath);
				if (dir.exists()) {
					// 删除文件夹
					FileUtil.deleteDir(dir);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	@ApiOperation(value = "复制前数据请求", notes = "复制前数据请求")
	@Override
	public APIResult<FormDefPo> preCopy(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name="formDefId", required = true) String formDefId) {
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();

		try {
			// The form is loaded first; bos stays null when the form or its bound BO is not found.
			FormDefPo po = formDefRepository.get(formDefId);
			
			List<BoDefPo> bos = null;
			if (BeanUtils.isNotEmpty(po)) {
				BoDefPo bo = formDefRepository.getBoDefByFormKey(po.getKey());
				if (BeanUtils.isNotEmpty(bo)) {
					// Collects every BO definition that shares the bound BO's code so the caller
					// can choose among them when copying.
					bos = boDefRepository.findByCode(bo.getCode());
				}
			}
			
			result.setData(po);
			// The BO list travels as the "bos" variable next to the form itself.
			result.addVariable("bos", bos);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@ApiOperation(value = "保存复制表单定义信息", notes = "保存复制表单定义信息", extensions = {
			@Extension(properties = {
				@ExtensionProperty(name = "submitCtrl", value = "Y")
			      })
			})
	@Signature
	@Override
	public APIResult<Void> copy(
			@ApiParam(name = "formDefPo", value = "表单定义对象", required = true) @RequestBody(required = true) FormDefPo formDefPo) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.copy()--->formDefPo={}", formDefPo.toString());
			
			FormDef formDef = formDefRepository.newInstance();
			// The posted entity becomes the domain object's data, and saveCopy stores it as a
			// copy.
			formDef.setData(formDefPo);
			formDef.saveCopy();
			
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.copy"));
			// The id returned is taken from the posted entity after saveCopy has run.
			result.addVariable("id", formDefPo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	/**
	 * 获取默认的导出映射值
	 * @return
	 */
	private Map<String, Boolean> getDefaultExportMap() {
		// All four export parts are switched on: definition, fields, BO link and rights.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("formDef", true);
		map.put("formField", true);
		map.put("formBo", true);
		map.put("formRights", true);
		return map;
	}
	
	/**
	 * 获取模板键值对
	 * @param template
	 * @return
	 */
	private Map<String, String> getTemplateMap(String template) {
		Map<String, String> templateMap = new HashMap<String, String>();
		// The template JSON is parsed into a map and wrapped in a JSONObject, so each value is
		// read back as text. For example, {"a":1} becomes the entry "a" with the value "1".
		JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(template));
		Iterator<String> iter = jsonObject.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			templateMap.put(key, jsonObject.getString(key));
		}
		return templateMap;
	}
	
	@ApiOperation(value = "查询bo是否绑定表单", notes = "查询bo是否绑定表单")
	@Override
	public APIResult<Boolean> isBindForm(
			@ApiParam(name = "boId", value = "业务对象id", required = false) @RequestParam(required = false) String boId,
			@ApiParam(name = "boKey", value = "业务对象标识", required = false) @RequestParam(required = false) String boKey) {
		
		APIResult<Boolean> result = new APIResult<Boolean>();
		
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.isBindForm()--->boId={}， boKey={}", boId, boKey);
			
			// The repository receives boKey first and boId second, the reverse of this method's
			// parameter order.
			boolean isBindForm = formDefRepository.isBindForm(boKey, boId);
			result.setData(isBindForm);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		
		return result;
	}
	
	@ApiOperation(value = "获取与BO关联的所有表单", notes = "获取与BO关联的所有表单")
	@Override
	public APIResult<List<FormDefPo>> findFormJsonByBo(
			@ApiParam(name = "boCode", value = "boCode", required = true) @RequestParam(name="boCode", required = true) String boCode) {
		APIResult<List<FormDefPo>> result = new APIResult<List<FormDefPo>>();
		
		try {
			List<String> codes = new ArrayList<String>();
			// A single-element list lets the multi-code repository lookup serve one BO code.
			codes.add(boCode);
			List<FormDefPo> list = formDefRepository.getByBoCodes(codes);
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		
		return result;
	}
	
    @ApiOperation(value = "根据表单对象获取表单意见数据", notes = "根据表单对象获取表单意见数据", hidden = true)
	@Override
	public APIResult<String> buildFormOptionData(
			@ApiParam(name = "formDefPo", value = "表单对象", required = true) @RequestBody(required = true) FormDefPo formDefPo) {
		APIResult<String> result = new APIResult<String>();
		
		try {
			// The form's own data field is passed in together with the form when the opinion data
			// is built.
			String formData = FormDefDataBuilder.buildFormOptionData(formDefPo, formDefPo.getData());
			result.setData(formData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		
		return result;
	}
    
    @ApiOperation(value = "查询流程历史字段", notes = "查询流程历史字段", hidden = true)
	@Override
	public APIResult<List<FormFieldPo>> findBpmInstHisField() {
		APIResult<List<FormFieldPo>> result = new APIResult<List<FormFieldPo>>();
		
		try {
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			// Selects only fields whose type equals the process-instance-history field type key.
			queryFilter.addFilter("FIELD_TYPE_", FieldType.BPM_INST_HIS.key(), QueryOP.EQUAL);
			// Paging and sorting are cleared so the query returns every matching field rather than
			// one page.
			queryFilter.setPage(null);
			queryFilter.setFieldSortList(null);			
			List<FormFieldPo> list = formFieldRepository.query(queryFilter);
			
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
    
    @ApiOperation(value = "获取表单流程意见字段", notes = "获取表单流程意见字段")
   	@Override
   	public APIResult<List<FormFieldPo>> findFormOptionField(
   			@ApiParam(name = "formKey", value = "formKey", required = true) @RequestParam(name="formKey", required = true) String formKey) {
   		APIResult<List<FormFieldPo>> result = new APIResult<List<FormFieldPo>>();
   		
   		try {
   			// Returns the form's opinion fields for the given key as field entities.
   			List<FormFieldPo> list = formDefRepository.getOpinionFields(formKey);
   			result.setData(list);
   		} catch (Exception e) {
   			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
   		}
   		
   		return result;
   	}

	@ApiOperation(value = "获取表单数据", notes = "获取表单数据")
	@Override
	public APIResult<Map<String, Object>> getFormData(
			@ApiParam(name = "formKey", value = "formKey", required = false) @RequestParam(name="formKey",required=false) String formKey, 
			@ApiParam(name = "pk", value = "pk", required = false)@RequestParam(name="pk",required=false)  String pk,
			@ApiParam(name = "templateKey", value = "templateKey", required = false) @RequestParam(name="templateKey",required=false)  String templateKey,
			@ApiParam(name = "rightsScope", value = "rightsScope", required = false) @RequestParam(name="rightsScope",required=false, defaultValue = "form")  String rightsScope) {
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		
		Map<String, Object> map = new HashMap<String, Object>();
		// A fresh unique id keys this call's stop watch, so timings from concurrent calls do not
		// mix.
		String localId = UniqueIdUtil.getId();
		String step = "stop watch getFormData";
		try {
			// Each later stopAndStartNewLocal call closes the running segment and opens a new
			// named one, and the finally block prints them all.
			StopWatchUtil.initAndStartLocal(localId, Level.DEBUG, step, "getFormData");
			// The private overload is called with a null PkVo, so no pk name is looked up here.
			String formData = getFormData(formKey, null);
			
			StopWatchUtil.stopAndStartNewLocal(localId, step, "getCode");
			// The "code" read from the form JSON is passed on as the code when the business data
			// instance is loaded.
			String code = getCode(formData);
			
			DataObjectModel dataObject = null;
			
			StopWatchUtil.stopAndStartNewLocal(localId, step, "getFormBoByFormKey");
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			// A form with no BO link, or a link without a BO id, ends the call with the localized
			// error before any data is read.
			if (BeanUtils.isEmpty(formBo) || BeanUtils.isEmpty(formBo.getBoId())){
				throw new BaseException(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.getFormData.error"));
			}
			// Business data is loaded only when a pk is given; otherwise boData is null and
			// version is 0 in the response.
			if (StringUtil.isNotEmpty(pk)) {
				StopWatchUtil.stopAndStartNewLocal(localId, step, "getBo");
				BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
				StopWatchUtil.stopAndStartNewLocal(localId, step, "getDataObjectModel");
				// The instance is loaded with the literal "table" mode, the pk, the form's code
				// and the BO definition's version.
				dataObject = boInstanceRepository.getDataObjectModel("table",pk,code,boDefPo.getVersion());
				// The form options are attached before executeControlTransfer runs on the loaded
				// data.
				dataObject.setFormOptions(formData);
				boInstanceRepository.executeControlTransfer(dataObject);
			}
			
			//权限过程控制
			Map<String, String> rightsMap = new HashMap<String, String>();
			// Only dataTemplateKey is put in the map, and getPermission reads it only for the DATA
			// scope; under the default "form" scope neither it nor any flow key is used.
			rightsMap.put("dataTemplateKey", BeanUtils.isNotEmpty(templateKey) ? templateKey : null);
			StopWatchUtil.stopAndStartNewLocal(localId, step, "getPermission");
			// The scope string is mapped through RightsScope.fromKey, and the permissions are
			// resolved for the current user.
			String permissions = getPermission(new FormPermissionVo(RightsScope.fromKey(rightsScope), ContextUtil.getCurrentUserId(),formKey , rightsMap));
			
			map.put("boData", BeanUtils.isNotEmpty(dataObject) ? dataObject.getData() : null);
			map.put("version", BeanUtils.isNotEmpty(dataObject) ? dataObject.getVersion() : 0);
			// formData is already a String, so this stores the same text that was built above.
			map.put("form", formData.toString());
			map.put("permissions", permissions);
			//获取流程实例
			if(BeanUtils.isNotEmpty(pk)){
				StopWatchUtil.stopAndStartNewLocal(localId, step, "getByDefKeyBizKey");
				APIResult<IBpmProcInst> instResult = bpmInstService.getByDefKeyBizKey(null,pk);
				// Failed lookups throw here, so the catch below reports them as form errors and
				// the partly built map is not returned.
				if(instResult.isFailed()){
					throw new BaseException(instResult.getMessage());
				}
				IBpmProcInst inst = instResult.getData();
				// Attributes are added only when an instance exists; a pk with no process instance
				// still returns the form, data and permissions.
				if(BeanUtils.isNotEmpty(inst)){
					StopWatchUtil.stopAndStartNewLocal(localId, step, "getFormOpinion");
					// Opinion data for the instance and current user is fetched first and then
					// fed, together with the form JSON, into getFormInstData, whose result
					// replaces it.
					APIResult<Map<String, Object>> attributesResult = bpmFormService.getFormOpinion(inst.getProcDefId(), inst.getId(), ContextUtil.getCurrentUserId());
					if(attributesResult.isFailed()){
						throw new BaseException(attributesResult.getCause());
					}
					StopWatchUtil.stopAndStartNewLocal(localId, step, "getFormInstData");
					attributesResult = bpmFormService.getFormInstData(new FormInstDataVo(null, inst.getId(), ContextUtil.getCurrentUserId(), formData, attributesResult.getData()));
					if(attributesResult.isFailed()){
						throw new BaseException(attributesResult.getCause());
					}
					map.put("attributes", attributesResult.getData());
				}
			}
			result.setData(map);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}finally {
			// Timings are printed even when the call failed, because this runs in finally.
			StopWatchUtil.stopAndPrintLocal(localId, step);
		}
		return result;
	}
	
	/**
	 * 获取表单数据
	 * @param formKey
	 * @param pkVo
	 * @return
	 */
	private String getFormData(String formKey, PkVo pkVo) {
		// Returns null when no form has this key; otherwise the strategy for the form's stored
		// mode builds the JSON.
		FormDefPo formDefPo = formDefRepository.getMainByFormKey(formKey);
		if (BeanUtils.isEmpty(formDefPo)) {
			return null;
		}
		
		FormBoPo formBo = formDefRepository.getFormBoByFormId(formDefPo.getId());
		IFormbuilderStrategy formbuilderStrategy   = FormbuilderStrategyFactory.get(formDefPo.getMode());
		// pkVo is an optional output argument: when one is given, it receives the pk name found by
		// the strategy for the bound BO.
		if (BeanUtils.isNotEmpty(pkVo)) {
			pkVo.setPk(formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId()));
		}
		return formbuilderStrategy.getData(formBo.getBoCode(), formDefPo.getId());
	}
	
	/**
	 * 获取表单的code
	 * @param formData
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String getCode(String formData){
		// The form JSON is parsed into a map and then wrapped as a JSONObject, so the "code" value
		// can be read as a string.
		JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(formData));
		return jsonObject.getString("code");
	}
    
	/**
	 * 获取权限
	 * @param vo
	 * @return
	 */
	private String getPermission(FormPermissionVo vo) {
		// Builds the query entity for formRightsRepository from the form key and the scope's key
		// used as the rights type.
		FormRightsPo po = new FormRightsPo();
		po.setFormKey(vo.getFormKey());
		po.setRightsType(vo.getRightsScope().key());
		Map<String, String> rightsMap = vo.getRightsMap();
		// NODE, FLOW and INST scopes copy flowKey, nodeId and parentFlowKey from the map; DATA
		// copies only dataTemplateKey; any other scope sends just the form key and type.
		if (RightsScope.NODE.key().equals(po.getRightsType()) || RightsScope.FLOW.key().equals(po.getRightsType())|| RightsScope.INST.key().equals(po.getRightsType())) {
			po.setFlowKey(rightsMap.get("flowKey"));
			po.setNodeId(rightsMap.get("nodeId"));
			po.setParentFlowKey(rightsMap.get("parentFlowKey"));
		} else if (RightsScope.DATA.key().equals(po.getRightsType())) {
			po.setDataTemplateKey(rightsMap.get("dataTemplateKey"));
		}
		// The permission map for the user is returned to the caller as JSON text.
		Map<String, Map<String, Object>> map = formRightsRepository.getPermissionByUserId(po, vo.getUserId());
		return JacksonUtil.toJsonString(map);
	}
}
