// Stand-in for the code generator's table model service implementation.
package com.lc.ibps.components.codegen.service.impl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.service.ITableModelService;

@Service
public class TableModelService implements ITableModelService {

	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private ITableMeta tableMeta;

	@Override
	public TableModel getByBoId(String boId, boolean cascade) {
		BoDefPo def = boId == null ? null : boDefRepository.getByDefId(boId);
		if (def == null) {
			throw new BaseException("业务对象【" + boId + "】不存在");
		}
		return build(def, cascade);
	}

	private TableModel build(BoDefPo def, boolean cascade) {
		TableModel model = new TableModel();
		model.setTableName(def.getCode());
		model.setComment(def.getName());
		model.setPk("id");
		for (BoAttributePo attr : def.getAttrList()) {
			Column column = new Column();
			column.setName(attr.getCode());
			column.setComment(attr.getName());
			column.setColumnType(attr.getDataType());
			column.setIsPk("Y".equals(attr.getIsPk()));
			model.getColumnList().add(column);
			if (column.getIsPk()) {
				model.setPk(attr.getCode());
			}
		}
		if (cascade) {
			def.getSubDefList().forEach(sub -> model.getSubTableList().add(build(sub, true)));
		}
		return model;
	}

	@Override
	public TableModel getByTableName(String tableName) {
		for (Table table : tableMeta.getTableModelByName(tableName)) {
			if (table.getName().equalsIgnoreCase(tableName)) {
				TableModel model = new TableModel();
				model.setTableName(table.getName());
				model.setComment(table.getComment());
				model.setColumnList(table.getColumnList());
				table.getColumnList().stream().filter(Column::getIsPk).findFirst().ifPresent(c -> model.setPk(c.getName()));
				return model;
			}
		}
		throw new BaseException("表【" + tableName + "】不存在");
	}
}
