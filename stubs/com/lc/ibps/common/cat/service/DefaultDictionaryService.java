// Stand-in for the platform's dictionary service: entries of table SYS_DICTIONARY in the default database.
package com.lc.ibps.common.cat.service;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

@Service
public class DefaultDictionaryService implements IDictionaryService {

	@Resource
	private PoDao poDao;

	@Override
	public APIResult<List<DictionaryPo>> findByTypeKey(String typeKey) {
		APIResult<List<DictionaryPo>> result = new APIResult<List<DictionaryPo>>();
		result.setData(poDao.find("SYS_DICTIONARY", DictionaryPo.class, "TYPE_KEY_ = ? ORDER BY SN_", typeKey));
		return result;
	}
}
