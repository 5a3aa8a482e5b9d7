// Stand-in for the platform's table metadata, read through JDBC metadata of a data source.
package com.lc.ibps.base.db.table.base;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

/**
 * 表元数据：bean 读当前线程的数据源，按别名创建的实例读该别名的数据源
 */
@Primary
@Component
public class BaseTableMeta implements ITableMeta {

	@Resource
	private DynamicDataSource dynamicDataSource;
	private String alias;

	public BaseTableMeta() {
	}

	public BaseTableMeta(DynamicDataSource dynamicDataSource, String alias) {
		this.dynamicDataSource = dynamicDataSource;
		this.alias = alias;
	}

	@Override
	public Map<String, String> getTablesByName(String tableName) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Table table : read(tableName, false)) {
			map.put(table.getName(), table.getComment());
		}
		return map;
	}

	@Override
	public List<Table> getTableModelByName(String tableName) {
		return read(tableName, true);
	}

	@Override
	public List<Column> getColumnsByTableName(String tableName) {
		for (Table table : read(tableName, true)) {
			if (table.getName().equalsIgnoreCase(tableName)) {
				return table.getColumnList();
			}
		}
		return new ArrayList<Column>();
	}

	private List<Table> read(String tableName, boolean withColumns) {
		DataSource dataSource = dynamicDataSource.getDataSource(alias);
		Connection connection = DataSourceUtils.getConnection(dataSource);
		try {
			DatabaseMetaData meta = connection.getMetaData();
			String schema = connection.getSchema();
			String part = tableName == null ? "" : tableName.toUpperCase();
			List<Table> tables = new ArrayList<Table>();
			try (ResultSet rs = meta.getTables(connection.getCatalog(), schema, "%", new String[] { "TABLE", "VIEW", "BASE TABLE" })) {
				while (rs.next()) {
					String name = rs.getString("TABLE_NAME");
					if (name.toUpperCase().contains(part)) {
						Table table = new Table();
						table.setName(name);
						table.setComment(rs.getString("REMARKS"));
						// the table of exactly that name comes first
						tables.add(name.equalsIgnoreCase(tableName) ? 0 : tables.size(), table);
					}
				}
			}
			if (withColumns) {
				for (Table table : tables) {
					table.setColumnList(columns(meta, connection.getCatalog(), schema, table.getName()));
				}
			}
			return tables;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		} finally {
			DataSourceUtils.releaseConnection(connection, dataSource);
		}
	}

	private List<Column> columns(DatabaseMetaData meta, String catalog, String schema, String tableName) throws SQLException {
		Set<String> pks = new HashSet<String>();
		try (ResultSet rs = meta.getPrimaryKeys(catalog, schema, tableName)) {
			while (rs.next()) {
				pks.add(rs.getString("COLUMN_NAME"));
			}
		}
		List<Column> list = new ArrayList<Column>();
		try (ResultSet rs = meta.getColumns(catalog, schema, tableName, "%")) {
			while (rs.next()) {
				Column column = new Column();
				column.setTableName(tableName);
				column.setName(rs.getString("COLUMN_NAME"));
				column.setComment(rs.getString("REMARKS"));
				column.setIsPk(pks.contains(column.getName()));
				column.setIsNull(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
				column.setDefaultValue(rs.getString("COLUMN_DEF"));
				int size = rs.getInt("COLUMN_SIZE");
				switch (rs.getInt("DATA_TYPE")) {
				case Types.NUMERIC: case Types.DECIMAL: case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT:
				case Types.TINYINT: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
					column.setColumnType(Column.COLUMN_TYPE_NUMBER);
					column.setDecimalLen(rs.getInt("DECIMAL_DIGITS"));
					column.setIntLen(size - column.getDecimalLen());
					break;
				case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
					column.setColumnType(Column.COLUMN_TYPE_DATE);
					break;
				case Types.CLOB: case Types.NCLOB: case Types.LONGVARCHAR: case Types.LONGNVARCHAR:
					column.setColumnType(Column.COLUMN_TYPE_CLOB);
					break;
				default:
					column.setColumnType(Column.COLUMN_TYPE_VARCHAR);
					column.setCharLen(size);
				}
				list.add(column);
			}
		}
		return list;
	}
}
