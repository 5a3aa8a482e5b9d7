package com.lc.ibps.form.form.repository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;

/**
 * 表单定义 仓库
 */
@Repository
public class FormDefRepository {

	public static final String FORM_BO_TABLE = "FORM_BO";

	@Resource
	private PoDao poDao;

	/**
	 * 表单绑定的业务对象，未绑定时为 null
	 */
	public FormBoPo getFormBoByFormKey(String formKey) {
		return poDao.findOne(FORM_BO_TABLE, FormBoPo.class, "FORM_KEY_ = ?", formKey);
	}
}
