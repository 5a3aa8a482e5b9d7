// Stand-in for the platform's sign-in context: one fixed system user and tenant.
package com.lc.ibps.base.web.context;

/**
 * 当前用户与租户（固定系统用户）。
 */
public class ContextUtil {

	/** 系统用户 id */
	private static final String SYSTEM_USER_ID = "1";

	/** 超级租户 id，可见全部数据源 */
	private static final String SUPER_TENANT_ID = "-999";

	public static String getCurrentUserId() {
		return SYSTEM_USER_ID;
	}

	public static String getCurrentTenantId() {
		return SUPER_TENANT_ID;
	}
}
