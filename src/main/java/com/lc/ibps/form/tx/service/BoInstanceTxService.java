/*
 * Saves a business-object instance in table mode inside one transaction. Because of rollbackFor it
 * rolls back on any Exception, checked ones included, not only on runtime exceptions.
 */
package com.lc.ibps.form.tx.service;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;

/**
 * 业务对象实例的保存，在一个事务中
 */
@Service
public class BoInstanceTxService {

	@Resource
	private DefaultBoInstanceService boInstanceService;

	@Transactional(rollbackFor = Exception.class)
	public BoResultVo save(DataObjectModel model) {
		return boInstanceService.save("table", model);
	}
}
