/*
 * Answers the relation lookups one id at a time and appends each id's results to a single list, so
 * two ids sharing a form or table config yield that entry twice. Parent definitions come from the
 * BO repository; forms and table configurations come from direct JDBC queries on the binding and
 * code-generator tables; the process-definition lookup returns an empty list.
 */
package com.lc.ibps.form.service.impl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.bo.model.IBoDef;
import com.lc.ibps.api.form.model.IFormDef;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.repository.TableConfigRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.service.IBoRemoveService;

/**
 * 业务对象的关联：表单取自绑定表 FORM_BO（以表单 key 为名称），表配置取自 CODEGEN_TABLE_CONFIG
 */
@Service
public class BoRemoveServiceImpl implements IBoRemoveService {

	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private PoDao poDao;

	@Override
	public List<IBoDef> findRelationBoDefByBoId(String[] boIds) {
		List<IBoDef> list = new ArrayList<IBoDef>();
		for (String id : boIds) {
			// The "up" flag is passed as given, and results are kept in input-id order.
			list.addAll(boDefRepository.findById(id, "up"));
		}
		return list;
	}

	@Override
	public List<IFormDef> findRelationFormDefByBoId(String[] boIds) {
		List<IFormDef> list = new ArrayList<IFormDef>();
		for (String id : boIds) {
			// DISTINCT removes repeated bindings within one id only. Each key is wrapped in a
			// FormRef so callers can treat it as a form definition.
			list.addAll(poDao.getJdbcTemplate().query("SELECT DISTINCT FORM_KEY_ FROM " + FormDefRepository.FORM_BO_TABLE + " WHERE BO_ID_ = ?",
					(rs, i) -> new FormRef(rs.getString(1)), id));
		}
		return list;
	}

	/** 工作流替身不绑定任何流程定义 */
	@Override
	public List<IBpmDefine> findRelationBpmDefByBoId(String[] boIds) {
		return new ArrayList<IBpmDefine>();
	}

	@Override
	public List<TableModel> findRelationTableConfigByBoId(String[] boIds) {
		List<TableModel> list = new ArrayList<TableModel>();
		for (String id : boIds) {
			// Only the table name is filled on each TableModel; its other fields keep their
			// defaults.
			list.addAll(poDao.getJdbcTemplate().query("SELECT TABLE_NAME_ FROM " + TableConfigRepository.TABLE + " WHERE BO_ID_ = ?", (rs, i) -> {
				TableModel model = new TableModel();
				model.setTableName(rs.getString(1));
				return model;
			}, id));
		}
		return list;
	}

	/**
	 * Id, key and name all return the form key, because the query reads nothing else.
	 */
	private record FormRef(String key) implements IFormDef {

		@Override
		public String getId() {
			return key;
		}

		@Override
		public String getKey() {
			return key;
		}

		@Override
		public String getName() {
			return key;
		}
	}
}
