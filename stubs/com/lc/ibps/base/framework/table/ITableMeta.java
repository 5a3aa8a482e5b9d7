// Stand-in for the platform's table metadata reader.
package com.lc.ibps.base.framework.table;

import java.util.List;
import java.util.Map;

import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

public interface ITableMeta {

	/** 表名包含 tableName 的表（为空取全部），键为表名，值为注释 */
	Map<String, String> getTablesByName(String tableName);

	/** 表名包含 tableName 的表及其列，同名的表在首位 */
	List<Table> getTableModelByName(String tableName);

	List<Column> getColumnsByTableName(String tableName);
}
