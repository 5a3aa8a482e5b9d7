/*
 * Returns the data sources the current tenant may use, read from the IDataSource bean: all of them
 * when tenancy is off or the tenant id is "-999", otherwise only those whose alias equals the
 * tenant's data-source alias.
 */
package com.lc.ibps.form.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.context.TenantContext;

import java.util.ArrayList;
import java.util.List;

public class DataSourceHelper {

	/**
	 * 取得该租户可用的数据源 <br>
	 * 未开启多租户或当前租户为超级管理员（-999），那么取到的是所有数据源<br>
	 * 开启了多租户且为普通租户，那么当前租户只能取得自身数据源
	 *
	 * @return 可用的数据源列表
	 */
	public static List<DataSourceVo> findAllDataSource() {
		IDataSource dataSource = AppUtil.getBean(IDataSource.class);
		List<DataSourceVo> result = new ArrayList<DataSourceVo>();
		List<DataSourceVo> dataSourceList = dataSource.getAllDataSourceVo();
		if (TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId())) {
			// 只取得租户的
			for (DataSourceVo vo : dataSourceList) {
				// Exact string match on the alias; when nothing matches, the returned list is
				// empty rather than null.
				if (vo.getAlias().equals(TenantContext.getTenantDsAlias())) {
					result.add(vo);
				}
			}
		} else {
			result.addAll(dataSourceList);
		}
		return result;
	}
}
