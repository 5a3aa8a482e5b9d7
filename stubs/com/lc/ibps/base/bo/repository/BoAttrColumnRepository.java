// Stand-in for the platform's business-object attribute column repository.
package com.lc.ibps.base.bo.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.RowMapper;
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

	/** 对象各属性的列，带属性名称 */
	public List<BoAttrColumnPo> findByDefId(String defId) {
		RowMapper<BoAttrColumnPo> mapper = poDao.rowMapper(BoAttrColumnPo.class);
		return poDao.getJdbcTemplate().query("SELECT C.*, A.NAME_ ATTR_NAME FROM " + TABLE + " C LEFT JOIN " + BoAttributeRepository.TABLE
				+ " A ON A.ID_ = C.ATTR_ID_ WHERE C.DEF_ID_ = ?", (rs, i) -> {
					BoAttrColumnPo po = mapper.mapRow(rs, i);
					po.setAttrName(rs.getString("ATTR_NAME"));
					return po;
				}, defId);
	}
}
