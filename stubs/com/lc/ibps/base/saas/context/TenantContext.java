// Stand-in for the platform's tenant context: the signed-in tenant and its data source.
package com.lc.ibps.base.saas.context;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.web.context.ContextUtil;

public class TenantContext {

	public static String getCurrentTenantId() {
		return ContextUtil.getCurrentTenantId();
	}

	/** 租户的数据源别名，由设置 tenant.ds-alias 给出 */
	public static String getTenantDsAlias() {
		return AppUtil.getProperty("tenant.ds-alias", "dataSource_Default", true);
	}
}
