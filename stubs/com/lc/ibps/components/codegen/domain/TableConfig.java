// Stand-in for the code generator's table configuration domain object.
package com.lc.ibps.components.codegen.domain;

import java.util.Map;

import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.components.codegen.persistence.entity.FieldConfigPo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;
import com.lc.ibps.components.codegen.repository.TableConfigRepository;

/**
 * 表配置 领域对象
 */
public class TableConfig {

	private final TableConfigPo po;
	private final PoDao poDao;
	private final TransactionTemplate transactionTemplate;

	public TableConfig(TableConfigPo po, PoDao poDao, TransactionTemplate transactionTemplate) {
		this.po = po;
		this.poDao = poDao;
		this.transactionTemplate = transactionTemplate;
	}

	/**
	 * 无 id 时新增，否则更新；字段配置整体替换，只保留物理表仍有的列（columnMap：列名 -> 列），并取列的元数据
	 */
	public void saveCascade(Map<String, Column> columnMap) {
		transactionTemplate.executeWithoutResult(s -> {
			if (poDao.save(TableConfigRepository.TABLE, po)) {
				poDao.delete(TableConfigRepository.FIELD_TABLE, "TABLE_ID_ = ?", po.getId());
			}
			if (po.getFieldList() == null) {
				return;
			}
			int sn = 0;
			for (FieldConfigPo field : po.getFieldList()) {
				Column column = columnMap.get(field.getName());
				if (column != null) {
					field.copyColumn(column);
					field.setId(UniqueIdUtil.getId());
					field.setTableId(po.getId());
					field.setSn(++sn);
					poDao.insert(TableConfigRepository.FIELD_TABLE, field);
				}
			}
		});
	}

	public void deleteByIdsCascade(String... ids) {
		transactionTemplate.executeWithoutResult(s -> {
			for (String id : ids) {
				poDao.delete(TableConfigRepository.FIELD_TABLE, "TABLE_ID_ = ?", id);
			}
			poDao.deleteByIds(TableConfigRepository.TABLE, ids);
		});
	}
}
