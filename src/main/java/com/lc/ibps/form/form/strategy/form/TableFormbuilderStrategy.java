/*
 * Table-mode strategy: it registers itself as FormMode.TABLE and loads its model by treating
 * boCode as a table name.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.service.ITableModelService;

/**
 * 数据表模式：默认数据源中名为 boCode 的表
 */
public class TableFormbuilderStrategy extends AbstractFormbuilderStrategy {

	public TableFormbuilderStrategy() {
		super(FormMode.TABLE);
	}

	@Override
	protected TableModel load(String boCode, String boDefId) {
		// boDefId is not used here, and the service bean is looked up on every call rather than
		// injected.
		return AppUtil.getBean(ITableModelService.class).getByTableName(boCode);
	}
}
