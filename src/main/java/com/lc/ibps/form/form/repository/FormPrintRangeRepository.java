/*
 * Reads the usage ranges attached to a print template from FORM_PRINT_RANGE, ordered by ID_, and
 * creates FormPrintRange domain objects that share this repository's PoDao and
 * TransactionTemplate.
 */
package com.lc.ibps.form.form.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.form.form.domain.FormPrintRange;
import com.lc.ibps.form.form.persistence.entity.FormPrintRangePo;

/**
 * 打印模版使用范围 仓库
 */
@Repository
public class FormPrintRangeRepository {

	public static final String TABLE = "FORM_PRINT_RANGE";

	@Resource
	private PoDao poDao;
	@Resource
	private TransactionTemplate transactionTemplate;

	/** 模版的使用范围，按保存顺序 */
	public List<FormPrintRangePo> findByTemplateId(String templateId) {
		return poDao.find(TABLE, FormPrintRangePo.class, "TEMPLATE_ID_ = ? ORDER BY ID_", templateId);
	}

	public FormPrintRange newInstance() {
		return new FormPrintRange(poDao, transactionTemplate);
	}
}
