/*
 * Loads saved permissions from FORM_RIGHTS and, for a scope with no saved row, builds a default in
 * which every field of the form's main definition is editable. The default has the same three
 * groups as the stored JSON: plain fields, sub-tables keyed by name with their columns, and
 * approval opinion fields, each set to e.
 */
package com.lc.ibps.form.form.repository;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

/**
 * 表单权限 仓库
 */
@Repository
public class FormRightsRepository {

	public static final String TABLE = "FORM_RIGHTS";
	/** 未设置权限时字段的权限：编辑 */
	private static final String EDIT = "e";

	@Resource
	private PoDao poDao;
	@Resource
	private FormFieldRepository formFieldRepository;

	public List<FormRightsPo> findByFormKey(String formKey) {
		return poDao.find(TABLE, FormRightsPo.class, "FORM_KEY_ = ?", formKey);
	}

	/**
	 * 表单在该权限范围（po 的 formKey、rightsType 及范围的键）下的权限：fields、tables、opinions；
	 * 未设置时为表单字段全部可编辑
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, Map<String, Object>> getPermissionByUserId(FormRightsPo po, String userId) {
		// IS NOT DISTINCT FROM makes a null scope key match only a null column, so rows for
		// different scope levels stay apart. userId plays no part in the lookup.
		FormRightsPo rights = poDao.findOne(TABLE, FormRightsPo.class, "FORM_KEY_ = ? AND RIGHTS_TYPE_ = ?"
				+ " AND FLOW_KEY_ IS NOT DISTINCT FROM ? AND NODE_ID_ IS NOT DISTINCT FROM ?"
				+ " AND PARENT_FLOW_KEY_ IS NOT DISTINCT FROM ? AND DATA_TEMPLATE_KEY_ IS NOT DISTINCT FROM ?",
				po.getFormKey(), po.getRightsType(), po.getFlowKey(), po.getNodeId(), po.getParentFlowKey(), po.getDataTemplateKey());
		if (rights != null) {
			// The stored JSON is returned as parsed, with no defaults merged in for fields that
			// have no entry in it.
			return (Map) JacksonUtil.toMap(rights.getPermission());
		}
		Map<String, Map<String, Object>> map = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		Map<String, Object> tables = new LinkedHashMap<String, Object>();
		Map<String, Object> opinions = new LinkedHashMap<String, Object>();
		Map<String, String> tableNames = new LinkedHashMap<String, String>();
		for (FormFieldPo field : formFieldRepository.findByFormKey(po.getFormKey())) {
			// A child is put under its table's name, found through its parent id; this needs the
			// table field to come before its columns in SN_ order.
			if (field.getParentId() != null) {
				((Map<String, Object>) tables.get(tableNames.get(field.getParentId()))).put(field.getName(), EDIT);
			} else if (FieldType.TABLE.key().equals(field.getFieldType())) {
				// Records id to name so later child fields, which point at the parent by id, can
				// find the map keyed by name.
				tableNames.put(field.getId(), field.getName());
				tables.put(field.getName(), new LinkedHashMap<String, Object>());
			} else {
				(FieldType.APPROVAL_OPINION.key().equals(field.getFieldType()) ? opinions : fields).put(field.getName(), EDIT);
			}
		}
		map.put("fields", fields);
		map.put("tables", tables);
		map.put("opinions", opinions);
		return map;
	}
}
