// Stand-in for the platform's routing data source: the default one, and further ones by alias.
package com.lc.ibps.base.datasource.dynamic;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.AbstractDataSource;
import org.springframework.stereotype.Component;

@Primary
@Component("dataSource")
public class DynamicDataSource extends AbstractDataSource {

	public static final String DEFAULT_ALIAS = "dataSource_Default";

	private final Map<String, DataSource> dataSources = new ConcurrentHashMap<String, DataSource>();

	public DynamicDataSource(DataSourceProperties properties) {
		dataSources.put(DEFAULT_ALIAS, properties.initializeDataSourceBuilder().build());
	}

	public boolean contains(String alias) {
		return dataSources.containsKey(alias);
	}

	public void addDataSource(String alias, DataSource dataSource) {
		dataSources.putIfAbsent(alias, dataSource);
	}

	/** 别名对应的数据源，别名为空时为当前线程的数据源 */
	public DataSource getDataSource(String alias) {
		String key = alias != null ? alias : DbContextHolder.getDataSource();
		DataSource dataSource = dataSources.get(key == null ? DEFAULT_ALIAS : key);
		if (dataSource == null) {
			throw new IllegalStateException("Unknown data source: " + key);
		}
		return dataSource;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return getDataSource(null).getConnection();
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		return getDataSource(null).getConnection(username, password);
	}
}
