// Stand-in for the platform's custom query (custom dialog) service.
package com.lc.ibps.api.form.service;

import java.util.List;

public interface CustomQueryService {

	/** 别名对应的自定义对话框在其数据源上查询出的全部行 */
	List<Object> getAllDataByAlias(String alias);
}
