// Stand-in for the code generator's generation type repository.
package com.lc.ibps.components.codegen.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.components.codegen.domain.DoType;
import com.lc.ibps.components.codegen.persistence.entity.DoTypePo;

/**
 * 生成类型 仓库
 */
@Repository
public class DoTypeRepository {

	public static final String TABLE = "CODEGEN_DO_TYPE";

	@Resource
	private PoDao poDao;
	@Resource
	private TransactionTemplate transactionTemplate;

	public DoType newInstance() {
		return newInstance(null);
	}

	public DoType newInstance(DoTypePo po) {
		return new DoType(po, poDao, transactionTemplate);
	}

	public List<DoTypePo> query(QueryFilter filter) {
		return poDao.query(TABLE, DoTypePo.class, filter);
	}

	public DoTypePo get(String id) {
		return poDao.get(TABLE, DoTypePo.class, id);
	}

	/** 某分类、某子分类的全部生成类型；为空的条件不参与过滤 */
	public List<DoTypePo> findByTypeID(String typeId, String subType) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.setPage(null);
		if (StringUtil.isNotEmpty(typeId)) {
			filter.addFilter("TYPE_ID_", typeId, QueryOP.EQUAL);
		}
		if (StringUtil.isNotEmpty(subType)) {
			filter.addFilter("SUB_TYPE_", subType, QueryOP.EQUAL);
		}
		return query(filter);
	}
}
