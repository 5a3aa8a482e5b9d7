/*
 * Persists a form definition together with its business-object binding rows, field rows and rights
 * rows, each public operation in one transaction. save upserts the held record and rebuilds its
 * binding and fields. saveCopy builds a new record from a stored form's design JSON and then
 * reuses save. importForm parses exported XML first and then replaces the matching forms. The held
 * record is mutable, and saveCopy swaps it.
 */
package com.lc.ibps.form.form.domain;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.transaction.support.TransactionTemplate;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.form.form.helper.FormDefBuilder;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormFieldRepository;
import com.lc.ibps.form.form.repository.FormRightsRepository;

/**
 * 表单定义：保存（定义、绑定、字段）、删除、复制、导入，各在一个事务中
 */
public class FormDef {

	private static final String DEF = FormDefRepository.TABLE;
	private static final String BO = FormDefRepository.FORM_BO_TABLE;
	private static final String FIELD = FormFieldRepository.TABLE;
	private static final String RIGHTS = FormRightsRepository.TABLE;

	private FormDefPo po;
	private final PoDao poDao;
	private final FormDefRepository repository;
	private final TransactionTemplate transactionTemplate;

	public FormDef(FormDefPo po, PoDao poDao, FormDefRepository repository, TransactionTemplate transactionTemplate) {
		this.po = po;
		this.poDao = poDao;
		this.repository = repository;
		this.transactionTemplate = transactionTemplate;
	}

	public String getId() {
		return po.getId();
	}

	public void setData(FormDefPo po) {
		this.po = po;
	}

	/**
	 * 保存定义（新表单分配 id 并写入设计 JSON），并以 po 的 formBo、fields 替换其绑定与字段
	 */
	public void save() {
		transactionTemplate.executeWithoutResult(s -> {
			// The stored row is read first so that isMain and createTime carry over on update. A
			// record with no id, or with an id not in the table, is inserted as a new main form.
			FormDefPo old = po.getId() == null ? null : repository.get(po.getId());
			po.setId(po.getId() == null ? UniqueIdUtil.getId() : po.getId());
			po.setIsMain(old == null ? "Y" : old.getIsMain());
			po.setCreateTime(old == null ? new Date() : old.getCreateTime());
			// The id is written back into the design JSON so that the JSON and the id column
			// agree, e.g. a new form gets its generated id inside data.
			po.setData(FormDefBuilder.setValue(po.getData(), "id", po.getId()));
			if (old == null) {
				poDao.insert(DEF, po);
			} else {
				poDao.update(DEF, po);
			}
			// Binding and fields are deleted and reinserted rather than diffed. The binding gets a
			// fresh id on every save; fields keep the ids already on the records.
			poDao.delete(BO, "FORM_ID_ = ?", po.getId());
			if (po.getFormBo() != null) {
				po.getFormBo().setId(UniqueIdUtil.getId());
				po.getFormBo().setFormId(po.getId());
				po.getFormBo().setFormKey(po.getKey());
				poDao.insert(BO, po.getFormBo());
			}
			poDao.delete(FIELD, "FORM_ID_ = ?", po.getId());
			if (po.getFields() != null) {
				for (FormFieldPo field : po.getFields()) {
					field.setFormId(po.getId());
					poDao.insert(FIELD, field);
				}
			}
		});
	}

	/** 删除表单及其绑定、字段、权限 */
	public void deleteByIds(String... ids) {
		transactionTemplate.executeWithoutResult(s -> {
			for (String id : ids) {
				delete(repository.get(id));
			}
		});
	}

	/**
	 * Accepts null so callers can pass a lookup result straight in. Child rows go before the
	 * definition row, and rights rows are matched by form key rather than id.
	 */
	private void delete(FormDefPo def) {
		if (def != null) {
			poDao.delete(FIELD, "FORM_ID_ = ?", def.getId());
			poDao.delete(BO, "FORM_ID_ = ?", def.getId());
			poDao.delete(RIGHTS, "FORM_KEY_ = ?", def.getKey());
			poDao.deleteByIds(DEF, def.getId());
		}
	}

	/**
	 * 复制：po 的 id 为源表单，key、name 为新表单的，formBo.boId 为所选业务对象版本（空则同源表单）；
	 * 完成后 po 的 id 为新表单的 id
	 */
	public void saveCopy() {
		// Both checks run before any write and outside a transaction, so a missing source or a
		// taken key leaves the database untouched.
		FormDefPo source = repository.get(po.getId());
		if (source == null) {
			throw new BaseException("表单【" + po.getId() + "】不存在");
		}
		if (repository.isFormKeyExists(po.getKey(), null)) {
			throw new BaseException(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.error.key"));
		}
		FormBoPo formBo = repository.getFormBoByFormId(source.getId());
		// An explicit boId on po.formBo wins; otherwise the source form's binding supplies it.
		// With neither, boId is null and setValue drops the key from the JSON.
		String boId = po.getFormBo() != null && StringUtil.isNotEmpty(po.getFormBo().getBoId()) ? po.getFormBo().getBoId()
				: formBo == null ? null : formBo.getBoId();
		// Removing id makes buildFormDef yield a null id, so save inserts a new form instead of
		// overwriting the source.
		String data = FormDefBuilder.setValue(source.getData(), "id", null);
		data = FormDefBuilder.setValue(data, "key", po.getKey());
		data = FormDefBuilder.setValue(data, "name", po.getName());
		data = FormDefBuilder.setValue(data, "boId", boId);
		// The caller's record is kept so that the generated id can be handed back to it after po
		// is replaced.
		FormDefPo target = po;
		po = FormDefBuilder.buildFormDef(data);
		save();
		target.setId(po.getId());
	}

	/**
	 * 导入导出的 zip 解压目录中的 XML：同 key 或同 id 的表单先删除，再写入导入的定义、绑定、字段、权限
	 */
	public void importForm(String unZipFilePath) throws Exception {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(new File(unZipFilePath).toPath())) {
			files = walk.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
		}
		List<Element> forms = new ArrayList<Element>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A document with a DOCTYPE declaration makes parse throw, which stops the import before
		// any write.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		for (Path file : files) {
			// Each element child of a file's root element is one exported form; text and comment
			// nodes between them are skipped.
			NodeList nodes = factory.newDocumentBuilder().parse(file.toFile()).getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i) instanceof Element) {
					forms.add((Element) nodes.item(i));
				}
			}
		}
		transactionTemplate.executeWithoutResult(s -> forms.forEach(this::importForm));
	}

	private void importForm(Element el) {
		FormDefPo def = FormDefBuilder.fromElement(el, FormDefPo.class);
		// Both the main form with the same key and any form with the imported id are cleared with
		// their child rows. If these are the same form, the second lookup finds nothing.
		delete(repository.getMainByFormKey(def.getKey()));
		delete(repository.get(def.getId()));
		poDao.insert(DEF, def);
		NodeList nodes = el.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if ("formBo".equals(node.getNodeName())) {
				poDao.insert(BO, FormDefBuilder.fromElement((Element) node, FormBoPo.class));
			} else if ("formField".equals(node.getNodeName())) {
				poDao.insert(FIELD, FormDefBuilder.fromElement((Element) node, FormFieldPo.class));
			} else if ("formRights".equals(node.getNodeName())) {
				poDao.insert(RIGHTS, FormDefBuilder.fromElement((Element) node, FormRightsPo.class));
			}
		}
	}
}
