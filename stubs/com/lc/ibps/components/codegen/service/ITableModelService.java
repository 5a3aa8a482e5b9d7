// Stand-in for the code generator's table model service.
package com.lc.ibps.components.codegen.service;

import com.lc.ibps.components.codegen.model.TableModel;

public interface ITableModelService {

	/** 业务对象（某版本）的表模型，cascade 时带上各层子对象 */
	TableModel getByBoId(String boId, boolean cascade);

	/** 默认数据源中表的表模型（取自元数据） */
	TableModel getByTableName(String tableName);
}
