/*
 * Serves the code generator's table configurations as a Spring service. It saves, queries, loads
 * and deletes configs, and lists the physical tables and columns of configured data sources so a
 * user can pick from them. Each public method wraps its work in try/catch and turns any exception
 * into an error APIResult carrying the codegen table-config error code, so callers get a result
 * rather than a thrown exception. Table and column lookups use either metadata resolved from a
 * data-source alias through TableMetaUtil or the injected ITableMeta, and most of them clear the
 * DbContextHolder data source afterwards. Table lists are filtered against the main tables of
 * business object definitions by filterTable or filterPTable. Saving first reads the live columns
 * of the target table and hands them to the cascade save.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.codegen.domain.TableConfig;
import com.lc.ibps.components.codegen.persistence.entity.FieldConfigPo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;
import com.lc.ibps.components.codegen.repository.TableConfigRepository;
import com.lc.ibps.form.api.ITableConfigMgrService;
import com.lc.ibps.form.api.ITableConfigService;
import com.lc.ibps.form.builder.codegen.TableConfigBuilder;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.helper.DataSourceHelper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 代码生成器表配置服务
 *
 */
@Api(tags = "代码生成器表配置", value = "代码生成器表配置")
@Service
public class TableConfigProvider extends GenericProvider implements ITableConfigService, ITableConfigMgrService {
	/**
	 * Repository for table configs: used for the duplicate check, list queries and cascade loads,
	 * and to create the TableConfig domain objects whose saveCascade and deleteByIdsCascade do the
	 * writes.
	 */
	@Resource
	private TableConfigRepository tableConfigRepository;
	/**
	 * Default table metadata. The column and table endpoints use it as is when a boId is supplied
	 * (fieldList when none is); otherwise they replace it with metadata resolved from the alias.
	 */
	@Resource
	private ITableMeta tableMeta;
	/**
	 * Supplies the main tables of business object definitions, which every table browser filters
	 * against, and a table lookup by definition code and version.
	 */
	@Resource
	private BoTableRepository boTableRepository;
	/**
	 * Loads business object definitions by id, for design's main-object check and for
	 * filterTable's single-object case.
	 */
	@Resource
	private BoDefRepository boDefRepository;
	/**
	 * Loads attribute-column bindings by definition id; they are passed to TableDataBuilder
	 * together with the physical columns.
	 */
	@Resource
	private BoAttrColumnRepository boAttrColumnRepository;

	/**
	 * 保存数据
	 *
	 * @param tableConfigPo
	 */
	@ApiOperation(value="保存数据", notes="保存数据", extensions = {@Extension(properties = {@ExtensionProperty(name="submitCtrl",value="Y")})})
	@Override
	@Signature
	public APIResult<Void> save(@ApiParam(name="tableConfigPo",value = "表配置po",required = true)@RequestBody(required = true)TableConfigPo tableConfigPo) {
		APIResult<Void> result=new APIResult<Void>();
		try{
			logger.info("com.lc.ibps.form.provider.TableConfigProvider.get()--->{}".concat(tableConfigPo.toJsonString()));
			// The repository is asked, with both the id and the table name, whether a conflicting
			// config exists. The BaseException lands in the catch below and becomes an error
			// result naming the table.
			if (tableConfigRepository.exsitTableConfig(tableConfigPo.getId(), tableConfigPo.getTableName())) {
				throw new BaseException(I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.save.error", new Object[] { tableConfigPo.getTableName() }));
			}
			// The domain object wraps the posted po. The column map must be built before
			// saveCascade, which takes it as input.
			TableConfig tableConfig = tableConfigRepository.newInstance(tableConfigPo);
			// Reads the live columns of the table from the data source named by the config's
			// dsAlias. An empty or unknown alias throws here, so saveCascade is never reached.
			Map<String, Column> columMap = getFieldMap(tableConfigPo);
			tableConfig.saveCascade(columMap);
		}catch (Exception e){
			// Every endpoint ends this way: any exception, including the duplicate check's, is
			// stored in the result under the codegen table-config error code with its localized
			// message, and the method still returns normally.
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
		}
		return result;
	}

	@ApiOperation(value="获取【表配置】列表", notes="获取【表配置】列表")
	@Override
	public APIResult<APIPageList<TableConfigPo>> query(@ApiParam(name="request",value = "传入查询请求json字符串",required = true)@RequestBody(required = true)APIRequest request) {
		APIResult<APIPageList<TableConfigPo>> result=new APIResult<APIPageList<TableConfigPo>>();
		try{
			// The filter comes from the request through the inherited getQueryFilter and drives
			// both the repository query and the page wrapper.
			QueryFilter queryFilter=getQueryFilter(request);
			logger.info("com.lc.ibps.form.provider.TableConfigProvider.query()--->requeset={}",queryFilter.toJsonString());
			List<TableConfigPo> tableConfigList = tableConfigRepository.query(queryFilter);
			// TableConfigBuilder.build is applied to the loaded list in place (its return value is
			// not used) before the list is wrapped.
			TableConfigBuilder.build(tableConfigList);
			// Wraps the list for the response; the wrapper is stored as the result's data.
			APIPageList<TableConfigPo> pageList = getAPIPageList(tableConfigList);
			result.setData(pageList);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
		}
		return result;
	}

	@ApiOperation(value="根据表配置设计表单", notes="根据表配置设计表单")
	@Override
	public APIResult<Map<String,String>> design(@ApiParam(name="id", value = "表配置id",required = true) @RequestParam(required = true) String id) {
		APIResult<Map<String,String>> result=new APIResult<Map<String,String>>();
		try{
			logger.info("com.lc.ibps.form.provider.TableConfigProvider.design()--->id={}",id);
			// Loads the config with its children; an unknown id ends in the common catch.
			TableConfigPo tableConfig=tableConfigRepository.loadCascade(id);
			Map<String, String> rsMap = new HashMap<String, String>();
			// result starts as the string "true". The two failure branches flip it to "false" and
			// add msg; mode and code are set only on success.
			rsMap.put("result", "true");
			// 判断是否绑定业务对象
			if (StringUtil.isEmpty(tableConfig.getBoId())) {
				// With no bound business object, the form is designed in code-generation mode
				// keyed by the physical table name.
				rsMap.put("mode", FormMode.CODE_GEN.key());
				rsMap.put("code", tableConfig.getTableName());
			} else {
				// 判断业务对象是否存在、是否为主对象
				BoDefPo bindBoDefPo = boDefRepository.get(tableConfig.getBoId());
				// A boId that no longer resolves yields result "false" with a message rather than
				// an exception.
				if (BeanUtils.isEmpty(bindBoDefPo)) {
					rsMap.put("result", "false");
					rsMap.put("msg", I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.design.notExist"));
				} else if ("N".equals(bindBoDefPo.getIsMain())) {
					// Only an explicit "N" rejects the object; any other isMain value, null
					// included, falls through to BO mode.
					rsMap.put("result", "false");
					rsMap.put("msg", I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.design.notMain"));
				} else {
					// BO mode is keyed by the business object's code, not by the table name.
					rsMap.put("mode", FormMode.BO.key());
					rsMap.put("code", bindBoDefPo.getCode());
				}
			}
			result.setData(rsMap);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
		}
		return result;
	}

	@ApiOperation(value="根据表配置名称获取【表配置】列表", notes="根据表配置名称获取【表配置】列表")
	@Override
	public APIResult<List<Map<String, String>>> findByName(@ApiParam(name="tableName",value = "表名",required = false)@RequestParam(name = "tableName", required = false, defaultValue = "")String tableName) {
		APIResult<List<Map<String, String>>> result=new APIResult<List<Map<String,String>>>();
		try{
			logger.info("com.lc.ibps.form.provider.TableConfigProvider.findByName()--->tableName={}",tableName);
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			// With no page set, the query returns every match rather than a single page.
			queryFilter.setPage(null);
			// The name is wrapped for a contains match on TABLE_NAME_. The default empty tableName
			// gives "%%", which matches every row with a non-null name, and % or _ typed by the
			// user act as wildcards.
			queryFilter.addFilter("TABLE_NAME_", "%" + tableName + "%", QueryOP.LIKE);
			List<TableConfigPo> tableConfigList = tableConfigRepository.query(queryFilter);
			// Converts the configs into string maps for the response.
			List<Map<String, String>> rs = TableDataBuilder.buildTableConfig(tableConfigList);
			result.setData(rs);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
		}
		return result;
	}

	@ApiOperation(value="根据条件获取【物理表】列表", notes="根据条件获取【物理表】列表")
	@Override
	public APIResult<List<Map<String, String>>> findTable(@ApiParam(name="tableName",value = "表名",required = false)@RequestParam(name = "tableName", required = false, defaultValue = "")String tableName,
			@ApiParam(name="tableSource",value = "表来源",required = false) @RequestParam(required = false, defaultValue = "table") String tableSource,
			@ApiParam(name="boId",value = "业务对象id",required = false)@RequestParam(name = "boId", required = false, defaultValue = "")String boId,
			@ApiParam(name="dsAlias",value = "数据源别名",required = false)@RequestParam(name = "dsAlias", required = false, defaultValue = "") String dsAlias) {
		APIResult<List<Map<String, String>>> result=new APIResult<List<Map<String,String>>>();
		try{
		// Stays null if the metadata lookup fails; that failure is caught below and leads to the
		// empty return.
		Map<String, String> tableMap = null;

		ITableMeta dsTableMeta = null;
			try {
				logger.info("com.lc.ibps.form.provider.TableConfigProvider.findTable()--->tableName={} ,tableSource={}, boId={}, dsAlias={}",tableName,tableSource,boId,dsAlias);
				// Picks the metadata source. With a boId the injected default is used. Without
				// one, a dsAlias is required and resolved through TableMetaUtil, and a missing or
				// unresolvable alias throws a bare Exception.
				dsTableMeta = this.tableMeta;
				if (StringUtil.isEmpty(boId)) {
					if (StringUtil.isNotEmpty(dsAlias)) {
						dsTableMeta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
						if (BeanUtils.isEmpty(dsTableMeta)) {
							throw new Exception();
						}
					} else {
						throw new Exception();
					}
				}
				// Returns a map keyed by physical table name; the filters below match and remove
				// entries by those keys.
				tableMap = dsTableMeta.getTablesByName(tableName);
			} catch (Exception e) {
				// A failed lookup is only logged with the alias, and execution continues with
				// tableMap still null.
				logger.error(I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.findTable.error", new Object[] { dsAlias }));
			} finally {
				// 清除数据源
				DbContextHolder.clearDataSource();
			}
			// No tables, or a failed lookup, returns the result with no data and no error set.
			if (BeanUtils.isEmpty(tableMap)) {
				return result;
			}
			// 查询已生成Bo定义的主表，用于过滤
			List<BoTablePo> boTableList = boTableRepository.findByMainBodef();
			// The finally above has already cleared the DbContextHolder data source when the BO
			// tables are read and used for filtering here.
			tableMap = filterTable(tableSource, boId, tableMap, boTableList);
			// Turns the filtered name map into the response rows.
			List<Map<String, String>> rs = TableDataBuilder.buildTable(tableMap);
			result.setData(rs);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
		}
		return result;
	}

    /**
     * 过滤主表与子表
     *
     * @param tableSource
     * @param boId
     * @param tableMap
     * @param boTableList
     * @return
     */
    private Map<String, String> filterTable(String tableSource, String boId, Map<String, String> tableMap, List<BoTablePo> boTableList) {
        // Holds the result for the "bo" source and for unknown sources; the "table" branch instead
        // edits and returns the caller's tableMap itself.
        Map<String, String> rsTableMap = new HashMap<String, String>();
        // tableSource selects the view. "bo" keeps only tables backing a main business object,
        // "table" keeps physical tables not yet used by one, and any other value yields an empty
        // map.
        if ("bo".equals(tableSource)) {
            if (BeanUtils.isEmpty(boTableList)) {
                // With no main BO tables, there is nothing to keep.
                return rsTableMap;
            }
            BoDefPo boDef = null;
            BoTablePo boTablePo = null;
            if (StringUtil.isNotEmpty(boId)) {
                // A boId narrows the view to its own table, found by the definition's code and
                // version. An unknown boId, or a definition without a table, leaves boTablePo null
                // and falls back to all main BO tables.
                boDef = boDefRepository.get(boId);
                boTablePo = boDef == null ? null : boTableRepository.getByDefCode(boDef.getCode(), boDef.getVersion());
            }
            /*
			 * 未找到指定业务对象的表时，取所有已生成Bo定义的主表
			 * 否则只取该业务对象对应的表
			 */
            if (BeanUtils.isEmpty(boTablePo)) {
                // Keys are matched tolerant of case: upper case first, then lower case, then the
                // exact name. For example, BO table "t_order" against metadata key "T_ORDER" is
                // stored as "T_ORDER". If no spelling is present, the exact name is still added,
                // with whatever tableMap holds for it (null when absent).
                for (BoTablePo table : boTableList) {
                    if (tableMap.containsKey(table.getName().toUpperCase())) {
                        rsTableMap.put(table.getName().toUpperCase(), tableMap.get(table.getName().toUpperCase()));
                    } else if (tableMap.containsKey(table.getName().toLowerCase())) {
                        rsTableMap.put(table.getName().toLowerCase(), tableMap.get(table.getName().toLowerCase()));
                    } else {
                        rsTableMap.put(table.getName(), tableMap.get(table.getName()));
                    }
                }
            } else {
                // Same upper, lower, then exact lookup, applied only to the chosen business
                // object's table.
                if (tableMap.containsKey(boTablePo.getName().toUpperCase())) {
                    rsTableMap.put(boTablePo.getName().toUpperCase(), tableMap.get(boTablePo.getName().toUpperCase()));
                } else if (tableMap.containsKey(boTablePo.getName().toLowerCase())) {
                    rsTableMap.put(boTablePo.getName().toLowerCase(), tableMap.get(boTablePo.getName().toLowerCase()));
                } else {
                    rsTableMap.put(boTablePo.getName(), tableMap.get(boTablePo.getName()));
                }
            }
            return rsTableMap;
        } else if ("table".equals(tableSource)) {
            // 移除已经创建为业务表的物理表
            if (BeanUtils.isEmpty(boTableList)) {
                // Nothing to exclude, so every physical table is returned unchanged.
                return tableMap;
            }
            // Removing all three spellings drops the table however the database reports its case.
            // For example, "t_order" removes "t_order" and "T_ORDER"; removing an absent key has
            // no effect.
            for (BoTablePo table : boTableList) {
                // 移除大写表名、小写表名
                tableMap.remove(table.getName());
                tableMap.remove(table.getName().toUpperCase());
                tableMap.remove(table.getName().toLowerCase());
            }
            return tableMap;
        } else {
            // 无来源
            return rsTableMap;
        }
    }
	

	@ApiOperation(value="根据条件获取父级【物理表】列表", notes="根据条件获取父级【物理表】列表")
	@Override
	public APIResult<List<Map<String, String>>> ptableList(@ApiParam(name="tableName",value = "表名",required = false)@RequestParam(name = "tableName", required = false, defaultValue = "")String tableName,
			@ApiParam(name="tableSource",value = "表来源",required = false) @RequestParam(required = false, defaultValue = "table") String tableSource,
			@ApiParam(name="boId",value = "业务对象id",required = false)@RequestParam(name = "boId", required = false, defaultValue = "")String boId,
			@ApiParam(name="dsAlias",value = "数据源别名",required = false)@RequestParam(name = "dsAlias", required = false, defaultValue = "")String dsAlias) {
		APIResult<List<Map<String, String>>> result=new APIResult<List<Map<String,String>>>();
		try{
		// Starts as an empty map, unlike findTable, so a failed lookup does not return early:
		// filtering still runs on the empty map.
		Map<String, String> tableMap = new HashMap<String, String>();
		ITableMeta dsTableMeta = null;
			try {
				logger.info("com.lc.ibps.form.provider.TableConfigProvider.ptableList()--->tableName={} ,tableSource={}, boId={}, dsAlias={}",tableName,tableSource,boId,dsAlias);
				// Same metadata-source rule as findTable: the default with a boId, otherwise a
				// required, resolvable dsAlias.
				dsTableMeta = this.tableMeta;
				if (StringUtil.isEmpty(boId)) {
					if (StringUtil.isNotEmpty(dsAlias)) {
						dsTableMeta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
						if (BeanUtils.isEmpty(dsTableMeta)) {
							throw new Exception();
						}
					} else {
						throw new Exception();
					}
				}
				tableMap = dsTableMeta.getTablesByName(tableName);
			} catch (Exception e) {
				// The failure is only logged; the method continues with the empty map.
				logger.error(I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.ptableList.error", new Object[] { dsAlias }));
			} finally {
				// 清除数据源
				DbContextHolder.clearDataSource();
			}
			// 查询已生成Bo定义的主表，用于过滤
			List<BoTablePo> boTableList = boTableRepository.findByMainBodef();
			// filterPTable ignores boId in its "bo" branch, so the parent list always offers every
			// main BO table.
			tableMap = filterPTable(tableSource, boId, tableMap, boTableList);
			List<Map<String, String>> rs = TableDataBuilder.buildTable(tableMap);
			result.setData(rs);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
		}
		return result;
	}

    /**
     * 过滤主表与子表
     *
     * @param tableSource
     * @param boId
     * @param tableMap
     * @param boTableList
     * @return
     */
    private Map<String, String> filterPTable(String tableSource, String boId, Map<String, String> tableMap, List<BoTablePo> boTableList) {
        // Differs from filterTable only in the "bo" branch, which never narrows to a single
        // business object.
        Map<String, String> rsTableMap = new HashMap<String, String>();
        if ("bo".equals(tableSource)) {
            if (BeanUtils.isEmpty(boTableList)) {
                return rsTableMap;
            }
            // 取所有已生成Bo定义的主表
            for (BoTablePo table : boTableList) {
                // Same case-tolerant lookup as filterTable. With an empty tableMap, for instance
                // after a failed lookup, each BO table name is still added with a null value.
                if (tableMap.containsKey(table.getName().toUpperCase())) {
                    rsTableMap.put(table.getName().toUpperCase(), tableMap.get(table.getName().toUpperCase()));
                } else if (tableMap.containsKey(table.getName().toLowerCase())) {
                    rsTableMap.put(table.getName().toLowerCase(), tableMap.get(table.getName().toLowerCase()));
                } else {
                    rsTableMap.put(table.getName(), tableMap.get(table.getName()));
                }
            }
            return rsTableMap;
        } else if ("table".equals(tableSource)) {
            // 移除已经创建为业务表的物理表
            if (BeanUtils.isEmpty(boTableList)) {
                return tableMap;
            }
            // Removes every spelling of each BO table name directly from the caller's map, which
            // is then returned.
            for (BoTablePo table : boTableList) {
                // 移除大写表名、小写表名
                tableMap.remove(table.getName());
                tableMap.remove(table.getName().toUpperCase());
                tableMap.remove(table.getName().toLowerCase());
            }
            return tableMap;
        } else {
            // 无来源
            return rsTableMap;
        }
    }

	@ApiOperation(value="获取父级表字段列表", notes="获取父级表字段列表")
	@Override
	public APIResult<List<Map<String, String>>> pcolumnList(@ApiParam(name="tableName",value = "表名",required = true)@RequestParam(name = "tableName", required = true, defaultValue = "")String tableName,
			@ApiParam(name="columnName",value = "列名",required = false)@RequestParam(name = "columnName", required = false, defaultValue = "")String columnName,
			@ApiParam(name="boId",value = "业务对象Id",required = false)@RequestParam(name = "boId", required = false, defaultValue = "")String boId,
			@ApiParam(name="dsAlias",value = "数据源别名",required = false)@RequestParam(name = "dsAlias", required = false, defaultValue = "")String dsAlias) {
		APIResult<List<Map<String, String>>> result=new APIResult<List<Map<String,String>>>();
		try{
		List<BoAttrColumnPo> acList = null;
		ITableMeta dsTableMeta = null;
		List<Map<String, String>> rs = null;
		logger.info("com.lc.ibps.form.provider.TableConfigProvider.pcolumnList()--->tableName={} ,columnName={}, boId={}, dsAlias={}",tableName,columnName,boId,dsAlias);
		dsTableMeta = this.tableMeta;
		// Bindings are loaded for boId even when it is empty, before the source check runs.
		acList = boAttrColumnRepository.findByDefId(boId);
		// Same source rule as findTable. Here the bare Exception reaches the outer catch and
		// becomes an error result.
		if (StringUtil.isEmpty(boId)) {
			if (StringUtil.isNotEmpty(dsAlias)) {
				dsTableMeta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
				if (BeanUtils.isEmpty(dsTableMeta)) {
					throw new Exception();
				}
			} else {
				throw new Exception();
			}
		}

		// Columns are read while any alias data-source context is still set; this method clears it
		// only in its finally.
		List<Column> fieldList = dsTableMeta.getColumnsByTableName(tableName);
		// buildColumn combines the physical columns with the BO bindings and is also given
		// columnName.
		rs = TableDataBuilder.buildColumn(fieldList, acList, columnName);
			result.setData(rs);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
			// Returning here still runs the finally, so the data source context is cleared on both
			// the error and success paths.
			return result;
		}finally {
			// 清除数据源
			DbContextHolder.clearDataSource();
		}
		return result;
	}

	@ApiOperation(value="获取表字段列表", notes="获取表字段列表")
	@Override
	public APIResult<List<Map<String, String>>> columnList(@ApiParam(name="tableName",value = "表名",required = false)@RequestParam(required = true, defaultValue = "") String tableName,
			@ApiParam(name="columnName",value = "列名",required = false)@RequestParam(required = false, defaultValue = "") String columnName,
			@ApiParam(name="boId",value = "业务对象名字",required = false)@RequestParam(required = false, defaultValue = "") String boId,
			@ApiParam(name="dsAlias",value = "数据源别名",required = false)@RequestParam(required = false, defaultValue = "") String dsAlias) {
		APIResult<List<Map<String, String>>> result=new APIResult<List<Map<String,String>>>();
		try{
			logger.info("com.lc.ibps.form.provider.TableConfigProvider.columnList()--->tableName={} ,columnName={}, boId={}, dsAlias={}",tableName,columnName,boId,dsAlias);
			// Same steps as pcolumnList: bindings by boId, then the default metadata when a boId
			// is given, or the alias-resolved metadata when it is not.
			ITableMeta dsTableMeta = this.tableMeta;
			List<BoAttrColumnPo> acList = boAttrColumnRepository.findByDefId(boId);
			if (StringUtil.isEmpty(boId)) {
				if (StringUtil.isNotEmpty(dsAlias)) {
					dsTableMeta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
					if (BeanUtils.isEmpty(dsTableMeta)) {
						throw new Exception();
					}
				} else {
					throw new Exception();
				}
			}
			// Reads the table's columns before the finally clears the data source context.
			List<Column> fieldList = dsTableMeta.getColumnsByTableName(tableName);
			List<Map<String, String>> rs = TableDataBuilder.buildColumn(fieldList, acList, columnName);
			result.setData(rs);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
			// The finally still runs after this return, clearing the context on failure too.
			return result;
		} finally {
			// 清除数据源
			DbContextHolder.clearDataSource();
		}
		return result;
	}

	@ApiOperation(value="获取【表配置】数据", notes="获取【表配置】数据")
	@Override
	public APIResult<TableConfigPo> get(@ApiParam(name="id",value = "表配置id",required = false)@RequestParam(name = "id", required = false, defaultValue = "")String id) {
		APIResult<TableConfigPo> result=new APIResult<TableConfigPo>();
		try{
			logger.info("com.lc.ibps.form.provider.TableConfigProvider.get()--->id={}",id);
			TableConfigPo tableConfig = null;
			// With an id, the stored config is loaded with its children and built. Without one, a
			// new unsaved config is prepared for a create form, stamped with the current user and
			// time.
			if (StringUtil.isNotEmpty(id)) {
				tableConfig = tableConfigRepository.loadCascade(id);
				TableConfigBuilder.build(tableConfig);
			} else {
				tableConfig = new TableConfigPo();
				tableConfig.setCreator(ContextUtil.getCurrentUserId());
				tableConfig.setCreateTime(new Date());
			}
			// All data sources are attached as the "dataSourceList" variable in both cases, so the
			// form can offer a dsAlias choice.
			List<DataSourceVo> dataSourceList = DataSourceHelper.findAllDataSource();
			result.setData(tableConfig);
			result.addVariable("dataSourceList",dataSourceList);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
		}
		return result;
	}

	@ApiOperation(value="删除表配置", notes="删除表配置", extensions = {@Extension(properties = {@ExtensionProperty(name="submitCtrl",value="Y")})})
	@Override
	@Signature
	public APIResult<Void> remove(@ApiParam(name="ids",value = "表配置ids",required = true)@RequestParam(required = true) String[] ids) {
		APIResult<Void> result=new APIResult<Void>();
		try{
			// Logs the ids, or an empty string when none are given.
			logger.info("com.lc.ibps.form.provider.TableConfigProvider.remove()--->ids={}",(BeanUtils.isNotEmpty(ids)?Arrays.toString(ids):""));
			// An empty domain instance is enough here, because deleteByIdsCascade takes the ids
			// itself and performs the cascade delete for all of them.
			TableConfig tableConfig=tableConfigRepository.newInstance();
			tableConfig.deleteByIdsCascade(ids);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
		}
		return result;
	}

	private Map<String, Column> getFieldMap(TableConfigPo tableConfigPo) {
		// Unlike the browsing endpoints, there is no fallback to the default metadata: the config
		// must name a resolvable dsAlias.
		String dsAlias = tableConfigPo.getDsAlias();
		BaseTableMeta meta = null;
		try {
			if (StringUtil.isNotEmpty(dsAlias)) {
				meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
				if (BeanUtils.isEmpty(meta)) {
					throw new Exception();
				}
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			// Both failure cases become one BaseException with a localized message carrying the
			// alias, which propagates to save's catch.
			String message = I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.getFieldMap.error", new Object[] { dsAlias });
			logger.error(message);
			throw new BaseException(message);
		} finally {
			// 清除数据源
			DbContextHolder.clearDataSource();
		}
		// Columns of the configured table are read from the resolved metadata after the finally
		// has cleared the DbContextHolder context.
		List<Column> fieldList = meta.getColumnsByTableName(tableConfigPo.getTableName());
		Map<String, Column> fieldMap = new HashMap<String, Column>();
		for(Column column: fieldList) {
			// Keyed by column name; if a name repeats, the last column wins.
			fieldMap.put(column.getName(), column);
		}
		return fieldMap;
	}

	@ApiOperation(value="获取字段列表", notes="获取字段列表")
	@Override
	public APIResult<List<FieldConfigPo>> fieldList(@ApiParam(name="tableName", value = "表名", required = false)@RequestParam(name = "tableName", required = false, defaultValue = "") String tableName,
			@ApiParam(name="boId", value = "业务对象id", required = false)@RequestParam(name = "boId", required = false, defaultValue = "") String boId,
			@ApiParam(name="dsAlias", value = "数据源别名", required = false)@RequestParam(name = "dsAlias", required = false, defaultValue = "") String dsAlias) {
		APIResult<List<FieldConfigPo>> result=new APIResult<List<FieldConfigPo>>();
		try{
		// The source rule is reversed compared with the other column endpoints. With no boId, the
		// injected metadata is used and bindings stay null. With a boId, the bindings are loaded
		// and a resolvable dsAlias is required.
		ITableMeta dsTableMeta = this.tableMeta;
		List<BoAttrColumnPo> acList=null;
		// isNotBlank is used here, so a whitespace-only boId counts as absent.
		if (StringUtil.isNotBlank(boId)) {
			acList = boAttrColumnRepository.findByDefId(boId);
			if (StringUtil.isNotEmpty(dsAlias)) {
				dsTableMeta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
				if (BeanUtils.isEmpty(dsTableMeta)) {
					throw new Exception();
				}
			} else {
				throw new Exception();
			}
		}
		List<Column> fieldList = dsTableMeta.getColumnsByTableName(tableName);
		// buildField receives null bindings when no boId was given.
		List<FieldConfigPo> rs = TableDataBuilder.buildField(fieldList, acList);
			result.setData(rs);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
		}
		return result;
	}

	@ApiOperation(value="获取字段列表", notes="获取字段列表")
	@Override
	public APIResult<TableConfigPo> loadCascadeByTableName(@ApiParam(name="tableName", value = "表名", required = true)@RequestParam(name = "tableName", required = true) String tableName,
			@ApiParam(name="throwException", value = "是否抛异常", required = false)@RequestParam(name = "throwException", required = false, defaultValue = "false") boolean throwException) {
		APIResult<TableConfigPo> result=new APIResult<TableConfigPo>();
		try{
			// throwException is passed straight to the repository, which decides whether a missing
			// table name throws. A thrown exception still ends up as an error result here.
			TableConfigPo tableConfig = tableConfigRepository.loadCascadeByTableName(tableName, throwException);
			result.setData(tableConfig);
		}catch (Exception e){
			setExceptionResult(result,StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(),I18nUtil.getMessage(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode()+""),e);
		}
		return result;
	}
}
