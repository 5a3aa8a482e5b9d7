/*
 * Replaces the usage-range rows of a print template with those parsed from a comma-separated
 * string, in one transaction.
 */
package com.lc.ibps.form.form.domain;

import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.form.form.persistence.entity.FormPrintRangePo;
import com.lc.ibps.form.form.repository.FormPrintRangeRepository;

/**
 * 打印模版使用范围 领域对象
 */
public class FormPrintRange {

	private final PoDao poDao;
	private final TransactionTemplate transactionTemplate;

	public FormPrintRange(PoDao poDao, TransactionTemplate transactionTemplate) {
		this.poDao = poDao;
		this.transactionTemplate = transactionTemplate;
	}

	/** 以逗号分隔的范围替换模版原有的范围 */
	public void save(String templateId, String range) {
		transactionTemplate.executeWithoutResult(s -> {
			// Old rows go first so that the result is exactly the new list, e.g. " a, ,b" yields
			// rows a and b, with the blank item skipped and each item trimmed. An empty string
			// deletes every range of the template.
			poDao.delete(FormPrintRangeRepository.TABLE, "TEMPLATE_ID_ = ?", templateId);
			for (String item : range.split(",")) {
				if (StringUtil.isNotBlank(item)) {
					FormPrintRangePo po = new FormPrintRangePo();
					po.setId(UniqueIdUtil.getId());
					po.setTemplateId(templateId);
					po.setRange(item.trim());
					poDao.insert(FormPrintRangeRepository.TABLE, po);
				}
			}
		});
	}
}
