/*
 * Spring service for form print templates: paged listing, lookup by id, create-or-update from a
 * JSON payload, deletion, reading and saving a template's ranges, and rendering a template as PDF
 * into the HTTP response. Most methods build an APIResult, catch every exception and pass it to
 * setExceptionResult with the form error code, so failures come back inside the result rather than
 * being thrown. The two PDF methods share getData, which resolves the template's form key to a
 * form definition and its business object and builds the data map. They then hand that map to the
 * repository's preview, which writes to the response stream; the exporter and stream are closed in
 * finally.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IFormPrintTemplateMgrService;
import com.lc.ibps.form.api.IFormPrintTemplateService;
import com.lc.ibps.form.form.domain.FormPrintRange;
import com.lc.ibps.form.form.domain.FormPrintTemplate;
import com.lc.ibps.form.form.helper.FormDefDataBuilder;
import com.lc.ibps.form.form.pdf.util.PdfExporter;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormPrintRangePo;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormPrintRangeRepository;
import com.lc.ibps.form.form.repository.FormPrintTemplateRepository;
import com.lc.ibps.form.vo.FormPrintTemplatePdfRequestVo;
import com.lc.ibps.form.vo.FormPrintTemplateRequestVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "表单打印模版管理", value = "表单打印模版管理")
@Service
public class FormPrintTemplateProvider extends GenericProvider implements IFormPrintTemplateService,IFormPrintTemplateMgrService {

	/**
	 * Backs range and saveRange; the other injected members serve the template CRUD and the PDF
	 * path.
	 */
	@Resource
	private FormPrintRangeRepository formPrintRangeRepository;
	@Resource
	private FormPrintTemplateRepository formPrintTemplateRepository;
	@Resource
	private FormDefRepository formDefRepository;
	@Resource
	private BoDefRepository boDefRepository;
	/**
	 * Used only by getData to load a stored data object by key, create one from submitted JSON, or
	 * merge that JSON into a stored one.
	 */
	@Resource
	private DefaultBoInstanceService boInstanceService;

	@Override
	@ApiOperation(value = "表单打印模版列表(分页条件查询)数据", notes = "表单打印模版列表(分页条件查询)数据")
	public APIResult<APIPageList<FormPrintTemplatePo>> query(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<FormPrintTemplatePo>> result = new APIResult<APIPageList<FormPrintTemplatePo>>();
		try {
			// The parameters are logged as an empty string when the request has none; a null
			// request throws here and is turned into an error result by the catch below.
			logger.info("com.lc.ibps.form.provider.FormPrintTemplateProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : ""); 
			QueryFilter queryFilter = getQueryFilter(request);
			// The filter built from the request drives the repository query, and getAPIPageList
			// wraps the returned rows for the caller.
			List<FormPrintTemplatePo> formPrintTemplatePos = formPrintTemplateRepository.query(queryFilter);
			APIPageList<FormPrintTemplatePo> pageList = getAPIPageList(formPrintTemplatePos);
			result.setData(pageList);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""),e);
		}
		return result;
	}

	@Override
	@ApiOperation(value = "根据传入id查询", notes = "根据传入id查询，并返回表单打印模版信息")
	public APIResult<FormPrintTemplatePo> get(
			@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) String formPrintTemplateId) {
		APIResult<FormPrintTemplatePo> result = new APIResult<FormPrintTemplatePo>();
		try {
			logger.info("com.lc.ibps.form.provider.FormPrintTemplateProvider.get()--->formPrintTemplateId={}", formPrintTemplateId);
			FormPrintTemplatePo formPrintTemplate = formPrintTemplateRepository.get(formPrintTemplateId);
			result.setData(formPrintTemplate);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value = "保存表单打印模版信息", notes = "保存表单打印模版信息", 
		hidden=true,
		extensions = {
		@Extension(properties = {
			@ExtensionProperty(name = "submitCtrl", value = "Y") 
		})
	})
	@Signature
	public APIResult<Void> save(
			@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = false) @RequestParam(name = "formPrintTemplateId", required = false) String formPrintTemplateId,
			@ApiParam(name = "data", value = "业务数据模版信息", required = true) @RequestParam(name = "data", required = true) String data,
			@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) String formKey) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.FormPrintTemplateProvider.save()--->formPrintTemplateId={}, data={}, formKey={}", formPrintTemplateId, data, formKey);
			// An existing template is updated in place. The form key is set only when a new
			// template is created, so an update never changes which form a template belongs to.
			FormPrintTemplatePo po = formPrintTemplateRepository.get(formPrintTemplateId);
			if(BeanUtils.isEmpty(po)){
				po = new FormPrintTemplatePo();
				po.setFormKey(formKey);
			}
			
			// The data string is parsed into a map and wrapped as a JSONObject. Only "content" and
			// "name" are read; a missing name becomes the default "未命名模版".
			JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(data));
			po.setContent(JsonUtil.getString(jsonObject, "content"));
			po.setName(JsonUtil.getString(jsonObject, "name", "未命名模版"));
			// The po is wrapped in its domain object, and save persists it. The id is read from
			// the same po afterwards, so the caller gets whatever id the po carries after save
			// runs.
			FormPrintTemplate formPrintTemplate = formPrintTemplateRepository.newInstance(po);
			formPrintTemplate.save();
			result.addVariable("id", po.getId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.save"));
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value = "保存表单打印模版信息", notes = "保存表单打印模版信息", extensions = {
		@Extension(properties = {
			@ExtensionProperty(name = "submitCtrl", value = "Y") 
		})
	})
	@Signature
	public APIResult<Void> saveVo(@ApiParam(name = "formPrintTemplateRequestVo", value = "表单打印模板请求对象vo", required = true) @RequestBody(required = true) FormPrintTemplateRequestVo formPrintTemplateRequestVo){
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.FormPrintTemplateProvider.save()--->formPrintTemplateId={}, data={}, formKey={}", formPrintTemplateRequestVo.getFormPrintTemplateId(), formPrintTemplateRequestVo.getData(), formPrintTemplateRequestVo.getFormKey());
			String formPrintTemplateId = formPrintTemplateRequestVo.getFormPrintTemplateId();
			FormPrintTemplatePo po = null;
			// Unlike save, the lookup is skipped when no id is supplied, so an empty id always
			// creates a new template with the request's form key.
			if(BeanUtils.isNotEmpty(formPrintTemplateId)){
				po = formPrintTemplateRepository.get(formPrintTemplateId);
			}
			if(BeanUtils.isEmpty(po)){
				po = new FormPrintTemplatePo();
				po.setFormKey(formPrintTemplateRequestVo.getFormKey());
			}
			
			// Parsing and defaults match save: only "content" and "name" are taken from the data
			// JSON.
			JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(formPrintTemplateRequestVo.getData()));
			po.setContent(JsonUtil.getString(jsonObject, "content"));
			po.setName(JsonUtil.getString(jsonObject, "name", "未命名模版"));
			FormPrintTemplate formPrintTemplate = formPrintTemplateRepository.newInstance(po);
			formPrintTemplate.save();
			result.addVariable("id", po.getId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.saveVo"));
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
		}
		return result;
	}
	
	/**
	 * 
	 * <pre> 
	 * 描述：pdf 打印输入输出文件
	 * @param vo
	 * </pre>
	 */
	@ApiOperation(value = "pdf 打印输入输出文件", notes = "pdf 打印输入输出文件")
	public void pdf(@ApiParam(name = "formPrintTemplatePdfRequestVo", value = "表单打印模板请求对象vo", required = true) @RequestBody(required = true) FormPrintTemplatePdfRequestVo vo) {
		// This result is never returned or written. The method's output is the PDF bytes in the
		// response or, on failure, an HTTP status.
		APIResult<Void> result = new APIResult<Void>();
		PdfExporter pdfExporter = null;
		OutputStream os = null;
		// These fields are read before the try, so a null request body fails before any error
		// handling or stream cleanup.
		String formPrintTemplateId = vo.getFormPrintTemplateId();
		String formData = vo.getFormData();
		String pk = vo.getPk();
		try {
			logger.info("com.lc.ibps.form.provider.FormPrintTemplateProvider.pdf()--->formPrintTemplateId={}, formData={}, pk={}", formPrintTemplateId, formData, pk);
			FormPrintTemplatePo formPrintTemplatePo = formPrintTemplateRepository.get(formPrintTemplateId);
			// When the template id matches nothing, the message goes only into the unused local
			// result. The response is left without a body or content type, and finally does
			// nothing because os is still null.
			if(BeanUtils.isEmpty(formPrintTemplatePo)){
				result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.pdf"));
				return;
			}
			String formKey = formPrintTemplatePo.getFormKey();
			Map<String, Object> data = new HashMap<String, Object>();
			// A template without a form key renders with an empty data map instead of looking up
			// any form definition.
			if(BeanUtils.isNotEmpty(formKey)){
				data = getData(formKey, pk, formData);
			}
			// The stream is obtained before preview so the exporter can write the PDF directly
			// into the response.
			os = getResponse().getOutputStream();
			getResponse().setContentType("application/pdf");
			// preview writes into os and returns the exporter, which must stay open until finally
			// closes it.
			pdfExporter = formPrintTemplateRepository.preview(formPrintTemplatePo, data, os);
		} catch (Exception e) {
			// The void method returns no result: the failure reaches the caller as an error status
			// (unless the response was already committed) and through the log.
			this.setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
			getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// The document is closed before the stream is flushed and closed, so the exporter
			// finishes its output while the stream is still open.
			if(pdfExporter!=null){
				pdfExporter.closeDocument();
			}
			// Failures while flushing or closing are only logged, because the response may already
			// be partly sent.
			try {
				if (os != null) {
					os.flush();
					os.close();
					os = null;
					getResponse().flushBuffer();
				}
			} catch (Exception e1) {
				logger.error("/form/print/template/pdf", e1);
			}
		}
	}

	/**
	 * Same flow as pdf, except the result is returned. A missing template yields a message, and
	 * errors are recorded in the result with no change to the HTTP status.
	 */
	@ApiOperation(value = "pdf 打印输入", notes = "pdf 打印输入")
	public APIResult<Void> getPdf(
			@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) String formPrintTemplateId,
			@ApiParam(name = "formData", value = "业务数据模版信息") @RequestParam(name = "formData") String formData,
			@ApiParam(name = "pk", value = "业务主键") @RequestParam(name = "pk") String pk) {
		APIResult<Void> result = new APIResult<Void>();
		PdfExporter pdfExporter = null;
		OutputStream os = null;
		try {
			logger.info("com.lc.ibps.form.provider.FormPrintTemplateProvider.pdf()--->formPrintTemplateId={}, formData={}, pk={}", formPrintTemplateId, formData, pk);
			FormPrintTemplatePo formPrintTemplatePo = formPrintTemplateRepository.get(formPrintTemplateId);
			if(BeanUtils.isEmpty(formPrintTemplatePo)){
				result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.getPdf"));
				// Returning here still runs finally, but os is null, so nothing is flushed.
				return result;
			}
			String formKey = formPrintTemplatePo.getFormKey();
			Map<String, Object> data = new HashMap<String, Object>();
			if(BeanUtils.isNotEmpty(formKey)){
				data = getData(formKey, pk, formData);
			}
			os = getResponse().getOutputStream();
			getResponse().setContentType("application/pdf");
			pdfExporter = formPrintTemplateRepository.preview(formPrintTemplatePo, data, os);
		} catch (Exception e) {
			// Unlike pdf, the message comes from the i18n lookup and no 500 status is set.
			this.setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
		} finally {
			if(pdfExporter!=null){
				pdfExporter.closeDocument();
			}
			try {
				// Stream cleanup mirrors pdf; on success the PDF bytes are the real output, and
				// the returned result carries no data.
				if (os != null) {
					os.flush();
					os.close();
					os = null;
					getResponse().flushBuffer();
				}
			} catch (Exception e) {
				logger.error("/form/print/template/pdf", e);
			}
		}
		return result;
	}

	/**
	 * Builds the map the print template is filled with. Stored record data is preferred when a
	 * primary key is given, and the submitted form JSON is used otherwise.
	 */
	private Map<String, Object> getData(String formKey, String pk, String formData) throws Exception {
		FormDefPo formDefPo = formDefRepository.getMainByFormKey(formKey, true);
		// An empty map is returned when the form key has no main definition or the definition has
		// no business object binding, so printing still proceeds with no data.
		if(BeanUtils.isEmpty(formDefPo) || BeanUtils.isEmpty(formDefPo.getFormBo())){
			return new HashMap<String, Object>();
		}
		// Code and version come from the bound business object definition and select which data
		// object schema is loaded or created.
		BoDefPo boDefPo = boDefRepository.get(formDefPo.getFormBo().getBoId());
		DataObjectModel dataObject = null;
		String code = boDefPo.getCode();
		// Stored data is always read with the fixed save type "table".
		String saveType = "table";
		Integer version = boDefPo.getVersion();
		// With a key, the stored record is loaded. If JSON was also sent, it is merged into the
		// record, or used to create one when nothing is stored. For example, pk "1" with empty
		// formData prints the stored record unchanged.
		if (BeanUtils.isNotEmpty(pk)) {
			dataObject = boInstanceService.getDataObject(saveType, pk, code, version);
			if (BeanUtils.isNotEmpty(formData)) {
				if (BeanUtils.isEmpty(dataObject)) {
					dataObject = boInstanceService.createDataObject(code, version, formData);
				} else {
					boInstanceService.mergerDataObject(dataObject, formData);
				}
			}
			// The raw formData is replaced by the data object's JSON, or by null when neither a
			// stored record nor submitted JSON exists.
			formData = BeanUtils.isNotEmpty(dataObject) ? dataObject.getData() : null;
		}
		// Without a pk, the submitted formData reaches this builder unchanged.
		return FormDefDataBuilder.getFormData(formData, formDefPo, false);
	}

	@Override
	@ApiOperation(value = "表单打印模版范围", notes = "表单打印模版范围")
	public APIResult<String> range(
			@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) String formPrintTemplateId) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.info("com.lc.ibps.form.provider.FormPrintTemplateProvider.range()--->formPrintTemplateId={}", formPrintTemplateId);
			// The template's range values are joined into one comma-separated string.
			List<FormPrintRangePo> list = formPrintRangeRepository.findByTemplateId(formPrintTemplateId);
			StringBuffer sb = new StringBuffer();
			String appendToken = ",";
			String range = "";
			if(BeanUtils.isNotEmpty(list)){
				for(FormPrintRangePo formPrintRangePo : list){
					sb.append(formPrintRangePo.getRange()).append(appendToken);
				}
				// The trailing separator is removed: ranges "a" and "b" build "a,b," and become
				// "a,b". An empty or null list leaves range as "".
				range = sb.substring(0, sb.length() - appendToken.length());
			}
			result.setData(range);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value = "保存表单模版使用范围信息", notes = "保存表单模版使用范围信息", extensions = {
		@Extension(properties = {
			@ExtensionProperty(name = "submitCtrl", value = "Y") 
		})
	})
	@Signature
	public APIResult<Void> saveRange(
			@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) String formPrintTemplateId,
			@ApiParam(name = "range", value = "范围", required = true) @RequestParam(name = "range", required = true) String range) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.FormPrintTemplateProvider.saveRange()--->formPrintTemplateId={}， range={}", formPrintTemplateId, range); 
			// The range string is passed as received to the domain object's save together with the
			// template id.
			FormPrintRange formPrintRange = formPrintRangeRepository.newInstance();
			formPrintRange.save(formPrintTemplateId, range);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.saveRange"));
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value = "删除表单打印模版记录", notes = "删除表单打印模版记录", extensions = {
		@Extension(properties = {
			@ExtensionProperty(name = "submitCtrl", value = "Y") 
		})
	})
	@Signature
	public APIResult<Void> remove(
			@ApiParam(name = "formPrintTemplateIds", value = "表单打印模版id数组", required = true) @RequestParam(name = "formPrintTemplateIds", required = true) String[] formPrintTemplateIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The ids are logged as an array string, or as "" when none are given.
			logger.info("com.lc.ibps.form.provider.FormPrintTemplateProvider.remove()--->formPrintTemplateIds={}", BeanUtils.isNotEmpty(formPrintTemplateIds) ? Arrays.toString(formPrintTemplateIds) : ""); 
			// A fresh domain instance deletes every template whose id is in the array.
			FormPrintTemplate formPrintTemplate = formPrintTemplateRepository.newInstance();
			formPrintTemplate.deleteByIds(formPrintTemplateIds);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.remove"));
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
		}
		return result;
	}
	
}
