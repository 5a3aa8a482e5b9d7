/*
 * Wraps a print template record and saves it, or deletes templates by id together with their range
 * rows, each call in one transaction.
 */
package com.lc.ibps.form.form.domain;

import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;
import com.lc.ibps.form.form.repository.FormPrintRangeRepository;
import com.lc.ibps.form.form.repository.FormPrintTemplateRepository;

/**
 * 表单打印模版 领域对象
 */
public class FormPrintTemplate {

	private final FormPrintTemplatePo po;
	private final PoDao poDao;
	private final TransactionTemplate transactionTemplate;

	public FormPrintTemplate(FormPrintTemplatePo po, PoDao poDao, TransactionTemplate transactionTemplate) {
		this.po = po;
		this.poDao = poDao;
		this.transactionTemplate = transactionTemplate;
	}

	/** 无 id 时新增（生成 id），否则更新 */
	public void save() {
		transactionTemplate.executeWithoutResult(s -> poDao.save(FormPrintTemplateRepository.TABLE, po));
	}

	/** 删除模版及其使用范围 */
	public void deleteByIds(String... ids) {
		transactionTemplate.executeWithoutResult(s -> {
			for (String id : ids) {
				// Range rows point at templates through TEMPLATE_ID_, so they are removed for each
				// id before the template rows. An id with no template still clears any ranges
				// stored under it.
				poDao.delete(FormPrintRangeRepository.TABLE, "TEMPLATE_ID_ = ?", id);
			}
			poDao.deleteByIds(FormPrintTemplateRepository.TABLE, ids);
		});
	}
}
