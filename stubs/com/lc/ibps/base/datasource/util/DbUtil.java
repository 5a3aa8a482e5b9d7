// Stand-in for the platform's database utility.
package com.lc.ibps.base.datasource.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

import com.lc.ibps.base.core.util.AppUtil;

public class DbUtil {

	/**
	 * 当前数据库保存业务表名的大小写：upper、lower 或 mixed
	 */
	public static String getBusinessTableUpperOrLower() throws Exception {
		DataSource dataSource = AppUtil.getBean(DataSource.class);
		Connection connection = DataSourceUtils.getConnection(dataSource);
		try {
			DatabaseMetaData meta = connection.getMetaData();
			if (meta.storesUpperCaseIdentifiers()) {
				return "upper";
			}
			return meta.storesLowerCaseIdentifiers() ? "lower" : "mixed";
		} finally {
			DataSourceUtils.releaseConnection(connection, dataSource);
		}
	}
}
