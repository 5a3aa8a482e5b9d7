// Stand-in for the platform's lookup of table metadata by data source alias.
package com.lc.ibps.base.db.util;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;
import com.lc.ibps.base.db.table.base.BaseTableMeta;

public class TableMetaUtil {

	/**
	 * 切换当前线程到该数据源，并返回读该数据源的表元数据；别名不存在时返回 null
	 */
	public static BaseTableMeta getTableMetaByDsAlias(String dsAlias) {
		try {
			AppUtil.getBean(IDataSource.class).setDataSource(dsAlias);
		} catch (IllegalArgumentException e) {
			return null;
		}
		return new BaseTableMeta(AppUtil.getBean(DynamicDataSource.class), dsAlias);
	}
}
