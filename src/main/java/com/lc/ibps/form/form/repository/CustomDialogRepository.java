/*
 * Looks up a custom dialog row in CUSTOM_DIALOG by its ALIAS_ column through the shared PoDao;
 * nothing is cached, so each call queries the table.
 */
package com.lc.ibps.form.form.repository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.form.form.persistence.entity.CustomDialogPo;

/**
 * 自定义对话框 仓库
 */
@Repository
public class CustomDialogRepository {

	@Resource
	private PoDao poDao;

	/** 别名对应的对话框，不存在时为 null */
	public CustomDialogPo getByAlias(String alias) {
		return poDao.findOne("CUSTOM_DIALOG", CustomDialogPo.class, "ALIAS_ = ?", alias);
	}
}
