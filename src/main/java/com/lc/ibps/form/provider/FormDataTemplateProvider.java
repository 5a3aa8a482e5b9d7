/*
 * Serves form business-data templates and the business data behind them, and returns every outcome
 * as an APIResult. It covers paged listing and lookup of templates, XML-in-zip export and import
 * of template definitions, Excel parsing, preparing rows and columns for Excel export, tree and
 * table queries against a form's business table, and creating, merging, saving and deleting
 * business object instances. The query methods share one chain of lookups. A form key resolves to
 * a form definition and its bound BO and BO definition. From these the code derives a primary-key
 * column and a table name, adds both to the response_data JSON, and hands that JSON to the
 * template repository. For BO types other than object, the tree and table queries switch the
 * thread's data source to the BO's alias and clear it afterwards, on failure as well. Inside its
 * try block, each public method turns an exception into an error result with a state code instead
 * of throwing it.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.ZipUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.poi.excel.ExcelImportUtil;
import com.lc.ibps.components.poi.excel.entity.ExportParams;
import com.lc.ibps.components.poi.excel.entity.ImportParams;
import com.lc.ibps.components.poi.excel.entity.params.ExcelExportEntity;
import com.lc.ibps.form.api.IFormDataTemplateMgrService;
import com.lc.ibps.form.api.IFormDataTemplateService;
import com.lc.ibps.form.form.constants.DataTemplatelConstants;
import com.lc.ibps.form.form.domain.FormDataTemplate;
import com.lc.ibps.form.form.helper.FormDataTemplateBuilder;
import com.lc.ibps.form.form.helper.FormDefDataBuilder;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.repository.FormDataTemplateRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.strategy.form.FormbuilderStrategyFactory;
import com.lc.ibps.form.vo.DataTemplateRequestVo;
import com.lc.ibps.form.vo.FormDataTemplateRequestVo;
import com.lc.ibps.form.vo.FormDataTemplateUpoadVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * 业务数据模版内部服务提供Provider
 */
@Api(tags = "业务数据模版管理", value = "业务数据模版管理")
@Service
public class FormDataTemplateProvider extends GenericProvider implements IFormDataTemplateService,IFormDataTemplateMgrService{
	/**
	 * Loads, creates, merges and saves business data instances in "table" save mode for
	 * getDataObject and the save methods.
	 */
	@Resource
	private DefaultBoInstanceService boInstanceService;

	/**
	 * Used only by removeFormData, to get a fresh BoInstance that deletes business data.
	 */
	@Resource
	private BoInstanceRepository boInstanceRepository;

	/**
	 * Backs template CRUD, the template XML export and the generic data queries that take
	 * response_data JSON.
	 */
	@Resource
	private FormDataTemplateRepository formDataTemplateRepository;

	/**
	 * Switched to a BO's own data source alias before querying non-object BOs. Each switch must be
	 * followed by DbContextHolder.clearDataSource, or the thread keeps pointing at that source.
	 */
	@Resource
	private IDataSource idataSource;

	/**
	 * Resolves a form key to its form definition and to its bound BO record.
	 */
	@Resource
	private FormDefRepository formDefRepository;

	/**
	 * Gives the BO definition's type, current version and data source alias.
	 */
	@Resource
	private BoDefRepository boDefRepository;

	/**
	 * getQueryFilter, inherited from GenericProvider, turns the request's parameters and paging
	 * into a filter, and the repository result is wrapped as a page list.
	 */
	@ApiOperation(value = "业务数据模版列表(分页条件查询)数据", notes = "业务数据模版列表(分页条件查询)数据")
	public APIResult<APIPageList<FormDataTemplatePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<FormDataTemplatePo>> result = new APIResult<APIPageList<FormDataTemplatePo>>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			QueryFilter queryFilter = getQueryFilter(request);
			List<FormDataTemplatePo> formDataTemplatePos = formDataTemplateRepository.query(queryFilter);
			APIPageList<FormDataTemplatePo> pageList = getAPIPageList(formDataTemplatePos);
			result.setData(pageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Prepares, but does not write, an Excel export. The result map holds fileName, ExportParams
	 * titled with the label, the column entities and the row maps. Parameter keys action, ids,
	 * response_data and export_columns are matched case-insensitively here. The same request also
	 * feeds getQueryFilter.
	 */
	@ApiOperation(value = "获取数据表格的数据", notes = "获取数据表格的数据")
	public APIResult<Map<String, Object>> exportData(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.exportData()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			String action = "";
			String[] ids = null;
			JSONObject responseData = null;
			JSONObject exportColumns = null;
			List<APIRequestParameter> parameters = request.getParameters();
			if (BeanUtils.isNotEmpty(parameters)) {
				for (APIRequestParameter apiRequestParameter : parameters) {
					String key = apiRequestParameter.getKey();
					if ("action".equalsIgnoreCase(key)) {
						action = apiRequestParameter.getValue();
						continue;
					}
					if ("ids".equalsIgnoreCase(key)) {
						// ids arrives as one comma-separated string. For example, "a1,b2" becomes
						// ["a1","b2"], and getListMap compares these with each row's pk value.
						ids = apiRequestParameter.getValue().split(",");
						continue;
					}
					if ("response_data".equalsIgnoreCase(key)) {
						responseData = JSONObject.fromObject(JacksonUtil.toMap(apiRequestParameter.getValue()));
						continue;
					}
					if ("export_columns".equalsIgnoreCase(key)) {
						exportColumns = JSONObject.fromObject(JacksonUtil.toMap(apiRequestParameter.getValue()));
						continue;
					}
				}
			}
			QueryFilter queryFilter = getQueryFilter(request);
			// If response_data was not sent, responseData is still null here and this call throws.
			// The catch then turns that into an error result.
			String formKey = responseData.getString("formKey");
			String label = responseData.getString("label");
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			FormDefPo formDef = formDefRepository.getMainByFormKey(formKey);
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDef.getMode());
			// The strategy for the form's mode gives the primary-key column name. The same name
			// tells the repository which column is the key and lets getListMap pick the selected
			// rows.
			String pk = formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId());
			responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
			// The configured case rule is "upper" or "lower". With any other value the BO code
			// keeps its own case. For example, boCode "order" under "upper" gives "ORDER".
			String upperlower = DbUtil.getBusinessTableUpperOrLower();
			String formNameKey =  formBo.getBoCode();
			if ("upper".equalsIgnoreCase(upperlower)) {
				formNameKey =formNameKey.toUpperCase();
			} else if ("lower".equalsIgnoreCase(upperlower)) {
				formNameKey = formNameKey.toLowerCase();
			}
			// For object-type BOs the name is rebuilt from the raw BO code. In BO mode it gets the
			// business.table.profix prefix (default "T_"), and the case rule is applied again. So
			// "order" in BO mode under "upper" becomes "T_ORDER", and in other modes it becomes
			// just "ORDER".
			if (BoType.OBJECT.getValue().equals(boDefPo.getBoType())) {
				formNameKey = (formDef.getMode().equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_", true): "") + formBo.getBoCode();
				if ("upper".equalsIgnoreCase(upperlower)) {
					formNameKey = formNameKey.toUpperCase();
				} else if ("lower".equalsIgnoreCase(upperlower)) {
					formNameKey = formNameKey.toLowerCase();
				}
			}
			responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, formNameKey);
			// Export columns come from the "fields" entry of export_columns, which holds a JSON
			// array string of column descriptors.
			List<ExcelExportEntity> entityList = getEntityList(JsonUtil.getString(exportColumns, "fields"));
			// The export query gets the filter, the enriched response_data carrying the pk and
			// table name, and the column definitions.
			List<?> list = formDataTemplateRepository.queryExportDataList(queryFilter, responseData,exportColumns);
			// The rows are narrowed to the selected ids only when action is "exportSelected".
			List<Map<String, Object>> listMap = getListMap(list,action,ids,pk);
			HashMap<String, Object> resultMap = new HashMap<>();
			resultMap.put("fileName", label);
			resultMap.put("params", new ExportParams(label));
			resultMap.put("entityList", entityList);
			resultMap.put("mapList", listMap);
			result.setData(resultMap);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}
	/**
	 * Turns a JSON array string of column maps into export columns, using showName as the header
	 * and field_name as the key. Entries without a field_name are skipped. An empty string gives
	 * an empty list. For example, [{"field_name":"NAME","showName":"Name"},{"showName":"Note"}]
	 * yields a single column, "Name" bound to NAME.
	 */
	private List<ExcelExportEntity> getEntityList(String exportColumns) {
		List<ExcelExportEntity> entityList = new ArrayList<>();
		if (JsonUtil.isEmpty(exportColumns)) {
			return entityList;
		}
		JSONArray exportColumnsJson = JSONArray.fromObject(JacksonUtil.getDTOList(exportColumns, Map.class));
		for (Object obj : exportColumnsJson) {
			JSONObject jsonObject = (JSONObject) obj;
			String name = jsonObject.getString("field_name");
			if (StringUtil.isNotEmpty(name)) {
				entityList.add(new ExcelExportEntity(jsonObject.getString("showName"), name));
			}
		}
		return entityList;
	}
	/**
	 * With action "exportSelected", keeps the rows whose pk value, turned to a String, appears in
	 * ids. For ids ["1","3"] and rows with pk 1, 2 and 3, rows 1 and 3 remain. ArrayUtils.contains
	 * returns false for a null array, so a selected export without ids yields no rows. Any other
	 * action returns the queried list itself, cast without copying. Every element must be a Map.
	 */
	private List<Map<String, Object>> getListMap(List<?> list,String action, String[] ids,String pk) {
		List<Map<String, Object>> listMap = new ArrayList<>();
		if ("exportSelected".equalsIgnoreCase(action)) {
			for (Object object : list) {
				Map<String, Object> map = (Map<String, Object>) object;
				Object id = map.get(pk);
				// String.valueOf makes numeric keys comparable to the string ids. A row with no pk
				// value becomes "null".
				if (ArrayUtils.contains(ids, String.valueOf(id))) {
					listMap.add(map);
				}
			}
		} else {
			// Unchecked cast: the repository list is returned as it is, not filtered or copied.
			listMap = (List<Map<String, Object>>) list;
		}
		return listMap;
	}
	/**
	 * Copies only the listed keys into a map, matched case-sensitively, unlike exportData. Other
	 * keys are dropped. A repeated key keeps its last value. With no parameters the map is empty,
	 * so a lookup such as get("response_data") yields null. method only names the log entry.
	 */
	private Map<String, String> handleParams(String method,APIRequest request, QueryFilter queryFilter) {
		List<APIRequestParameter> parameters = request.getParameters();
		HashMap<String, String> requestData = new HashMap<>();
		if (BeanUtils.isNotEmpty(parameters)) {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider." + method + "()--->params={}", parameters.toString());
			for (APIRequestParameter apiRequestParameter : parameters) {
				String key = apiRequestParameter.getKey();
				String value = apiRequestParameter.getValue();
				if ("response_data".equals(key)) {
					requestData.put("response_data", value);
					continue;
				}
				if ("export_columns".equals(key)) {
					requestData.put("export_columns", value);
					continue;
				}
				if ("boCode".equals(key)) {
					requestData.put("boCode", value);
					continue;
				}
				if ("boId".equals(key)) {
					requestData.put("boId", value);
					continue;
				}
				if ("mode".equals(key)) {
					requestData.put("mode", value);
					continue;
				}
				if ("boType".equals(key)) {
					requestData.put("boType", value);
					continue;
				}
				if ("action".equals(key)) {
					requestData.put("action", value);
					continue;
				}
				if ("ids".equals(key)) {
					requestData.put("ids", value);
					continue;
				}
				if ("label".equals(key)) {
					requestData.put("label", value);
					continue;
				}
				if ("dsAlias".equals(key)) {
					requestData.put("dsAlias", value);
					continue;
				}
			}
		}
		return requestData;
	}

	/**
	 * Returns the template as the repository's plain get gives it.
	 */
	@ApiOperation(value = "根据传入id查询，并返回业务数据模版信息", notes = "根据传入id查询，并返回业务数据模版信息")
	public APIResult<FormDataTemplatePo> get(@ApiParam(name = "formDataTemplateId", value = "业务数据模版id", required = true) @RequestParam(name = "formDataTemplateId", required = true) String formDataTemplateId) {
		APIResult<FormDataTemplatePo> result = new APIResult<FormDataTemplatePo>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.get()--->formDataTemplateId={}", formDataTemplateId);
			FormDataTemplatePo formDataTemplatePo = formDataTemplateRepository.get(formDataTemplateId);
			result.setData(formDataTemplatePo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Uses the repository's getById, which the operation describes as a cascading load, instead of
	 * the plain get.
	 */
	@ApiOperation(value = "根据id级联获取数据模版", notes = "根据id级联获取数据模版")
	public APIResult<FormDataTemplatePo> getById(@ApiParam(name = "formDataTemplateId", value = "业务数据模版id", required = true) @RequestParam(name = "formDataTemplateId", required = true) String formDataTemplateId) {
		APIResult<FormDataTemplatePo> result = new APIResult<FormDataTemplatePo>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.getById()--->formDataTemplateId={}", formDataTemplateId);
			FormDataTemplatePo formDataTemplatePo = formDataTemplateRepository.getById(formDataTemplateId);
			result.setData(formDataTemplatePo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Loads the template with getById and lets FormDataTemplateBuilder render it to its buildData
	 * string. isRightsFilter is passed through and defaults to false.
	 */
	@ApiOperation(value = "根据id级联过滤获取数据模版", notes = "根据id级联获取数据模版,返回buildData")
	public APIResult<String> getBuildDataById(@ApiParam(name = "formDataTemplateId", value = "业务数据模版id", required = true) @RequestParam(name = "formDataTemplateId", required = true) String formDataTemplateId, @ApiParam(name = "isRightsFilter", value = "是否过滤权限", required = false) @RequestParam(name = "isRightsFilter", required = false, defaultValue = "false") boolean isRightsFilter) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.getBuildDataById()--->formDataTemplateId={}, isRightsFilter={}", formDataTemplateId, isRightsFilter);
			FormDataTemplatePo formDataTemplatePo = formDataTemplateRepository.getById(formDataTemplateId);
			String data = FormDataTemplateBuilder.buildData(formDataTemplatePo, isRightsFilter);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Writes the exported XML into a timestamped folder under the servlet temp path. The folder is
	 * zipped to a sibling "<name>.zip", and that zip is streamed straight into the HTTP response.
	 * On success the APIResult carries no data, because the file has already been sent.
	 */
	@ApiOperation(value = "导出模板", notes = "导出模板")
	public APIResult<Void> exportTemplate(@ApiParam(name = "formDataTemplateIds", value = "业务数据模板id数组", required = true) @RequestParam(name = "formDataTemplateIds", required = true) String[] formDataTemplateIds) {
		APIResult<Void> result = new APIResult<Void>();
		String realFilePath = null; // 真实文件临时目录
		String zipFilePath = null; // 生成的zip文件路径
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.exportTemplate()--->formDataTemplateIds={}", Arrays.toString(formDataTemplateIds));
			String rootRealPath = super.getRequest().getSession().getServletContext().getRealPath(AppFileUtil.TEMP_PATH);
			// The name is "formDataTemplate_" followed by the current time in yyyyMMddHHmmss. It
			// names both the folder and the XML file inside it.
			String nowDate = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
			String fileName = "formDataTemplate_" + nowDate;
			realFilePath = rootRealPath + File.separator + fileName;
			// These flags tell the repository which parts to include. Only the template itself is
			// flagged.
			Map<String, Boolean> map = getDefaultExportMap();
			String strXml = formDataTemplateRepository.exportTemplate(formDataTemplateIds, map);
			// 把XML插入到文件
			FileUtil.writeFile(realFilePath + File.separator + fileName + ".xml", strXml);
			// 压缩ZIP文件
			ZipUtil.zip(realFilePath, true);
			String zipFileName = fileName + ".zip";
			zipFilePath = rootRealPath + File.separator + zipFileName;
			// The zip path is built by hand, not taken from ZipUtil. It assumes the archive lands
			// beside the folder, under the folder's name with ".zip".
			RequestUtil.downLoadFile(super.getRequest(), super.getResponse(), zipFilePath, zipFileName);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		} finally {
			// Cleanup runs on success and on failure. The null checks cover a failure before the
			// paths were assigned.
			if(realFilePath != null) {
				File dir = new File(realFilePath);
				if(dir.exists()) {
					FileUtil.deleteDir(dir);
				}
			}
			if(zipFilePath != null) {
				File zip = new File(zipFilePath);
				if(zip.exists()) {
					FileUtil.deleteFile(zipFilePath);
				}
			}
		}
		return result;
	}

	private Map<String, Boolean> getDefaultExportMap() {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("formDataTemplate", true);
		return map;
	}
	
	/**
	 * Unzips the upload into a temporary directory and lets a new FormDataTemplate domain object
	 * read its contents from there. The directory is removed afterwards.
	 */
	@ApiOperation(value = "导入业务数据模版", notes = "导入业务数据模板", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> importTemplate(@ApiParam(name = "file", value = "文件", required = true) @RequestParam(name = "file", required = true) MultipartFile file) {
		APIResult<Void> result = new APIResult<Void>();
		String unZipFilePath = null;
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.importTemplate()--->file.size={}", BeanUtils.isEmpty(file) ? 0 : file.getSize());
			unZipFilePath = AppFileUtil.unZipFile(file);
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance();
			formDataTemplate.importTemplate(unZipFilePath);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.importTemplate"));
			
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		} finally {
			// If unzipping failed, unZipFilePath is null and new File(null) throws here. The empty
			// catch absorbs that so the error result already set is returned.
			try {
				File dir = new File(unZipFilePath);
				if (dir.exists()) {
					FileUtil.deleteDir(dir);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * data is template JSON. FormDataTemplateBuilder turns it into a PO, the domain object saves
	 * it, and the saved id is returned as variable "id".
	 */
	@ApiOperation(value = "保存业务数据模版", notes = "保存业务数据模版",hidden=true, extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<String> save(@ApiParam(name = "data", value = "业务数据模版信息", required = true) @RequestParam(name = "data", required = true) String data) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.save()--->data={}", data);
			FormDataTemplatePo formDataTemplatePo = FormDataTemplateBuilder.build(data);
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance(formDataTemplatePo);
			formDataTemplate.save();
			result.addVariable("id", formDataTemplate.getId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.save"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Same flow as save, but the JSON comes from the request body's data field.
	 */
	@ApiOperation(value = "保存业务数据模版", notes = "保存业务数据模版", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> saveVo(@ApiParam(name = "dataTemplateRequestVo", value = "数据模板请求vo", required = true) @RequestBody(required = true) DataTemplateRequestVo dataTemplateRequestVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.saveVo()--->data=" + dataTemplateRequestVo.getData());
			FormDataTemplatePo formDataTemplatePo = FormDataTemplateBuilder.build(dataTemplateRequestVo.getData());
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance(formDataTemplatePo);
			formDataTemplate.save();
			result.addVariable("id", formDataTemplate.getId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.saveVo"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Deletes business data instances, not template records. Despite its name, boCode is used as a
	 * form key to find the bound BO. Deletion uses mode "all" and the given ids.
	 */
	@ApiOperation(value = "删除业务数据模版", notes = "删除业务数据模版", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> removeFormData(@ApiParam(name = "formDataTemplateIds", value = "业务数据模板id数组", required = true) @RequestParam(name = "formDataTemplateIds", required = true) String[] formDataTemplateIds, @ApiParam(name = "boCode", value = "bo定义编码", required = true) @RequestParam(name = "boCode", required = true) String boCode, @ApiParam(name = "version", value = "版本号", required = true) @RequestParam(name = "version", required = false) Integer version)
			 {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.removeFormData()--->formDataTemplateIds={}, boCode={}, version={}",
					 Arrays.toString(formDataTemplateIds), boCode, version);
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(boCode);
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			BoInstance boInstance = boInstanceRepository.newInstance();
			// The version is the request's version when one is given, else the BO definition's
			// current version.
			boInstance.removeDataObject("all", formBo.getBoCode(), BeanUtils.isEmpty(version) ? boDefPo.getVersion() : version, formDataTemplateIds);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.removeFormData"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Deletes the template records themselves by id, through the domain object.
	 */
	@ApiOperation(value = "删除业务数据模版纪录", notes = "删除业务数据模版纪录", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> remove(@ApiParam(name = "formDataTemplateIds", value = "业务数据模板id数组", required = true) @RequestParam(name = "formDataTemplateIds", required = true) String[] formDataTemplateIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.remove()--->formDataTemplateIds={}", Arrays.toString(formDataTemplateIds));
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance();
			formDataTemplate.deleteByIds(formDataTemplateIds);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.remove"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Reads an uploaded Excel sheet into rows of cell strings. Key index verification is off, so
	 * sheets without a key column still import.
	 */
	@ApiOperation(value = "上传excel文件", notes = "上传excel文件",hidden=true, extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<List<List<String>>> upload(@ApiParam(name = "file", value = "文件", required = true) @RequestParam(name = "file", required = true) MultipartFile file) {
		APIResult<List<List<String>>> result = new APIResult<List<List<String>>>();
		InputStream is = null;
		List<List<String>> data = new ArrayList<List<String>>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.upload()--->file.size={}", BeanUtils.isEmpty(file) ? 0 : file.getSize());
			is = file.getInputStream();
			ImportParams params = new ImportParams();
			params.setKeyIndexVerfiy(false);
			data = ExcelImportUtil.importExcel(is, List.class, params);
			result.setData(data);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.upload"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		} finally {
			try {
				// The stream is closed even when parsing fails. A failure to close is only logged
				// and does not change the result.
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				logger.error("/form/data/template/upload", e);
			}
		}
		return result;
	}

	/**
	 * Returns unpaged rows for a tree view. Unlike exportData, the table name is always upper-case
	 * and does not follow the configured case rule.
	 */
	@ApiOperation(value = "获取树形的格式", notes = "获取树形的格式")
	public APIResult<List<?>> queryTreeData(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<List<?>> result = new APIResult<List<?>>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.queryTreeData()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			QueryFilter queryFilter = getQueryFilter(request);
			Map<String, String> params = handleParams("getTreeData", request, queryFilter);
			// Only response_data is read from the extracted map. The filter itself comes from
			// getQueryFilter on the whole request.
			JSONObject responseData = JSONObject.fromObject(JacksonUtil.toMap(params.get("response_data")));
			// Without response_data the call ends with a message and no data, not an error code.
			if (JsonUtil.isEmpty(responseData)) {
				logger.error("/form/data/template/queryTreeData", "参数【response_data】为空");
				result.setMessage("参数【response_data】为空");
				return result;
			}
			String formKey=responseData.getString("formKey");
			FormDefPo formDef = formDefRepository.getMainByFormKey(formKey, true);
			FormBoPo formBo = formDef.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDef.getMode());
			String pk = formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId());
			String tableName = formBo.getBoCode().toUpperCase();
			boolean isSwitch = false;
			// Object-type BOs use the default source. In BO mode the table name takes the
			// configured prefix, so boCode "order" becomes "T_ORDER". Other BO types keep the
			// upper-case code as the table name, but are read through the BO's own data source
			// alias.
			if (BoType.OBJECT.getValue().equalsIgnoreCase(boDefPo.getBoType())) {
				tableName = (formDef.getMode().equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_", true)
						: "") + tableName.toUpperCase();
			} else {
				idataSource.setDataSource(boDefPo.getDsAlias());
				isSwitch = true;
			}
			responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
			responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, tableName);
			List<?> list = formDataTemplateRepository.queryDataTableList(queryFilter, responseData);
			// The switched data source is reset straight after the query, so later calls on this
			// thread use the default source.
			if(isSwitch) {
				DbContextHolder.clearDataSource();
			}
			result.setData(list);
		} catch (Exception e) {
			// Cleared without a check, because the failure may have happened after the switch.
			DbContextHolder.clearDataSource();
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Same lookup and data source switching as queryTreeData, but the rows are wrapped as a page
	 * list.
	 */
	@ApiOperation(value = "获取表格的格式", notes = "获取表格的格式")
	public APIResult<APIPageList<?>> queryDataTable(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<?>> result = new APIResult<APIPageList<?>>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.queryDataTable()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			QueryFilter queryFilter = getQueryFilter(request);
			Map<String, String> params = handleParams("getTreeData", request, queryFilter);
			JSONObject responseData = JSONObject.fromObject(JacksonUtil.toMap(params.get("response_data")));
			if (JsonUtil.isEmpty(responseData)) {
				logger.error("/form/data/template/queryDataTable", "参数【response_data】为空");
				// Without response_data this returns a page list built from null, not an error.
				result.setData(getAPIPageList(null));
				return result;
			}
			String formKey=responseData.getString("formKey");
			FormDefPo formDef = formDefRepository.getMainByFormKey(formKey, true);
			FormBoPo formBo = formDef.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDef.getMode());
			String pk = formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId());
			String tableName = formBo.getBoCode().toUpperCase();
			boolean isSwitch = false;
			if (BoType.OBJECT.getValue().equalsIgnoreCase(boDefPo.getBoType())) {
				tableName = (formDef.getMode().equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_", true)
						: "") + tableName.toUpperCase();
			} else {
				idataSource.setDataSource(boDefPo.getDsAlias());
				isSwitch = true;
			}
			responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
			responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, tableName);
			List<?> list = formDataTemplateRepository.queryDataTableList(queryFilter, responseData);
			if(isSwitch) {
				DbContextHolder.clearDataSource();
			}
			APIPageList<?> apiPageList = getAPIPageList(list);
			result.setData(apiPageList);
		} catch (Exception e) {
			DbContextHolder.clearDataSource();
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Loads one instance in "table" save mode by business id, BO code and version. Failures are
	 * reported under the form-design error code.
	 */
	@ApiOperation(value = "根据保存模式、实例ID、bo编码 获取实例数据", notes = "根据保存模式、实例ID、bo编码 获取实例数据")
	public APIResult<DataObjectModel> getDataObject(@ApiParam(name = "version", value = "版本号", required = true) @RequestParam(name = "version", required = true) Integer version, @ApiParam(name = "bizId", value = "业务id", required = true) @RequestParam(name = "bizId", required = true) String bizId, @ApiParam(name = "code", value = "bo编码", required = true) @RequestParam(name = "code", required = true) String code) {
		APIResult<DataObjectModel> result = new APIResult<DataObjectModel>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.getDataObject()--->version={}, bizId={}, code={}", version, bizId, code);
			DataObjectModel dataObject = boInstanceService.getDataObject("table", bizId, code, version);
			result.setData(dataObject);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}



	/**
	 * data is a JSON array of records. Each element that JsonUtil.isEmpty does not reject becomes
	 * a new instance for the BO definition's current version. Each is stamped with the current
	 * user, page version 0 and form options built with empty data, then saved in "table" mode.
	 * Variable "amount" counts the records saved. For example, three elements with one empty gives
	 * amount 2.
	 */
	@ApiOperation(value = "保存上传数据", notes = "保存上传数据",hidden=true,
			extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<String> saveUpload(@ApiParam(name = "formKey", value = "bo定义编码", required = true)
										@RequestParam(name = "formKey", required = true) String formKey,
										@ApiParam(name = "data", value = "上传数据", required = true)
								@RequestParam(name = "data", required = true) String data) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUpload()--->formKey={}, data={}",formKey, data);
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			// The form definition is fetched here only to build the form options for each record.
			FormDefPo formDefPo = formDefRepository.getByFormKey(formKey);
			JSONArray jsonArray = JSONArray.fromObject(data);
			String saveMode = "table";
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			int amount = 0;
			for (Object obj : jsonArray) {
				if (JsonUtil.isEmpty(obj)) {
					continue;// 跳过空数据
				}
				// Each record is created and saved on its own, so records before a failing one
				// have already gone through save.
				DataObjectModel dataObject = boInstanceService.createDataObject(formBo.getBoCode(), boDefPo.getVersion(),
						obj.toString());
				dataObject.setCurUserId(ContextUtil.getCurrentUserId());
				dataObject.setPageVersion(0);
				dataObject.setFormOptions(FormDefDataBuilder.buildFormOptionData(formDefPo, ""));
				boInstanceService.save(saveMode, dataObject);
				amount++;
			}
			result.addVariable("amount", amount);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUpload"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Same per-record flow as saveUpload, with the form key and JSON array taken from the request
	 * body.
	 */
	@ApiOperation(value = "保存上传数据", notes = "保存上传数据",hidden=true,
			extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> saveUploadVo(@ApiParam(name = "dataTemplateRequestVo", value = "数据模板请求vo", required = true)
										@RequestBody(required = true) FormDataTemplateUpoadVo formDataTemplateUpoadVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUpload()--->formKey="+formDataTemplateUpoadVo.getFormKey()+", data=" +formDataTemplateUpoadVo.getData());
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formDataTemplateUpoadVo.getFormKey());
			FormDefPo formDefPo = formDefRepository.getByFormKey(formDataTemplateUpoadVo.getFormKey());
			JSONArray jsonArray = JSONArray.fromObject(formDataTemplateUpoadVo.getData());
			String saveMode = "table";
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			int amount = 0;
			for (Object obj : jsonArray) {
				if (JsonUtil.isEmpty(obj)) {
					continue;// 跳过空数据
				}
				DataObjectModel dataObject = boInstanceService.createDataObject(formBo.getBoCode(), boDefPo.getVersion(),
						obj.toString());
				dataObject.setCurUserId(ContextUtil.getCurrentUserId());
				dataObject.setPageVersion(0);
				dataObject.setFormOptions(FormDefDataBuilder.buildFormOptionData(formDefPo, ""));
				boInstanceService.save(saveMode, dataObject);
				amount++;
			}
			result.addVariable("amount", amount);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUploadVo"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Inserts or updates one instance. A non-empty pk is first looked up. If nothing is found, or
	 * pk is empty, a new instance is created from data. Otherwise data is merged into the loaded
	 * instance. The version parameter sets only the page version, default 0. The BO version is
	 * always the BO definition's current one.
	 */
	@ApiOperation(value = "保存表单数据", notes = "保存表单数据",hidden=true,
			extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<String> saveFormData(@ApiParam(name = "formKey", value = "表单key", required = true)
										@RequestParam(name = "formKey", required = true) String formKey,
										  @ApiParam(name = "boCode", value = "bo定义CODE", required = true)
										  @RequestParam(name = "boCode", required = true) String boCode,
										  @ApiParam(name = "pk", value = "实例ID", required = true)
								@RequestParam(name = "pk", required = true) String pk,
										  @ApiParam(name = "data", value = "数据", required = true)
								@RequestParam(name = "data", required = true) String data,
										  @ApiParam(name = "version", value = "版本号", required = false)
								@RequestParam(name = "version", required = false,defaultValue = "0") Integer version) {
		APIResult<String> result = new APIResult<String>();
		String saveType = "table";
		DataObjectModel dataObject = null;
		Integer boVersion = 0;
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUpload()--->formKey={}, boCode={}, pk={}, data={}, version={}",
					formKey, boCode, pk, data, version);
			FormDefPo formDefPo = formDefRepository.getByFormKey(formKey);
			FormBoPo formBo=formDefPo.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			boVersion = boDefPo.getVersion();
			// An empty pk skips the lookup, so dataObject stays null and a new instance is created
			// below.
			if (StringUtil.isNotEmpty(pk)) {
				dataObject = boInstanceService.getDataObject(saveType, pk, boCode, boVersion);
			}
			if (BeanUtils.isEmpty(dataObject)) {
				dataObject = boInstanceService.createDataObject(boCode, boVersion, data);
			} else {
				boInstanceService.mergerDataObject(dataObject, data);
			}
			// User, tenant and client IP are stamped on both new and merged instances before
			// saving.
			dataObject.setCurUserId(ContextUtil.getCurrentUserId());
			dataObject.setTenantId(ContextUtil.getCurrentTenantId());
			dataObject.setOptIp(RequestUtil.getIpAddr(super.getRequest()));
			dataObject.setPageVersion(version);
			dataObject.setFormOptions(FormDefDataBuilder.buildFormOptionData(formDefPo, data));
			boInstanceService.save(saveType, dataObject);
			// For a new instance, the id read here is the one it has after save.
			result.addVariable("id", dataObject.getId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.saveFormData"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Same insert-or-merge flow as saveFormData, with every value read from the request body.
	 */
	@ApiOperation(value = "保存表单数据", notes = "保存表单数据",
			extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> saveFormDataVo(@ApiParam(name = "dataTemplateRequestVo", value = "数据模板请求vo", required = true)
										@RequestBody(required = true) FormDataTemplateRequestVo formDataTemplateRequestVo) {
		APIResult<Void> result = new APIResult<Void>();
		String saveType = "table";
		DataObjectModel dataObject = null;
		Integer boVersion = 0;
		try {
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUpload()--->formKey="+formDataTemplateRequestVo.getFormKey()+", boCode=, "
					+formDataTemplateRequestVo.getBoCode()+", pk=, "+formDataTemplateRequestVo.getPk()+", data=, "
					+formDataTemplateRequestVo.getData()+", version="+formDataTemplateRequestVo.getVersion());
			FormDefPo formDefPo = formDefRepository.getByFormKey(formDataTemplateRequestVo.getFormKey());
			FormBoPo formBo=formDefPo.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			boVersion = boDefPo.getVersion();
			if (StringUtil.isNotEmpty(formDataTemplateRequestVo.getPk())) {
				dataObject = boInstanceService.getDataObject(saveType, formDataTemplateRequestVo.getPk(),
						formDataTemplateRequestVo.getBoCode(), boVersion);
			}
			if (BeanUtils.isEmpty(dataObject)) {
				dataObject = boInstanceService.createDataObject(formDataTemplateRequestVo.getBoCode(), boVersion,
						formDataTemplateRequestVo.getData());
			} else {
				boInstanceService.mergerDataObject(dataObject, formDataTemplateRequestVo.getData());
			}
			dataObject.setCurUserId(ContextUtil.getCurrentUserId());
			dataObject.setTenantId(ContextUtil.getCurrentTenantId());
			dataObject.setOptIp(RequestUtil.getIpAddr(super.getRequest()));
			dataObject.setPageVersion(formDataTemplateRequestVo.getVersion());
			dataObject.setFormOptions(FormDefDataBuilder.buildFormOptionData(formDefPo,
					formDataTemplateRequestVo.getData()));
			boInstanceService.save(saveType, dataObject);
			result.addVariable("id", dataObject.getId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.saveFormDataVo"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Like queryTreeData, but response_data is the body's data and the filter is a fresh
	 * DefaultQueryFilter, so no filter or paging comes from the request. The data is parsed before
	 * the try block, so a parsing failure is thrown to the caller instead of becoming an error
	 * result.
	 */
	@ApiOperation(value = "获取树形的格式", notes = "获取树形的格式")
	public APIResult<List<?>> findTreeData(@ApiParam(name = "formDefPo", value = "表单对象", required = true) @RequestBody(required = true) DataTemplateRequestVo dataTemplateRequestVo) {
		APIResult<List<?>> result = new APIResult<List<?>>();
		JSONObject responseData = JSONObject.fromObject(JacksonUtil.toMap(dataTemplateRequestVo.getData()));
		try {
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			// There is no empty check here. A missing formKey makes getString throw, and that is
			// reported under the form error code.
			String formKey=responseData.getString("formKey");
			FormDefPo formDef = formDefRepository.getMainByFormKey(formKey, true);
			FormBoPo formBo = formDef.getFormBo();
			String boCode=formBo.getBoCode();
			String mode=formDef.getMode();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			String pk=formbuilderStrategy.getPk(boCode, formBo.getBoId());
			String tableName = boCode.toUpperCase();
			boolean isSwitch = false;
			// In BO mode the table name takes the configured prefix. For other BO types the code
			// switches to the BO's data source alias, exactly as in queryTreeData.
			if (BoType.OBJECT.getValue().equalsIgnoreCase(boDefPo.getBoType())) {
				tableName = (mode.equals(FormMode.BO.key())
						? AppUtil.getProperty("business.table.profix", "T_", true) : "") + boCode.toUpperCase();
			} else {
				idataSource.setDataSource(boDefPo.getDsAlias());
				isSwitch = true;
			}
			responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
			responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, tableName);
			List<?> list = formDataTemplateRepository.queryDataTableList(queryFilter, responseData);
			if(isSwitch) {
				DbContextHolder.clearDataSource();
			}
			result.setData(list);
		} catch (Exception e) {
			// Cleared without a check, because the failure may have happened after the data source
			// switch.
			DbContextHolder.clearDataSource();
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
		}
		return result;
	}


}
