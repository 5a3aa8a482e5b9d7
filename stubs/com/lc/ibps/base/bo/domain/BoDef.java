// Stand-in for the platform's business-object definition domain object.
package com.lc.ibps.base.bo.domain;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.api.bo.constants.BoState;
import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.bo.repository.BoAttributeRepository;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;
import com.lc.ibps.base.bo.strategy.BoDefStrategyFactory;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.dao.PoDao;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;

/**
 * 业务对象定义领域对象：写操作各在一个事务中。
 * object 类型的表在默认数据源中，名为前缀 + 编码，主键 ID_，子对象的表以 PARENT_ID_ 指向父记录。
 */
public class BoDef {

	public static final String PK = "ID_";
	public static final String FK = "PARENT_ID_";

	private final BoDefPo po;
	private final BoDefRepository boDefRepository = AppUtil.getBean(BoDefRepository.class);
	private final PoDao poDao = AppUtil.getBean(PoDao.class);
	private final BaseTableMeta tableMeta = AppUtil.getBean(BaseTableMeta.class);
	private final TransactionTemplate transactionTemplate = AppUtil.getBean(TransactionTemplate.class);

	public BoDef(BoDefPo po) {
		this.po = po;
	}

	/**
	 * 保存整个定义：有 id 且已存在时更新该版本（版本、主版本、状态与创建信息不变），
	 * 否则新增（无 id 时为该编码的下一版本，首个版本为主版本）
	 */
	public void save() {
		transactionTemplate.executeWithoutResult(s -> save(po));
	}

	public void setMainVersion(String id) {
		BoDefPo def = require(boDefRepository.get(id));
		transactionTemplate.executeWithoutResult(s -> {
			jdbc().update("UPDATE " + BoDefRepository.TABLE + " SET IS_MAIN_ = ? WHERE CODE_ = ?", "N", def.getCode());
			jdbc().update("UPDATE " + BoDefRepository.TABLE + " SET IS_MAIN_ = ? WHERE ID_ = ?", "Y", id);
		});
	}

	public void updateDefineType(String typeId, List<String> ids) {
		transactionTemplate.executeWithoutResult(s -> ids.forEach(id -> jdbc().update("UPDATE " + BoDefRepository.TABLE
				+ " SET TYPE_ID_ = ? WHERE ID_ = ?", typeId, id)));
	}

	/**
	 * 以新编码、名称复制；cascade 时子对象也复制为新对象，否则副本包含原有的子对象
	 */
	public void copy(String id, String code, String name, boolean cascade, String userId) {
		BoDefPo def = require(boDefRepository.getByDefId(id));
		def.setCode(code);
		def.setName(name);
		BoDefBuilder.renew(def, cascade);
		def.setCreateBy(userId);
		transactionTemplate.executeWithoutResult(s -> save(def));
	}

	/**
	 * rmType 为 all 时连同不再被其他对象包含的子对象一并删除；clean 时删除编码已无任何版本的对象的物理表
	 */
	public void deleteByIds(String rmType, boolean clean, String... ids) {
		List<String> drops = new ArrayList<String>();
		transactionTemplate.executeWithoutResult(s -> {
			for (String id : ids) {
				delete(boDefRepository.getByDefId(id), "all".equals(rmType), clean ? drops : null);
			}
		});
		drops.forEach(table -> jdbc().execute("DROP TABLE IF EXISTS " + table));
	}

	/**
	 * 生成对象及各层子对象的物理表（已有的表补上缺少的列），记录各表与属性列；映射已有表的对象只记录
	 */
	public void genBoTable() {
		require(po);
		transactionTemplate.executeWithoutResult(s -> genTable(po, false));
	}

	/**
	 * 导入目录（含下级目录）中的各 XML 定义，已生成表的对象同时生成其表
	 */
	public void importBo(String path) throws IOException {
		BoDefStrategy xml = BoDefStrategyFactory.get(DataFormat.XML);
		List<Path> files;
		try (Stream<Path> walk = Files.walk(Paths.get(path))) {
			files = walk.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
		}
		for (Path file : files) {
			BoDefPo def = xml.parse(FileUtil.readFile(file.toString()));
			transactionTemplate.executeWithoutResult(s -> {
				save(def);
				if (BoState.CREATED.getValue().equals(def.getState())) {
					genTable(def, false);
				}
			});
		}
	}

	private void save(BoDefPo def) {
		BoDefPo old = StringUtil.isEmpty(def.getId()) ? null : boDefRepository.get(def.getId());
		if (old != null) {
			def.setVersion(old.getVersion());
			def.setIsMain(old.getIsMain());
			def.setState(old.getState());
			def.setCreateBy(old.getCreateBy());
			def.setCreateTime(old.getCreateTime());
			poDao.update(BoDefRepository.TABLE, def);
		} else {
			if (StringUtil.isEmpty(def.getId())) {
				int max = jdbc().queryForObject("SELECT COALESCE(MAX(VERSION_), 0) FROM " + BoDefRepository.TABLE + " WHERE CODE_ = ?", Integer.class, def.getCode());
				def.setId(UniqueIdUtil.getId());
				def.setVersion(max + 1);
				def.setIsMain(max == 0 ? "Y" : "N");
			}
			if (def.getCreateBy() == null) {
				def.setCreateBy(ContextUtil.getCurrentUserId());
			}
			if (def.getCreateTime() == null) {
				def.setCreateTime(new Date());
			}
			poDao.insert(BoDefRepository.TABLE, def);
		}
		poDao.delete(BoAttributeRepository.TABLE, "DEF_ID_ = ?", def.getId());
		int sn = 0;
		for (BoAttributePo attr : def.getAttrList()) {
			if (StringUtil.isEmpty(attr.getId())) {
				attr.setId(UniqueIdUtil.getId());
			}
			attr.setDefId(def.getId());
			attr.setSn(sn++);
			poDao.insert(BoAttributeRepository.TABLE, attr);
		}
		poDao.delete(BoDefRepository.REL_TABLE, "PARENT_ID_ = ?", def.getId());
		for (BoDefPo sub : def.getSubDefList()) {
			save(sub);
			jdbc().update("INSERT INTO " + BoDefRepository.REL_TABLE + " (ID_, PARENT_ID_, SUB_ID_) VALUES (?, ?, ?)",
					UniqueIdUtil.getId(), def.getId(), sub.getId());
		}
		if (!isObject(def)) {
			record(def, def.getCode(), pk(def), null);
		}
	}

	private void delete(BoDefPo def, boolean cascade, List<String> drops) {
		if (def == null) {
			return;
		}
		poDao.deleteByIds(BoDefRepository.TABLE, def.getId());
		for (String table : new String[] { BoAttributeRepository.TABLE, BoTableRepository.TABLE, BoAttrColumnRepository.TABLE }) {
			poDao.delete(table, "DEF_ID_ = ?", def.getId());
		}
		poDao.delete(BoDefRepository.REL_TABLE, "PARENT_ID_ = ?", def.getId());
		// the latest remaining version of the code becomes main
		if ("Y".equals(def.getIsMain())) {
			jdbc().update("UPDATE " + BoDefRepository.TABLE + " SET IS_MAIN_ = ? WHERE ID_ = (SELECT ID_ FROM " + BoDefRepository.TABLE
					+ " WHERE CODE_ = ? ORDER BY VERSION_ DESC LIMIT 1)", "Y", def.getCode());
		}
		if (drops != null && isObject(def) && boDefRepository.getVersionCountCode(def.getCode()) == 0) {
			drops.add(tableName(def));
		}
		if (cascade) {
			for (BoDefPo sub : def.getSubDefList()) {
				if (boDefRepository.findById(sub.getId(), "up").isEmpty()) {
					delete(sub, true, drops);
				}
			}
		}
	}

	private void genTable(BoDefPo def, boolean sub) {
		if (isObject(def)) {
			String table = tableName(def);
			Set<String> columns = new HashSet<String>();
			tableMeta.getColumnsByTableName(table).forEach(c -> columns.add(c.getName().toUpperCase()));
			Map<String, String> wanted = new LinkedHashMap<String, String>();
			wanted.put(PK, "VARCHAR(64) PRIMARY KEY");
			if (sub) {
				wanted.put(FK, "VARCHAR(64)");
			}
			def.getAttrList().forEach(a -> wanted.put(PoDao.identifier(a.getFieldName()), sqlType(a)));
			if (columns.isEmpty()) {
				jdbc().execute("CREATE TABLE " + table + " (" + wanted.entrySet().stream().map(e -> e.getKey() + " " + e.getValue())
						.collect(Collectors.joining(", ")) + ")");
			} else {
				wanted.forEach((column, type) -> {
					if (!columns.contains(column)) {
						jdbc().execute("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
					}
				});
			}
			record(def, table, PK, sub || columns.contains(FK) ? FK : null);
			def.setState(BoState.CREATED.getValue());
			jdbc().update("UPDATE " + BoDefRepository.TABLE + " SET STATE_ = ? WHERE ID_ = ?", def.getState(), def.getId());
		} else {
			record(def, def.getCode(), pk(def), null);
		}
		def.getSubDefList().forEach(s -> genTable(s, true));
	}

	/** 记录对象的表及各属性的列 */
	private void record(BoDefPo def, String table, String pk, String fk) {
		poDao.delete(BoTableRepository.TABLE, "DEF_ID_ = ?", def.getId());
		poDao.delete(BoAttrColumnRepository.TABLE, "DEF_ID_ = ?", def.getId());
		BoTablePo tablePo = new BoTablePo();
		tablePo.setId(UniqueIdUtil.getId());
		tablePo.setDefId(def.getId());
		tablePo.setDsAlias(def.getDsAlias());
		tablePo.setName(table);
		tablePo.setComment(def.getName());
		tablePo.setPk(pk);
		tablePo.setFk(fk);
		poDao.insert(BoTableRepository.TABLE, tablePo);
		for (BoAttributePo attr : def.getAttrList()) {
			BoAttrColumnPo column = new BoAttrColumnPo();
			column.setId(UniqueIdUtil.getId());
			column.setDefId(def.getId());
			column.setAttrId(attr.getId());
			column.setAttrCode(attr.getCode());
			column.setTableName(table);
			column.setColumnName(attr.getFieldName());
			poDao.insert(BoAttrColumnRepository.TABLE, column);
		}
	}

	private JdbcTemplate jdbc() {
		return poDao.getJdbcTemplate();
	}

	private static BoDefPo require(BoDefPo def) {
		if (def == null) {
			throw new BaseException("业务对象定义不存在");
		}
		return def;
	}

	private static boolean isObject(BoDefPo def) {
		return BoType.OBJECT.getValue().equals(def.getBoType());
	}

	private static String tableName(BoDefPo def) {
		return PoDao.identifier(AppUtil.getProperty("business.table.profix", "T_", true) + def.getCode()).toUpperCase();
	}

	private static String pk(BoDefPo def) {
		return def.getAttrList().stream().filter(a -> "Y".equals(a.getIsPk())).map(BoAttributePo::getFieldName).findFirst().orElse(null);
	}

	private static String sqlType(BoAttributePo attr) {
		int length = attr.getAttrLength() == null ? 0 : attr.getAttrLength();
		switch (String.valueOf(attr.getDataType())) {
		case "number":
			return "DECIMAL(" + (length > 0 ? length : 18) + ", " + (attr.getPrecision() == null ? 0 : attr.getPrecision()) + ")";
		case "date":
			return "TIMESTAMP";
		case "clob":
			return "CLOB";
		default:
			return "VARCHAR(" + (length > 0 ? length : 200) + ")";
		}
	}
}
