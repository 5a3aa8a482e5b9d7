// Stand-in for the platform's per-thread choice of data source.
package com.lc.ibps.base.datasource.dynamic;

/**
 * 当前线程使用的数据源别名，未设置时为默认数据源
 */
public class DbContextHolder {

	private static final ThreadLocal<String> ALIAS = new ThreadLocal<String>();

	public static void setDataSource(String alias) {
		ALIAS.set(alias);
	}

	public static String getDataSource() {
		return ALIAS.get();
	}

	public static void clearDataSource() {
		ALIAS.remove();
	}
}
