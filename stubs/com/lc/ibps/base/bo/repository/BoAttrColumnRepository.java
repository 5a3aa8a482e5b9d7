// Stand-in for the platform's business-object attribute column repository.
package com.lc.ibps.base.bo.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.db.dao.PoDao;

/**
 * 业务对象属性列 仓库
 */
@Repository
public class BoAttrColumnRepository {

	public static final String TABLE = "BO_ATTR_COLUMN";

	@Resource
	private PoDao poDao;

	public BoAttrColumnPo getByDefIdAttrCode(String defId, String attrCode) {
		return poDao.findOne(TABLE, BoAttrColumnPo.class, "DEF_ID_ = ? AND ATTR_CODE_ = ?", defId, attrCode);
	}

	public List<BoAttrColumnPo> findByDefId(String defId) {
		return poDao.find(TABLE, BoAttrColumnPo.class, "DEF_ID_ = ?", defId);
	}
}
