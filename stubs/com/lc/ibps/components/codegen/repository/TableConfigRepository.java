// Stand-in for the code generator's table configuration repository.
package com.lc.ibps.components.codegen.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.components.codegen.domain.TableConfig;
import com.lc.ibps.components.codegen.persistence.entity.FieldConfigPo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;

/**
 * 表配置 仓库
 */
@Repository
public class TableConfigRepository {

	public static final String TABLE = "CODEGEN_TABLE_CONFIG";
	public static final String FIELD_TABLE = "CODEGEN_FIELD_CONFIG";

	@Resource
	private PoDao poDao;
	@Resource
	private TransactionTemplate transactionTemplate;

	public TableConfig newInstance() {
		return newInstance(null);
	}

	public TableConfig newInstance(TableConfigPo po) {
		return new TableConfig(po, poDao, transactionTemplate);
	}

	public List<TableConfigPo> query(QueryFilter filter) {
		return poDao.query(TABLE, TableConfigPo.class, filter);
	}

	/** 是否已有别的表配置（id 不同）使用该表名 */
	public boolean exsitTableConfig(String id, String tableName) {
		Long count = poDao.getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM " + TABLE
				+ " WHERE TABLE_NAME_ = ? AND ID_ <> ?", Long.class, tableName, id == null ? "" : id);
		return count != null && count > 0;
	}

	/** 表配置及其字段配置，不存在时返回 null */
	public TableConfigPo loadCascade(String id) {
		return withFields(poDao.get(TABLE, TableConfigPo.class, id));
	}

	/** 按表名取表配置及其字段配置；不存在时 throwException 为 true 则抛异常，否则返回 null */
	public TableConfigPo loadCascadeByTableName(String tableName, boolean throwException) {
		TableConfigPo po = withFields(poDao.findOne(TABLE, TableConfigPo.class, "TABLE_NAME_ = ?", tableName));
		if (po == null && throwException) {
			throw new BaseException("表【" + tableName + "】没有表配置");
		}
		return po;
	}

	private TableConfigPo withFields(TableConfigPo po) {
		if (po != null) {
			po.setFieldList(poDao.getJdbcTemplate().query("SELECT * FROM " + FIELD_TABLE + " WHERE TABLE_ID_ = ? ORDER BY SN_",
					poDao.rowMapper(FieldConfigPo.class), po.getId()));
		}
		return po;
	}
}
