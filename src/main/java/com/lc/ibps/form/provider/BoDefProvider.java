/*
 * Exposes business-object definition operations as API endpoints: lookups by id, code, code and
 * version, or form key; paged queries; save and main-version switching; deletion, copying and
 * categorising; zip import and export; and building or syncing physical tables. Most endpoints
 * load or build a BoDefPo through BoDefRepository or BoDefBuilder, hand writes to a BoDef domain
 * object from boDefRepository.newInstance, and return an APIResult in which exceptions become an
 * ERROR_FORM_BO error through setExceptionResult. Private helpers walk a definition and its
 * sub-definitions recursively: findTable gathers table metadata, fillDsName adds datasource names,
 * and canDelete collects blocking relations before remove deletes anything. Table lookups by
 * datasource alias are followed by DbContextHolder.clearDataSource.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.bo.constants.BoState;
import com.lc.ibps.api.bo.model.IBoDef;
import com.lc.ibps.api.form.model.IFormDef;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.domain.BoDef;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.vo.TreeVo;
import com.lc.ibps.base.bo.repository.BoAttributeRepository;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;
import com.lc.ibps.base.bo.strategy.BoDefStrategyFactory;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.ZipUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.form.api.IBoDefMgrService;
import com.lc.ibps.form.api.IBoDefService;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.service.IBoRemoveService;
import com.lc.ibps.form.vo.BoDefRequestVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * 业务对象定义 api provider
 */
@Api(tags = { "业务对象定义" }, value = "业务对象定义管理")
@Service
public class BoDefProvider extends GenericProvider implements IBoDefService, IBoDefMgrService {
	// Main store for definitions; it also supplies the BoDef domain instances that carry out every
	// write in this provider.
	@Resource
	private BoDefRepository boDefRepository;
	// Used only by getByFormKey, to resolve a form key to the form-to-object link that holds the
	// business object id.
	@Resource
	private FormDefRepository formDefRepository;

	// Lists datasources for findDatasource and resolves a definition's datasource alias to a
	// display name in fillDsName.
	@Resource
	private IDataSource iDataSource;

	// Used only by checkAttrCode, which looks up a single attribute by the id it is given.
	@Resource
	private BoAttributeRepository boAttributeRepository;

	// Default table metadata, used whenever no datasource alias is supplied; queryTable and
	// findTable replace it with alias-specific metadata from TableMetaUtil when an alias is
	// present.
	@Resource
	private BaseTableMeta tableMeta;

	// Returns the configured table-name prefix from the business.table.profix property, with "T_"
	// as the fallback value passed to AppUtil.getProperty.
	@ApiOperation(value = "查询业务对象表前缀", notes = "查询业务对象表前缀")
	@Override
	public APIResult<String> getTableProfix(){
		APIResult<String> result = new APIResult<String>();
		try {
			String profix = AppUtil.getProperty("business.table.profix", "T_", true);
			result.setData(profix);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}

	// Plain lookup by primary id with no datasource-name enrichment, unlike getJson and manage;
	// the debug log writes an empty string in place of an empty id.
	@ApiOperation(value = "根据Id查询业务对象定义信息", notes = "根据传入id查询，并返回业务对象定义信息")
	@Override
	public APIResult<BoDefPo> get(@ApiParam(name = "boDefId", value = "业务对象定义id", required = true) @RequestParam(name = "boDefId", required = true) String boDefId) {
		APIResult<BoDefPo> result = new APIResult<BoDefPo>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.get()--->params={}", StringUtil.isNotEmpty(boDefId)?boDefId:"");
			BoDefPo boDefPo = boDefRepository.get(boDefId);
			result.setData(boDefPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}

	// Looks up by code alone; getByCodeVersion below picks a specific version of the same code.
	@ApiOperation(value = "根据编码查询业务对象定义信息", notes = "根据传入编码查询，并返回业务对象定义信息")
	@Override
	public APIResult<BoDefPo> getByCode(@ApiParam(name = "boCode", value = "业务对象定义编码", required = true) @RequestParam(name = "boCode", required = true) String boCode) {
		APIResult<BoDefPo> result = new APIResult<BoDefPo>();
		try {
			BoDefPo boDefPo = boDefRepository.getByCode(boCode);
			result.setData(boDefPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}

	// Same as getByCode, but passes the required version number to the repository so one
	// particular version is returned.
	@ApiOperation(value = "根据编码查询业务对象定义信息", notes = "根据传入编码查询，并返回业务对象定义信息")
	@Override
	public APIResult<BoDefPo> getByCodeVersion(@ApiParam(name = "boCode", value = "业务对象定义编码", required = true) @RequestParam(name = "boCode", required = true) String boCode,@ApiParam(name = "boVersion", value = "业务对象定义版本", required = true) @RequestParam(name = "boVersion", required = true) Integer boVersion) {
		APIResult<BoDefPo> result = new APIResult<BoDefPo>();
		try {
			BoDefPo boDefPo = boDefRepository.getByCode(boCode, boVersion);
			result.setData(boDefPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}

	// Paged listing limited to main versions, with each row annotated with how many versions exist
	// for its code.
	@ApiOperation(value = "查询业务对象定义列表(分页条件查询)数据", notes = "查询业务对象定义列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<BoDefPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) throws Exception {
		APIResult<APIPageList<BoDefPo>> result = new APIResult<APIPageList<BoDefPo>>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters())?request.getParameters().toString():"");
			QueryFilter queryFilter = getQueryFilter(request);
			// Forces is_main_ = Y on top of the client's filters, so every code appears once, as
			// its main version, even when several versions exist.
			queryFilter.addFilter("is_main_", "Y", QueryOP.EQUAL);
			List<BoDefPo> list = boDefRepository.query(queryFilter);

			// Adds one extra repository call per returned row to count versions of that code; a
			// page of 20 rows costs 20 additional count queries.
			for(BoDefPo boDef:list){
				boDef.setVersionCount(boDefRepository.getVersionCountCode(boDef.getCode()));
			}

			APIPageList<BoDefPo> pageList = getAPIPageList(list);
			result.setData(pageList);
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}


	// Unlike query, this adds no is_main_ filter, so every version of the requested code is
	// returned; the code request parameter becomes an exact match on code_.
	@ApiOperation(value = "根据对象编码查询业务对象定义列表数据", notes = "根据对象编码查询业务对象定义列表数据")
	@Override
	public APIResult<APIPageList<BoDefPo>> queryByCode(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) throws Exception {
		APIResult<APIPageList<BoDefPo>> result = new APIResult<APIPageList<BoDefPo>>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.queryByCode()--->params={}", BeanUtils.isNotEmpty(request.getParameters())?request.getParameters().toString():"");
			QueryFilter queryFilter = getQueryFilter(request);
			List<APIRequestParameter> params = request.getParameters();
			if(BeanUtils.isNotEmpty(params)){
				for(APIRequestParameter apiRequestParameter:params){
					// Each parameter with key "code" adds its own equality filter, so repeating
					// the key with two different values combines both conditions on the same
					// column.
					if("code".equals(apiRequestParameter.getKey())){
						queryFilter.addFilter("code_", apiRequestParameter.getValue(),
								QueryOP.EQUAL);
					}
				}
			}
			List<BoDefPo> boDefList = boDefRepository.query(queryFilter);
			APIPageList<BoDefPo> pageList = getAPIPageList(boDefList);
			result.setData(pageList);
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}

	// Loads the definition by id, fills datasource names throughout its sub-definition tree, and
	// serialises it with the JSON strategy, returning the text rather than the object.
	@ApiOperation(value = "管理业务对象定义信息", notes = "管理对象定义数据")
	@Override
	public APIResult<String> manage(@ApiParam(name = "boDefId", value = "业务对象定义id", required = true) @RequestParam(name = "boDefId", required = true) String boDefId) throws Exception {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.manage()--->params={}", StringUtil.isNotEmpty(boDefId)?boDefId:"");
			BoDefPo po = boDefRepository.getByDefId(boDefId);
			fillDsName(po);

			// The strategy is chosen by DataFormat.JSON, so the returned string is whatever the
			// JSON strategy's load produces for the enriched definition.
			BoDefStrategy boDefStrategy = BoDefStrategyFactory.get(DataFormat.JSON);
			String json = boDefStrategy.load(po);
			result.setData(json);
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}

	// Same loading and datasource-name enrichment as manage, but returns the BoDefPo object itself
	// instead of a serialised string.
	@ApiOperation(value = "业务对象定义明细信息", notes = "业务对象明细信息")
	@Override
	public APIResult<BoDefPo> getJson(@ApiParam(name = "boDefId", value = "业务对象定义id", required = true) @RequestParam(name = "boDefId", required = true) String boDefId) throws Exception {
		APIResult<BoDefPo> result = new APIResult<BoDefPo>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.getJson()--->boDefId={}",boDefId);
			BoDefPo boDefPo=boDefRepository.getByDefId(boDefId);
			fillDsName(boDefPo);
			result.setData(boDefPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}

	// Builds a BoDefPo from the submitted boDefs text through BoDefBuilder.buildFromDB without
	// persisting anything; saveType defaults to "save" when the parameter is absent.
	@ApiOperation(value = "构建Po对象", notes = "构建Po对象")
	@Override
	public APIResult<BoDefPo> getJsonByTbl(@ApiParam(name = "boDefs", value = "业务对象json数据", required = true) @RequestParam(name = "boDefs", required = true) String boDefs,@ApiParam(name = "saveType", value = "保存类型", required = false) @RequestParam(name = "saveType", required = false,defaultValue="save") String saveType) throws Exception {
		APIResult<BoDefPo> result = new APIResult<BoDefPo>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.save()--->boDefId=" + boDefs + ",saveType=" + saveType);
			BoDefPo boDef=BoDefBuilder.buildFromDB(boDefs, saveType);
			result.setData(boDef);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}

	// Request-body variant of getJsonByTbl; the delegated call's result replaces the local one, so
	// the catch here only handles failures raised outside that call, such as a null body.
	@ApiOperation(value = "构建Po对象", notes = "构建Po对象")
	@Override
	public APIResult<BoDefPo> getJsonByTblVo(@ApiParam(name = "boDefRequestVo", value = "业务对象定义子对象json数据", required = true) @RequestBody(required = true) BoDefRequestVo boDefRequestVo) {
		APIResult<BoDefPo> result = new APIResult<BoDefPo>();
		try {
			// A blank saveType becomes "save", matching the default of the request-parameter form.
			result = this.getJsonByTbl(boDefRequestVo.getBoDefs(), StringUtil.isNotBlank(boDefRequestVo.getSaveType()) ? boDefRequestVo.getSaveType() : "save");
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}

	// Makes the given definition id the main version of its code; the work happens in the domain
	// object's setMainVersion, and the id is echoed back as the boDefId variable.
	@ApiOperation(value = "设置主版本", notes = "设置主版本", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Signature
	@Override
	public APIResult<Void> setMainVersion(@ApiParam(name = "boDefId", value = "业务对象定义id", required = true) @RequestParam(name = "boDefId", required = true) String boDefId) throws Exception {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.setMainVersion()--->params={}",boDefId);
			BoDef boDef =  boDefRepository.newInstance();
			boDef.setMainVersion(boDefId);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.setMainVersion"));
			result.addVariable("boDefId", boDefId);
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}

	// Builds a definition from the submitted text and saves it through the domain object,
	// returning the id read from the po as the bodefId variable (lower-case d).
	@ApiOperation(value = "保存业务对象信息", notes = "保存业务对象信息", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Signature
	@Override
	public APIResult<Void> saveVo(@ApiParam(name = "boDefRequestVo", value = "业务对象定义子对象json数据", required = true) @RequestBody(required = true) BoDefRequestVo boDefRequestVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.save()--->boDefs=" + boDefRequestVo.getBoDefs() + ",saveType=" + boDefRequestVo.getSaveType());
			// Unlike getJsonByTblVo, which falls back to "save", a blank saveType here is
			// rejected; the thrown BaseException is turned into an error result by the catch
			// below.
			if (StringUtil.isBlank(boDefRequestVo.getSaveType())) {
				throw new BaseException("saveType is not be null");
			}
			BoDefPo po=BoDefBuilder.build(boDefRequestVo.getBoDefs(),boDefRequestVo.getSaveType());
			BoDef boDef =  boDefRepository.newInstance(po);
			boDef.save();
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.saveVo"));
			result.addVariable("bodefId", po.getId());
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}

	// The returned flag is inverted relative to the name: data is false when the stored state
	// equals BoState.NEW and true for any other state.
	@ApiOperation(value = "查询是否新对象", notes = "查询是否新对象")
	@Override
	public APIResult<Boolean> isNew(@ApiParam(name = "boDefId", value = "业务对象定义Id", required = true) @RequestParam(name = "boDefId", required = true) String boDefId) throws Exception {
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.isNew()--->boDefId=" + boDefId);
			BoDefPo boDefPo=boDefRepository.getByDefId(boDefId);
			// If getByDefId returns null for the id, getState throws a NullPointerException, which
			// the catch reports as an ERROR_FORM_BO result.
			if(BoState.NEW.getValue().equals(boDefPo.getState())){
				result.setData(false);
				result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.isNew.error"));
			}else{
				result.setData(true);
				result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.isNew"));
			}
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}

	// Deletes definitions only when none of the requested ids has blocking relations; rmType
	// defaults to "all" and clean to false, and both are passed unchanged to the domain
	// deleteByIds.
	@ApiOperation(value = "批量删除业务对象定义", notes = "批量删除业务对象定义", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Signature
	@Override
	public APIResult<Void> remove(@ApiParam(name = "boDefIds", value = "业务对象定义Id数组", required = true) @RequestParam(name = "boDefIds", required = true) String[] boDefIds,@ApiParam(name = "rmType", value = "删除方式", required = false) @RequestParam(name = "rmType", required = false,defaultValue = "all") String rmType,@ApiParam(name = "是否清除", value = "是否清除", required = false) @RequestParam(name = "clean", required = false,defaultValue="false") boolean clean) throws Exception {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.remove()--->boDefIds=" + boDefIds+",rmType="+rmType+",clean="+clean);
			Map<String,String> map = canDelete(boDefIds);
			// A non-empty message means at least one id is blocked, and then nothing is deleted;
			// the ids that would have passed are returned as the comma-joined canDeleteBoIds
			// variable and the message goes into the cause.
			if(StringUtil.isNotEmpty(map.get("message"))) {
				result.addVariable("canDeleteBoIds",map.get("canDeleteBoIds"));
				result.setCause(map.get("message"));
			}else{
				// Reached only when every id passed canDelete, so the whole array is deleted in a
				// single deleteByIds call.
				BoDef boDef =  boDefRepository.newInstance();
				boDef.deleteByIds(rmType,clean,boDefIds);
				result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.remove"));
			}
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}

	// Data true means the code can be used; it is false only when isMain is "Y" in any letter case
	// and the repository reports the code already exists for another definition.
	@ApiOperation(value = "检查是否重复标识", notes = "检查是否重复标识")
	@Override
	public APIResult<Boolean> checkCode(@ApiParam(name = "boDefId", value = "业务对象定义Id", required = true) @RequestParam(name = "boDefId", required = true) String boDefId,@ApiParam(name = "boCode", value = "业务对象编码", required = true) @RequestParam(name = "boCode", required = true) String boCode,@ApiParam(name = "isMain", value = "", required = true) @RequestParam(name = "isMain", required = true) String isMain) throws Exception {
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.checkCode()--->boDefId=" + boDefId +",boCode="+boCode+",isMain="+isMain);
			boolean isExists=boDefRepository.isExistsCode(boCode,isMain,boDefId);
			// For any isMain other than "Y" the answer is always true, even when the code exists,
			// since non-main versions share the code of their main version.
			if(isMain.equalsIgnoreCase("Y")&&isExists){
				result.setData(false);
			}else{
				result.setData(true);
			}
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO
					.getCode() + ""), e);
		}
		return result;
	}

	// Looks up a business attribute by the given id: data is false when an attribute is found and
	// true when none is; an empty id, the default, leaves data unset.
	@ApiOperation(value = "检查业务对象是否存在", notes = "检查业务对象是否存在")
	@Override
	public APIResult<Boolean> checkAttrCode(@ApiParam(name="boDefId",value="业务对象定义Id",required=false)@RequestParam(name="boDefId",required=false,defaultValue="")String boDefId) throws Exception {
		APIResult<Boolean> result=new APIResult<Boolean>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.checkCode()--->boDefId="+boDefId);
			if(StringUtil.isNotEmpty(boDefId)){
				BoAttributePo po=boAttributeRepository.get(boDefId);
				if(BeanUtils.isNotEmpty(po)){
					result.setData(false);
				} else{
					result.setData(true);
				}
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}

	// Loads the definition and asks its domain object to create the physical table for it; the
	// table structure itself comes from the domain's genBoTable.
	@ApiOperation(value = "创建业务对象的物理表和相应信息记录", notes = "创建业务对象的物理表和相应信息记录", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Signature
	@Override
	public APIResult<Void> genBOTable(@ApiParam(name = "boDefId", value = "业务对象定义Id", required = true) @RequestParam(name = "boDefId", required = true) String boDefId) throws Exception {
		APIResult<Void> result=new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.genBoTable()--->param=" + boDefId);
			BoDefPo po=boDefRepository.getByDefId(boDefId);
			BoDef boDef = boDefRepository.newInstance(po);
			boDef.genBoTable();
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.genBOTable"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}
	// Works in the opposite direction to genBOTable: reads the existing tables for the definition
	// and each of its sub-definitions, updates the definition from them, and saves it.
	@ApiOperation(value = "同步外部数据表结构", notes = "同步外部数据表结构", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Signature
	@Override
	public APIResult<Boolean> syncBoTable(@ApiParam(name = "boDefId", value = "业务对象定义Id", required = true) @RequestParam(name = "boDefId", required = true) String boDefId) throws Exception {
		APIResult<Boolean> result=new APIResult<Boolean>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.syncBoTable()--->param=" + boDefId);
			BoDefPo po = boDefRepository.getByDefId(boDefId);
			
			// Filled by findTable with one Table per definition id, keyed by the same ids that
			// updateFromTable will look up.
			Map<String, Table> tableMap = new HashMap<String, Table>();
			// If any table in the tree is missing, findTable throws before updateFromTable or save
			// run, so a partial sync is never saved.
			this.findTable(po,tableMap);
			
			BoDefBuilder.updateFromTable(po, tableMap);
			BoDef boDef = boDefRepository.newInstance(po);
			boDef.save();
			
			result.setData(true);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.syncBoTable"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}
	// Resolves the definition by id first and by code only when the id is empty; when both are
	// empty po stays null and is still passed to buildBoTree.
	@ApiOperation(value = "获取bo树", notes = "获取bo树")
	@Override
	public APIResult<List<TreeVo>> getBoTree(@ApiParam(name="boDefId",value="业务对象定义Id",required=false)@RequestParam(name="boDefId",required=false) String boDefId,@ApiParam(name="code",value="业务对象定义编码",required=false)@RequestParam(name="code",required=false) String code) throws Exception {
		APIResult<List<TreeVo>> result =new APIResult<List<TreeVo>>();
		try {

			logger.debug("com.lc.ibps.form.provider.BoDefProvider.getBoTree()--->param={ boDefId="+boDefId+",code="+code+" }");
			BoDefPo po=null;
			if(StringUtil.isNotEmpty(boDefId)){
				po=boDefRepository.getByDefId(boDefId);
			}else if(StringUtil.isNotEmpty(code)){
				po=boDefRepository.getByCode(code);
			}
			List<TreeVo> treeList=BoDefBuilder.buildBoTree(po,"0");
			result.setData(treeList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}
	// Fetches every definition whose id is in the list in one repository call; order and missing
	// ids follow the repository's findByIds.
	@ApiOperation(value = "业务对象定义列表", notes = "业务对象定义列表")
	@Override
	public APIResult<List<BoDefPo>> queryBoDefByIds(@ApiParam(name="boDefIds",value="业务对象定义Id数组",required=true)@RequestParam(name="boDefIds",required=true) List<String> boDefIds) throws Exception {
		APIResult<List<BoDefPo>> result=new APIResult<List<BoDefPo>>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.queryBoDefByIds()--->param={ boDefIds="+boDefIds+" }");
			List<BoDefPo> boDefList=boDefRepository.findByIds(boDefIds);
			result.setData(boDefList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}

	// Passes "sub" as the direction argument of findById; findBoDefByPid below uses the same call
	// with "up".
	@ApiOperation(value = "查询下一级业务对象定义", notes = "查询下一级业务对象定义")
	@Override
	public APIResult<List<BoDefPo>> findBoDefBySid(@ApiParam(name="boDefId",value="业务对象定义Id",required=true)@RequestParam(name="boDefId",required=true) String boDefId) throws Exception {
		APIResult<List<BoDefPo>> result=new APIResult<List<BoDefPo>>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.findBoDefBySid()--->params={ boDefId="+boDefId+" }");
			List<BoDefPo> bodefList=boDefRepository.findById(boDefId, "sub");
			result.setData(bodefList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}

	// Mirror of findBoDefBySid, asking findById for the "up" direction from the given definition.
	@ApiOperation(value = "查询上一级业务对象定义", notes = "查询上一级业务对象定义")
	@Override
	public APIResult<List<BoDefPo>> findBoDefByPid(@ApiParam(name="boDefId",value="业务对象定义Id",required=true)@RequestParam(name="boDefId",required=true) String boDefId) throws Exception {
		APIResult<List<BoDefPo>> result=new APIResult<List<BoDefPo>>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.findBoDefByPid()--->params={ boDefId="+boDefId+" }");
			List<BoDefPo> bodefList=boDefRepository.findById(boDefId, "up");
			result.setData(bodefList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}

	// Streams a zip of the selected definitions straight to the response, so there is no
	// APIResult; failures are only logged, and the temporary directory and zip are removed in the
	// finally block.
	@ApiOperation(value = "导出业务对象定义", notes = "导出业务对象定义")
	@Override
	public void exportBo(@ApiParam(name="boDefIds",value="业务对象定义Id数组",required=true,example="333:111:222,333:111;555:222;666;444\r\n" +
			"逗号作为列表boDefIds的分隔符；冒号作为业务对象上下级分隔符，顺序分别是当前对象:上级对象:下对象,共三段；分号作为某级别对象复数的分隔符，例如两个子级业务对象等")@RequestParam(name="boDefIds",required=true) List<String> boDefIds) throws Exception {
		// Declared outside the try so the finally block can tell how far the export got: null
		// means no temporary path was created yet.
		String realFilePath = null,zipFilePath = null;
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.exportBo()--->params={ boDefIds="+boDefIds+" }");
			// Temporary files go under the application's temp path, in a directory named boDef_
			// plus a fresh unique id so concurrent exports do not collide.
			String rootRealPath = AppFileUtil.getRealPath("/" + AppFileUtil.TEMP_PATH);
			String uuid = UniqueIdUtil.getId();
			String fileName = "boDef_" + uuid;
			realFilePath = rootRealPath + File.separator + fileName;
			boDefRepository.exportBo(boDefIds, realFilePath);

			// The zip is written next to the directory under the same base name, which is why the
			// zip path below is rebuilt from rootRealPath and fileName.
			ZipUtil.zip(realFilePath, true);

			//zip file path
			String zipFileName = fileName + ".zip";
			// For example, a directory boDef_123 produces boDef_123.zip in the same temp folder,
			// downloaded under that file name.
			zipFilePath = rootRealPath + File.separator + zipFileName;
			RequestUtil.downLoadFile(getRequest(), getResponse(), zipFilePath, zipFileName);

		}catch(Exception e) {
			logger.error("/bo/def/exportBo", e);
		}finally {
			// The directory is removed whenever its path was computed, even when the repository
			// export or zipping failed part way through.
			if(realFilePath != null) {
				File boDir = new File(realFilePath);
				if(boDir.exists()) {
					FileUtil.deleteDir(boDir);
				}
				// The zip path is only set after zipping succeeds, so this check skips zip removal
				// when the export stopped earlier.
				if(zipFilePath != null) {
					File boZip = new File(zipFilePath);
					if(boZip.exists()) {
						FileUtil.deleteFile(zipFilePath);
					}
				}
			}
		}

	}

	// Unzips the uploaded file to a temporary directory, lets the domain object import definitions
	// from it, and removes the directory afterwards whatever the outcome.
	@ApiOperation(value = "导入业务对象定义", notes = "导入业务对象定义", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Signature
	@Override
	public APIResult<Void> importBo(@ApiParam(name = "file", value = "业务对象定义文件", required = true) @RequestParam(name = "file", required = true) MultipartFile file) throws Exception {
		APIResult<Void> result =new APIResult<Void>();
		String unZipFilePath = null;
		try {
			// Logs the upload size, or 0 when no file object is present.
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.importBo()--->file={}", BeanUtils.isNotEmpty(file)?file.getSize():0);
            unZipFilePath = AppFileUtil.unZipFile(file);

			//导入
			BoDef boDef =  boDefRepository.newInstance();
			boDef.importBo(unZipFilePath);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.importBo"));
		} catch  (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		} finally {
			// Cleanup errors are swallowed so they never replace the import result; if unzipping
			// failed, unZipFilePath is null, new File throws, and that exception is swallowed here
			// too.
			try {
				File boDir = new File(unZipFilePath);
				if(boDir.exists()) {
					FileUtil.deleteDir(boDir);
				}
			}catch(Exception e) {

			}
		}
		return result;

	}

	// Applies the client's query filter plus the STATUS=actived parameter and returns the
	// datasources found by iDataSource.
	@ApiOperation(value = "获取已存在的表信息", notes = "获取已存在的表信息")
    @Override
	public APIResult<List<DataSourceVo>> findDatasource(@ApiParam(name = "request", value="传入查询请求json字符串", required = true)@RequestBody(required = true)APIRequest request) throws Exception {
		APIResult<List<DataSourceVo>> result=new APIResult<List<DataSourceVo>>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.queryByCode()--->params={}", BeanUtils.isNotEmpty(request.getParameters())?request.getParameters().toString():"");
			QueryFilter queryFilter = getQueryFilter(request);
			queryFilter.addParamsFilter("STATUS", "actived");
			List<DataSourceVo> dataSourceList = iDataSource.findDataSources(queryFilter);
			result.setData(dataSourceList);
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

    // Body-based variant that pulls tableName and dsAlias out of the request parameters and
    // delegates to the parameter-based queryTable below.
    @ApiOperation(value = "获取表信息", notes = "获取表信息，不分页")
	@Override
	public APIResult<APIPageList<Table>> queryTable(@ApiParam(name = "request", value="传入查询请求json字符串", required = true)@RequestBody(required = true) APIRequest request) throws Exception {
		String tableName = request.getParameter("tableName");
		String dsAlias = request.getParameter("dsAlias");
		return queryTable(tableName, dsAlias);
	}

	// Lists tables matching tableName from the default metadata or from the datasource named by
	// dsAlias, wrapped in a page list even though nothing is paged.
	@ApiOperation(value = "获取表信息", notes = "获取表信息，不分页")
	@Override
	public APIResult<APIPageList<Table>> queryTable(@ApiParam(name = "tableName", value = "表名", required = false) @RequestParam(name = "tableName", required = false, defaultValue = "") String tableName,
									  @ApiParam(name = "dsAlias", value = "数据源别名", required = false) @RequestParam(name = "dsAlias", required = false, defaultValue = "") String dsAlias) throws Exception {
		APIResult<APIPageList<Table>> result=new APIResult<APIPageList<Table>>();

		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.queryTable()--->params={tableName=" + tableName + ",dsAlias=" + dsAlias + "}");
			BaseTableMeta meta = tableMeta;
			// An empty alias, the default, keeps the injected tableMeta; any other alias switches
			// to metadata for that datasource.
			if(StringUtil.isNotEmpty(dsAlias)){
				meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
			}
			List<Table> list = meta.getTableModelByName(tableName);

			APIPageList<Table> tableList = getAPIPageList(list);
			result.setData(tableList);
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		} finally {
			// Runs on success and on failure so a datasource selected during the lookup does not
			// stay on DbContextHolder for later work on this thread.
			DbContextHolder.clearDataSource();
		}

		return result;
	}

	// Assigns every listed definition to the category typeId in one domain call.
	@ApiOperation(value = "设置分类", notes = "设置分类", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Signature
	@Override
	public APIResult<Void> setCategory(@ApiParam(name = "typeId", value = "分类类型Id", required = true) @RequestParam(name = "typeId", required = true) String typeId,@ApiParam(name="boDefIds",value="业务对象定义Id数组",required=true) @RequestParam(name="boDefIds",required=true) List<String> boDefIds) throws Exception{
		APIResult<Void> result =new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.setCategory()--->params={ typeId= "+ typeId +" ,boDefIds= "+ boDefIds +" }");
			BoDef boDefDomain = boDefRepository.newInstance();
			boDefDomain.updateDefineType(typeId, boDefIds);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.setCategory"));
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

	// Copies a definition under a new code and name, optionally cascading to sub-definitions, and
	// passes the current user's id to the domain copy.
	@ApiOperation(value = "复制业务对象", notes = "复制业务对象", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Signature
	@Override
	public APIResult<Void> copy(@ApiParam(name="boDefId",value="业务对象Id",required=true)@RequestParam(name="boDefId",required=true) String boDefId,
								@ApiParam(name="boCode",value="业务对象编码,",required=true)@RequestParam(name="boCode",required=true) String boCode,
								@ApiParam(name="defName",value="业务对象名称",required=true)@RequestParam(name="defName",required=true) String defName,
								@ApiParam(name="cascade",value="是否级联复制",required=false)@RequestParam(name="cascade",required=false,defaultValue = "false") boolean cascade
	) throws Exception{
		APIResult<Void> result =new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.setCategory()--->params={ boDefId= "+ boDefId +" ,boCode= "+ boCode +" ,defName="+defName+" ,cascade="+cascade+" }");
			BoDef boDefDomain = boDefRepository.newInstance();
			boDefDomain.copy(boDefId, boCode, defName, cascade, ContextUtil.getCurrentUserId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.copy"));
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 递归查找业务对象及其各层子对象对应的表结构，以对象id为键放入Map
	 *
	 * @param po
	 * @param tableMap
	 */
	private void findTable(BoDefPo po, Map<String, Table> tableMap) {
		// The alias is read per node, so each sub-definition's table is looked up in its own
		// datasource rather than the root's.
		String dsAlias = po.getDsAlias();
		BaseTableMeta meta = tableMeta;
		if(StringUtil.isNotEmpty(dsAlias)){
			meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
		}

		// The definition's code is used unchanged as the table name to search for; no prefix is
		// added here.
		String tableName = po.getCode();
		List<Table> tables = meta.getTableModelByName(tableName);

		// Cleared before the empty check so the exception below does not leave the alias
		// datasource selected.
		DbContextHolder.clearDataSource();
		// A missing table aborts the whole recursion with a localized message naming the table,
		// which syncBoTable turns into an error result.
		if (BeanUtils.isEmpty(tables)) {
			throw new RuntimeException(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.findTable.error", tableName));
		}

		// Only the first matching table is kept, stored under the definition's id so
		// updateFromTable can match each node to its table.
		tableMap.put(po.getId(), tables.get(0));

		// Depth-first walk: every sub-definition, and in turn its own sub-definitions, is added to
		// the same map.
		List<BoDefPo> subDefs = po.getSubDefList();
		if (BeanUtils.isNotEmpty(subDefs)) {
			for (BoDefPo subDef : subDefs) {
				findTable(subDef, tableMap);
			}
		}
	}

	/**
	 * 检测当前业务对象是否可以删除
	 *
	 * @param ids
	 */

	private Map<String,String> canDelete(String[] ids) {
		// Checks every id against four kinds of relation (parent objects, forms, flow definitions,
		// code-generator table configs) and returns a map holding the accumulated message and the
		// ids that have none.
		IBoRemoveService boRemoveService = AppUtil.getBean(IBoRemoveService.class);
		StringBuilder message = new StringBuilder();
		// Reused for each relation kind of each id; setLength(0) after every use keeps names from
		// one list out of the next.
		StringBuilder names = null;
		List<String> canDeleteBoIds = new ArrayList<>();
		// Numbers messages across all ids, not per id: if id A has a parent object and a form, and
		// id B has a flow, the entries are numbered 1, 2 and 3.
		int number = 1;
		for (String id : ids) {
			boolean isRel = false;
			names = new StringBuilder(0);
			String[] idArr = new String[]{id};
			// Loaded only so its name can appear in the messages below.
			BoDefPo boDefPo = boDefRepository.get(id);
			//查询父业务对象
			List<IBoDef> relationBoDefList = boRemoveService.findRelationBoDefByBoId(idArr);
			if (BeanUtils.isNotEmpty(relationBoDefList)) {
				for (Iterator<IBoDef> iterator = relationBoDefList.iterator(); iterator.hasNext(); ) {
					IBoDef boDef = iterator.next();
					names.append("【").append(boDef.getName()).append(":").append(boDef.getCode()).append("】");
					if (iterator.hasNext()) {
						names.append(",");
					}
				}
				// Each entry names the deleted object and lists the related items as 【name:code】,
				// separated by commas.
				message.append(number++).append(". ").append("您删除的业务对象").append("【"+boDefPo.getName()+"】").append("存在父对象").append(names.toString()).append("请先处理关联后再删除！<br> \n");
				names.setLength(0);
				isRel = true;
			}

			//查询关联表单
			List<IFormDef> relationFormDefList = boRemoveService.findRelationFormDefByBoId(idArr);
			if (BeanUtils.isNotEmpty(relationFormDefList)) {
				for (Iterator<IFormDef> iterator = relationFormDefList.iterator(); iterator.hasNext(); ) {
					IFormDef formDef = iterator.next();
					names.append("【").append(formDef.getName()).append(":").append(formDef.getKey()).append("】");
					if (iterator.hasNext()) {
						names.append(",");
					}
				}
				message.append(number++).append(". ").append("您删除的业务对象").append("【"+boDefPo.getName()+"】").append("与表单").append(names.toString()).append("存在关联请先处理关联后再删除！<br>");
				names.setLength(0);
				isRel = true;
			}

			//查询关联流程定义
			List<IBpmDefine> relationBpmDefList = boRemoveService.findRelationBpmDefByBoId(idArr);
			if (BeanUtils.isNotEmpty(relationBpmDefList)) {
				for (Iterator<IBpmDefine> iterator = relationBpmDefList.iterator(); iterator.hasNext(); ) {
					IBpmDefine bpmDef = iterator.next();
					names.append("【").append(bpmDef.getName()).append(":").append(bpmDef.getDefKey()).append("】");
					if (iterator.hasNext()) {
						names.append(",");
					}
				}
				message.append(number++).append(". ").append("您删除的业务对象").append("【"+boDefPo.getName()+"】").append("与流程").append(names.toString()).append("存在关联请先处理关联后再删除！<br>");
				names.setLength(0);
				isRel = true;
			}

			//查询代码生成器表配置
			List<TableModel> relationTableConfigList = boRemoveService.findRelationTableConfigByBoId(idArr);
			if (BeanUtils.isNotEmpty(relationTableConfigList)) {
				for (Iterator<TableModel> iterator = relationTableConfigList.iterator(); iterator.hasNext(); ) {
					TableModel tableModel = iterator.next();
					names.append("【").append(tableModel.getTableName()).append("】");
					if (iterator.hasNext()) {
						names.append(",");
					}
				}
				message.append(number++).append(". ").append("您删除的业务对象").append("【"+boDefPo.getName()+"】").append("与代码生成器表配置").append(names.toString()).append("存在关联请先处理关联后再删除！<br>");
				names.setLength(0);
				isRel = true;
			}

			//如果没有关联，则可以删除
			if (!isRel) {
				canDeleteBoIds.add(id);
			}
		}
		ids = canDeleteBoIds.toArray(new String[canDeleteBoIds.size()]);
		// Both keys are always present: message is empty when nothing is blocked, and
		// canDeleteBoIds joins the passing ids with commas, for example "a,c" when only b of a, b
		// and c is blocked.
		Map<String,String> map = new HashMap<>();
		map.put("message",message.toString());
		map.put("canDeleteBoIds",String.join(",",canDeleteBoIds));
		return map;
	}

	// Sets dsName on the definition and on every sub-definition in place, using each node's own
	// datasource alias; a null definition is ignored.
	private void fillDsName(BoDefPo boDef) throws Exception {
		if(BeanUtils.isEmpty(boDef)){
			return;
		}

		DataSourceVo ds = iDataSource.getDataSourceVo(boDef.getDsAlias());
		// When no datasource is found for the alias, dsName is left as it was rather than cleared.
		if(BeanUtils.isNotEmpty(ds)){
			boDef.setDsName(ds.getName());
		}
		List<BoDefPo> subList = boDef.getSubDefList();
		// Recursion mirrors findTable, so nested sub-definitions at any depth get their names.
		if(BeanUtils.isNotEmpty(subList)){
			for(BoDefPo sub:subList){
				fillDsName(sub);
			}
		}
	}

	// Two-step lookup: the form key resolves to a form-to-object link, and the business object id
	// in that link is then loaded by primary id.
	@ApiOperation(value = "根据表单标识查询业务对象", notes = "根据表单标识查询业务对象")
	public APIResult<BoDefPo> getByFormKey(@ApiParam(name = "formKey", value = "表单标识", required = true) @RequestParam(name = "formKey", required = true) String formKey) throws Exception {
		APIResult<BoDefPo> result = new APIResult<BoDefPo>();
		try {
			logger.debug("com.lc.ibps.form.provider.BoDefProvider.getByFormKey()--->formKey=" + formKey);
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			// A form key with no link throws a BaseException carrying the key in its localized
			// message, which the catch turns into an error result.
			if(BeanUtils.isEmpty(formBo)){
				throw new BaseException(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.getByFormKey.error",formKey));
			}
			BoDefPo boDefPo=boDefRepository.get(formBo.getBoId());
			result.setData(boDefPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BO.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BO.getCode() + ""),e);
		}
		return result;
	}
}
