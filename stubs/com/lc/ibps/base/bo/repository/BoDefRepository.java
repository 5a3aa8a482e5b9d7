// Stand-in for the platform's business-object definition repository.
package com.lc.ibps.base.bo.repository;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.domain.BoDef;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;
import com.lc.ibps.base.bo.strategy.BoDefStrategyFactory;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.dao.PoDao;

/**
 * 业务对象定义 仓库：get、findByIds、findById 只取定义本身，getByDefId、getByCode 取整个定义（属性与各层子对象）
 */
@Repository
public class BoDefRepository {

	public static final String TABLE = "BO_DEF";
	/** 父对象与子对象的关系 */
	public static final String REL_TABLE = "BO_DEF_REL";

	@Resource
	private PoDao poDao;
	@Resource
	private BoAttributeRepository boAttributeRepository;

	public BoDef newInstance() {
		return new BoDef(null);
	}

	public BoDef newInstance(BoDefPo po) {
		return new BoDef(po);
	}

	public BoDefPo get(String id) {
		return poDao.get(TABLE, BoDefPo.class, id);
	}

	public BoDefPo getByDefId(String id) {
		return load(get(id));
	}

	/** 编码的主版本 */
	public BoDefPo getByCode(String code) {
		return load(poDao.findOne(TABLE, BoDefPo.class, "CODE_ = ? AND IS_MAIN_ = ?", code, "Y"));
	}

	public BoDefPo getByCode(String code, Integer version) {
		return load(poDao.findOne(TABLE, BoDefPo.class, "CODE_ = ? AND VERSION_ = ?", code, version));
	}

	/** 编码的各版本 */
	public List<BoDefPo> findByCode(String code) {
		return poDao.find(TABLE, BoDefPo.class, "CODE_ = ? ORDER BY VERSION_", code);
	}

	public List<BoDefPo> query(QueryFilter filter) {
		return poDao.query(TABLE, BoDefPo.class, filter);
	}

	public Integer getVersionCountCode(String code) {
		return poDao.getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM " + TABLE + " WHERE CODE_ = ?", Integer.class, code);
	}

	/** 除 id 外是否已有该编码的定义 */
	public boolean isExistsCode(String code, String isMain, String id) {
		return poDao.findOne(TABLE, BoDefPo.class, "CODE_ = ? AND ID_ <> ?", code, StringUtil.isEmpty(id) ? "" : id) != null;
	}

	public List<BoDefPo> findByIds(List<String> ids) {
		return poDao.find(TABLE, BoDefPo.class, "ID_ IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray());
	}

	/**
	 * 关系 sub 时为对象的子对象，up 时为包含该对象的父对象
	 */
	public List<BoDefPo> findById(String id, String relation) {
		boolean sub = "sub".equals(relation);
		return poDao.getJdbcTemplate().query("SELECT D.* FROM " + TABLE + " D JOIN " + REL_TABLE + " R ON R." + (sub ? "SUB_ID_" : "PARENT_ID_")
				+ " = D.ID_ WHERE R." + (sub ? "PARENT_ID_" : "SUB_ID_") + " = ? ORDER BY R.ID_", poDao.rowMapper(BoDefPo.class), id);
	}

	/**
	 * 把各 id（当前对象:上级对象:下级对象，同级多个以分号分隔）的整个定义写为目录 path 下的 XML 文件
	 */
	public void exportBo(List<String> boDefIds, String path) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String item : boDefIds) {
			for (String id : item.split("[:;]")) {
				if (StringUtil.isNotBlank(id)) {
					ids.add(id.trim());
				}
			}
		}
		new File(path).mkdirs();
		BoDefStrategy xml = BoDefStrategyFactory.get(DataFormat.XML);
		for (String id : ids) {
			BoDefPo po = getByDefId(id);
			if (po != null) {
				FileUtil.writeFile(path + File.separator + po.getCode() + "_" + po.getVersion() + ".xml", xml.load(po));
			}
		}
	}

	private BoDefPo load(BoDefPo po) {
		if (po != null) {
			po.setAttrList(boAttributeRepository.findByDefId(po.getId()));
			List<BoDefPo> subs = findById(po.getId(), "sub");
			subs.forEach(this::load);
			po.setSubDefList(subs);
		}
		return po;
	}
}
