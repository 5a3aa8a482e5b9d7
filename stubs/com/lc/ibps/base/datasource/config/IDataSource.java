// Stand-in for the platform's data source service.
package com.lc.ibps.base.datasource.config;

import java.util.List;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

public interface IDataSource {

	/** 所有数据源，默认数据源在首位 */
	List<DataSourceVo> getAllDataSourceVo();

	/** 按别名取数据源，不存在时返回 null */
	DataSourceVo getDataSourceVo(String alias);

	/** 按条件查询数据源，参数 STATUS 限定状态 */
	List<DataSourceVo> findDataSources(QueryFilter filter);

	/** 将当前线程切换到该别名的数据源，别名不存在时抛出异常 */
	void setDataSource(String alias);
}
