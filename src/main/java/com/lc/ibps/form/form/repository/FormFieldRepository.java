/*
 * Reads form field rows from FORM_FIELD, either for one form definition by its id or for the main
 * definition of a form key through a join on FORM_DEF; both lists come back in SN_ order.
 */
package com.lc.ibps.form.form.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

/**
 * 表单字段 仓库
 */
@Repository
public class FormFieldRepository {

	public static final String TABLE = "FORM_FIELD";

	@Resource
	private PoDao poDao;

	public List<FormFieldPo> query(QueryFilter filter) {
		return poDao.query(TABLE, FormFieldPo.class, filter);
	}

	public List<FormFieldPo> findByFormId(String formId) {
		return poDao.find(TABLE, FormFieldPo.class, "FORM_ID_ = ? ORDER BY SN_", formId);
	}

	/** 主表单的字段，按序号 */
	public List<FormFieldPo> findByFormKey(String formKey) {
		// Only the definition flagged IS_MAIN_ = 'Y' contributes, so fields of other versions with
		// the same key are left out.
		return poDao.getJdbcTemplate().query("SELECT F.* FROM " + TABLE + " F JOIN " + FormDefRepository.TABLE
				+ " D ON D.ID_ = F.FORM_ID_ WHERE D.KEY_ = ? AND D.IS_MAIN_ = 'Y' ORDER BY F.SN_",
				poDao.rowMapper(FormFieldPo.class), formKey);
	}
}
