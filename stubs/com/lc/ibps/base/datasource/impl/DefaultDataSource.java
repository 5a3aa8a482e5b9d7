// Stand-in for the platform's data source service: the default H2 source plus the rows of
// SYS_DATASOURCE, each opened on first use.
package com.lc.ibps.base.datasource.impl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Service;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.base.db.model.DefaultQueryFilter;

@Service
public class DefaultDataSource implements IDataSource {

	private static final String TABLE = "SYS_DATASOURCE";

	@Resource
	private PoDao poDao;
	@Resource
	private DynamicDataSource dynamicDataSource;

	@Override
	public List<DataSourceVo> getAllDataSourceVo() {
		return findDataSources(new DefaultQueryFilter());
	}

	@Override
	public DataSourceVo getDataSourceVo(String alias) {
		if (DynamicDataSource.DEFAULT_ALIAS.equals(alias)) {
			return defaultVo();
		}
		return poDao.findOne(TABLE, DataSourceVo.class, "ALIAS_ = ?", alias);
	}

	@Override
	public List<DataSourceVo> findDataSources(QueryFilter filter) {
		Object status = filter.getParams().get("STATUS");
		if (BeanUtils.isNotEmpty(status)) {
			filter.addFilter("STATUS_", status, QueryOP.EQUAL);
		}
		filter.setPage(null);
		List<DataSourceVo> list = new ArrayList<DataSourceVo>();
		DataSourceVo defaultVo = defaultVo();
		if (BeanUtils.isEmpty(status) || status.equals(defaultVo.getStatus())) {
			list.add(defaultVo);
		}
		list.addAll(poDao.query(TABLE, DataSourceVo.class, filter));
		return list;
	}

	@Override
	public void setDataSource(String alias) {
		if (!dynamicDataSource.contains(alias)) {
			DataSourceVo vo = getDataSourceVo(alias);
			if (vo == null) {
				throw new IllegalArgumentException("数据源不存在：" + alias);
			}
			DriverManagerDataSource dataSource = new DriverManagerDataSource(vo.getUrl(), vo.getUsername(), vo.getPassword());
			if (BeanUtils.isNotEmpty(vo.getDriverClassName())) {
				dataSource.setDriverClassName(vo.getDriverClassName());
			}
			dynamicDataSource.addDataSource(alias, dataSource);
		}
		DbContextHolder.setDataSource(alias);
	}

	private DataSourceVo defaultVo() {
		DataSourceVo vo = new DataSourceVo();
		vo.setId(DynamicDataSource.DEFAULT_ALIAS);
		vo.setAlias(DynamicDataSource.DEFAULT_ALIAS);
		vo.setName("默认数据源");
		vo.setDbType("h2");
		vo.setStatus("actived");
		return vo;
	}
}
