/*
 * Builds forms in code generator mode by turning the code generator's table configuration, looked
 * up with boCode as the table name, into a TableModel. boDefId is ignored and boId keeps its null
 * default, so designs from this mode carry no business object version.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.persistence.entity.FieldConfigPo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;
import com.lc.ibps.components.codegen.repository.TableConfigRepository;

/**
 * 代码生成器模式：表名为 boCode 的表配置，字段名取字段配置的 fieldName（空时为列名）
 */
public class CodeGenFormbuilderStrategy extends AbstractFormbuilderStrategy {

	public CodeGenFormbuilderStrategy() {
		super(FormMode.CODE_GEN);
	}

	@Override
	protected TableModel load(String boCode, String boDefId) {
		TableConfigPo config = AppUtil.getBean(TableConfigRepository.class).loadCascadeByTableName(boCode, true);
		// Only columns are added here, not sub-tables.
		TableModel model = new TableModel();
		model.setTableName(config.getTableName());
		model.setComment(config.getComment());
		for (FieldConfigPo field : config.getFieldList()) {
			Column column = new Column();
			// A configured field name takes precedence over the column name, so forms built here
			// use the configured names.
			column.setName(StringUtil.isEmpty(field.getFieldName()) ? field.getName() : field.getFieldName());
			column.setComment(field.getComment());
			column.setColumnType(field.getColumnType());
			// A null isPk counts as not a key.
			column.setIsPk(Boolean.TRUE.equals(field.getIsPk()));
			model.getColumnList().add(column);
			// If several fields are keys, the last one becomes the model's pk.
			if (column.getIsPk()) {
				model.setPk(column.getName());
			}
		}
		return model;
	}
}
