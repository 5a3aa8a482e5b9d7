// Stand-in for the platform's dictionary service.
package com.lc.ibps.common.api;

import java.util.List;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

public interface IDictionaryService {

	/** 某字典类型下的条目，按序号排列 */
	APIResult<List<DictionaryPo>> findByTypeKey(String typeKey);
}
