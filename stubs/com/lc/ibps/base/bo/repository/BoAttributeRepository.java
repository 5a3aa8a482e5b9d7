// Stand-in for the platform's business-object attribute repository.
package com.lc.ibps.base.bo.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.db.dao.PoDao;

/**
 * 业务对象属性 仓库
 */
@Repository
public class BoAttributeRepository {

	public static final String TABLE = "BO_ATTRIBUTE";

	@Resource
	private PoDao poDao;

	public BoAttributePo get(String id) {
		return poDao.get(TABLE, BoAttributePo.class, id);
	}

	/** 对象的属性，按序号 */
	public List<BoAttributePo> findByDefId(String defId) {
		return poDao.find(TABLE, BoAttributePo.class, "DEF_ID_ = ? ORDER BY SN_", defId);
	}
}
