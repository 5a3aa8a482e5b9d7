// Stand-in for the code generator's generation type domain object.
package com.lc.ibps.components.codegen.domain;

import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.components.codegen.persistence.entity.DoTypePo;
import com.lc.ibps.components.codegen.repository.DoTypeRepository;

/**
 * 生成类型 领域对象
 */
public class DoType {

	private final DoTypePo po;
	private final PoDao poDao;
	private final TransactionTemplate transactionTemplate;

	public DoType(DoTypePo po, PoDao poDao, TransactionTemplate transactionTemplate) {
		this.po = po;
		this.poDao = poDao;
		this.transactionTemplate = transactionTemplate;
	}

	/** 无 id 时新增（生成 id），否则更新 */
	public void save() {
		transactionTemplate.executeWithoutResult(s -> poDao.save(DoTypeRepository.TABLE, po));
	}

	public void deleteByIds(String... ids) {
		transactionTemplate.executeWithoutResult(s -> poDao.deleteByIds(DoTypeRepository.TABLE, ids));
	}
}
