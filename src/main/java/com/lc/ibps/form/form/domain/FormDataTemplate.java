/*
 * Wraps one data template record and writes template rows through the shared PoDao, running each
 * write inside the injected TransactionTemplate so a runtime failure rolls back the whole call.
 * save and deleteByIds act on the held record or on the given ids. importTemplate ignores the held
 * record: it gathers templates from every .xml file under a directory tree and saves them all in
 * one transaction.
 */
package com.lc.ibps.form.form.domain;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.form.form.helper.FormDataTemplateBuilder;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;
import com.lc.ibps.form.form.repository.FormDataTemplateRepository;

/**
 * 业务数据模版 领域对象：保存、删除与导入
 */
public class FormDataTemplate {

	private final FormDataTemplatePo po;
	private final PoDao poDao;
	private final TransactionTemplate transactionTemplate;

	public FormDataTemplate(FormDataTemplatePo po, PoDao poDao, TransactionTemplate transactionTemplate) {
		this.po = po;
		this.poDao = poDao;
		this.transactionTemplate = transactionTemplate;
	}

	public String getId() {
		return po.getId();
	}

	/** 无 id 时新建，否则按 id 更新（不存在则以该 id 新建） */
	public void save() {
		transactionTemplate.executeWithoutResult(s -> poDao.save(FormDataTemplateRepository.TABLE, po));
	}

	public void deleteByIds(String... ids) {
		transactionTemplate.executeWithoutResult(s -> poDao.deleteByIds(FormDataTemplateRepository.TABLE, ids));
	}

	/** 导入解压目录（含子目录）中 XML 文件里的模版，同 id 的模版被覆盖 */
	public void importTemplate(String path) throws Exception {
		List<FormDataTemplatePo> pos = new ArrayList<FormDataTemplatePo>();
		// Files.walk is closed by try-with-resources. Every file is parsed before any write, so a
		// malformed file aborts the import with nothing saved.
		try (Stream<Path> files = Files.walk(Paths.get(path))) {
			for (Path file : files.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
				pos.addAll(FormDataTemplateBuilder.fromXml(FileUtil.readFile(file.toString())));
			}
		}
		if (pos.isEmpty()) {
			throw new BaseException("导入文件中没有业务数据模版");
		}
		transactionTemplate.executeWithoutResult(s -> pos.forEach(template -> poDao.save(FormDataTemplateRepository.TABLE, template)));
	}
}
