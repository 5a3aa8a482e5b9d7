/*
 * Fills in the datasource display name on table configurations by looking up each record's alias
 * through the IDataSource bean. The list form applies the single form to each element, which skips
 * null elements, and an unknown alias leaves the name null.
 */
package com.lc.ibps.form.builder.codegen;

import java.util.List;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;

/**
 * 表配置 构建器：填写数据源名称
 */
public class TableConfigBuilder {

	public static void build(List<TableConfigPo> list) {
		for (TableConfigPo po : list) {
			build(po);
		}
	}

	public static void build(TableConfigPo po) {
		if (po == null) {
			return;
		}
		DataSourceVo vo = AppUtil.getBean(IDataSource.class).getDataSourceVo(po.getDsAlias());
		po.setDsName(vo == null ? null : vo.getName());
	}
}
