/*
 * Reads form definitions from FORM_DEF and their business object bindings from FORM_BO, delegating
 * fields to FormFieldRepository and rights to FormRightsRepository. One form key can have several
 * FORM_DEF rows; the row flagged IS_MAIN_ = 'Y' is the main form that most lookups return. A
 * per-thread flag set by setSkipInternal lets query return non-main rows as well, and it stays set
 * until removeSkipInternal runs on the same thread. exportForm assembles one XML document from
 * definitions, bindings, fields and rights.
 */
package com.lc.ibps.form.form.repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.support.TransactionTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.form.form.domain.FormDef;
import com.lc.ibps.form.form.helper.FormDefBuilder;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

import net.sf.json.JSONArray;

/**
 * 表单定义 仓库
 */
@Repository
public class FormDefRepository {

	public static final String TABLE = "FORM_DEF";
	public static final String FORM_BO_TABLE = "FORM_BO";
	/** 查询是否跳过内部过滤（只取主表单） */
	private static final ThreadLocal<Boolean> SKIP_INTERNAL = new ThreadLocal<Boolean>();

	@Resource
	private PoDao poDao;
	@Resource
	private FormFieldRepository formFieldRepository;
	@Resource
	private FormRightsRepository formRightsRepository;
	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private TransactionTemplate transactionTemplate;

	public FormDef newInstance() {
		return newInstance(new FormDefPo());
	}

	public FormDef newInstance(FormDefPo po) {
		return new FormDef(po, poDao, this, transactionTemplate);
	}

	/**
	 * The flag lives in a ThreadLocal, so pair this with removeSkipInternal (for example in a
	 * finally block); otherwise later queries on the same pooled thread also skip the main-only
	 * condition.
	 */
	public void setSkipInternal() {
		SKIP_INTERNAL.set(Boolean.TRUE);
	}

	public void removeSkipInternal() {
		SKIP_INTERNAL.remove();
	}

	/** 分页查询；未跳过内部过滤时只取主表单 */
	public List<FormDefPo> query(QueryFilter filter) {
		// Any non-null value in the flag skips the condition; only removeSkipInternal brings it
		// back.
		if (SKIP_INTERNAL.get() == null) {
			filter.addFilter("IS_MAIN_", "Y", QueryOP.EQUAL);
		}
		return poDao.query(TABLE, FormDefPo.class, filter);
	}

	public FormDefPo get(String id) {
		return poDao.get(TABLE, FormDefPo.class, id);
	}

	/** 除 formDefId 外是否已有表单使用该 key */
	public boolean isFormKeyExists(String formKey, String formDefId) {
		// A null formDefId is compared as an empty string, so a form not yet saved is checked
		// against every other row with the key; pass the current id when editing so the form does
		// not clash with itself.
		return !poDao.find(TABLE, FormDefPo.class, "KEY_ = ? AND ID_ <> ?", formKey, formDefId == null ? "" : formDefId).isEmpty();
	}

	public FormDefPo getMainByFormKey(String formKey) {
		return poDao.findOne(TABLE, FormDefPo.class, "KEY_ = ? AND IS_MAIN_ = 'Y'", formKey);
	}

	/** 级联时带上绑定（formBo）与字段（fields） */
	public FormDefPo getMainByFormKey(String formKey, boolean isCascade) {
		FormDefPo po = getMainByFormKey(formKey);
		if (po != null && isCascade) {
			// The binding is found by this row's id, not by the key, so it is the binding of the
			// main version just loaded.
			po.setFormBo(getFormBoByFormId(po.getId()));
			po.setFields(formFieldRepository.findByFormId(po.getId()));
		}
		return po;
	}

	/** 主表单，带上绑定与字段 */
	public FormDefPo getByFormKey(String formKey) {
		return getMainByFormKey(formKey, true);
	}

	/** 表单的设计 JSON */
	public String getFormData(String formDefId) {
		FormDefPo po = get(formDefId);
		return po == null ? null : po.getData();
	}

	/**
	 * 表单绑定的业务对象，未绑定时为 null
	 */
	public FormBoPo getFormBoByFormKey(String formKey) {
		return poDao.findOne(FORM_BO_TABLE, FormBoPo.class, "FORM_KEY_ = ?", formKey);
	}

	/** 表单绑定的业务对象版本（未指定版本时为其编码的主版本） */
	public BoDefPo getBoDefByFormKey(String formKey) {
		FormBoPo formBo = getFormBoByFormKey(formKey);
		if (formBo == null) {
			return null;
		}
		// A non-empty boId takes precedence and pins one version; only an empty boId falls back to
		// the code lookup.
		return StringUtil.isNotEmpty(formBo.getBoId()) ? boDefRepository.get(formBo.getBoId()) : boDefRepository.getByCode(formBo.getBoCode());
	}

	public FormBoPo getFormBoByFormId(String formDefId) {
		return poDao.findOne(FORM_BO_TABLE, FormBoPo.class, "FORM_ID_ = ?", formDefId);
	}

	/** 业务对象（按 id，否则按 code）是否绑定了表单 */
	public boolean isBindForm(String boKey, String boId) {
		// When boId is given, boKey is ignored even if the id matches nothing; both empty gives
		// false without any query.
		if (StringUtil.isNotEmpty(boId)) {
			return poDao.findOne(FORM_BO_TABLE, FormBoPo.class, "BO_ID_ = ?", boId) != null;
		}
		return StringUtil.isNotEmpty(boKey) && poDao.findOne(FORM_BO_TABLE, FormBoPo.class, "BO_CODE_ = ?", boKey) != null;
	}

	/** 绑定了这些业务对象 code 的表单 */
	public List<FormDefPo> getByBoCodes(List<String> codes) {
		if (codes == null || codes.isEmpty()) {
			return new ArrayList<FormDefPo>();
		}
		// One placeholder per code, e.g. three codes give "?, ?, ?", so the codes are bound as
		// parameters. A form appears once for each of its binding rows whose code is listed.
		String marks = String.join(", ", Collections.nCopies(codes.size(), "?"));
		return poDao.getJdbcTemplate().query("SELECT D.* FROM " + TABLE + " D JOIN " + FORM_BO_TABLE
				+ " B ON B.FORM_ID_ = D.ID_ WHERE B.BO_CODE_ IN (" + marks + ")", poDao.rowMapper(FormDefPo.class), codes.toArray());
	}

	/** 主表单的字段 */
	public JSONArray getFields(String formKey) {
		return JSONArray.fromObject(JacksonUtil.toJsonString(formFieldRepository.findByFormKey(formKey)));
	}

	/** 主表单的审批意见字段 */
	public List<FormFieldPo> getOpinionFields(String formKey) {
		List<FormFieldPo> list = new ArrayList<FormFieldPo>();
		for (FormFieldPo field : formFieldRepository.findByFormKey(formKey)) {
			// Only approval opinion fields of the main form are kept, in the SN_ order that
			// findByFormKey returns.
			if (FieldType.APPROVAL_OPINION.key().equals(field.getFieldType())) {
				list.add(field);
			}
		}
		return list;
	}

	/**
	 * 表单的导出 XML：每个表单一个 formDef 元素，内含 formBo、formField、formRights；map 的同名项决定各部分是否导出
	 */
	public String exportForm(String[] formDefIds, Map<String, Boolean> map) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("formDefs");
		doc.appendChild(root);
		for (String id : formDefIds) {
			FormDefPo po = get(id);
			// Ids that match no form are skipped and leave no element.
			if (po == null) {
				continue;
			}
			// A formDef element is created in either case so bindings, fields and rights have a
			// parent; with formDef export off it holds no definition data.
			Element el = Boolean.TRUE.equals(map.get("formDef")) ? FormDefBuilder.toElement(doc, "formDef", po) : doc.createElement("formDef");
			root.appendChild(el);
			FormBoPo formBo = getFormBoByFormId(id);
			if (Boolean.TRUE.equals(map.get("formBo")) && formBo != null) {
				el.appendChild(FormDefBuilder.toElement(doc, "formBo", formBo));
			}
			if (Boolean.TRUE.equals(map.get("formField"))) {
				for (FormFieldPo field : formFieldRepository.findByFormId(id)) {
					el.appendChild(FormDefBuilder.toElement(doc, "formField", field));
				}
			}
			if (Boolean.TRUE.equals(map.get("formRights"))) {
				// Rights are read by the form's key rather than its id, so every exported version
				// of the same key gets the same rights elements.
				for (FormRightsPo rights : formRightsRepository.findByFormKey(po.getKey())) {
					el.appendChild(FormDefBuilder.toElement(doc, "formRights", rights));
				}
			}
		}
		return FormDefBuilder.toXml(doc);
	}
}
