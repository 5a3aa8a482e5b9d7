// Stand-in for the platform's business-object table repository.
package com.lc.ibps.base.bo.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.db.dao.PoDao;

/**
 * 业务对象物理表 仓库
 */
@Repository
public class BoTableRepository {

	public static final String TABLE = "BO_TABLE";

	@Resource
	private PoDao poDao;

	/** 某编码某版本的对象的表，未生成时为 null */
	public BoTablePo getByDefCode(String code, Integer version) {
		List<BoTablePo> list = poDao.getJdbcTemplate().query("SELECT T.* FROM " + TABLE + " T JOIN " + BoDefRepository.TABLE
				+ " D ON D.ID_ = T.DEF_ID_ WHERE D.CODE_ = ? AND D.VERSION_ = ?", poDao.rowMapper(BoTablePo.class), code, version);
		return list.isEmpty() ? null : list.get(0);
	}

	public BoTablePo getByDefId(String defId) {
		return poDao.findOne(TABLE, BoTablePo.class, "DEF_ID_ = ?", defId);
	}
}
