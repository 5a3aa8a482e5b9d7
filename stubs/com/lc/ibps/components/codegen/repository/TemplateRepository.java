// Stand-in for the code generator's code template repository (read only here).
package com.lc.ibps.components.codegen.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

/**
 * 代码模板 仓库
 */
@Repository
public class TemplateRepository {

	public static final String TABLE = "CODEGEN_TEMPLATE";

	@Resource
	private PoDao poDao;

	/** 某分类的模板；分类为空时取全部 */
	public List<TemplatePo> findByTypeID(String typeId) {
		if (StringUtil.isEmpty(typeId)) {
			return poDao.find(TABLE, TemplatePo.class, null);
		}
		return poDao.find(TABLE, TemplatePo.class, "TYPE_ID_ = ?", typeId);
	}
}
