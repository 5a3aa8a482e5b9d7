// Stand-in for the platform's business-object definition builder.
package com.lc.ibps.base.bo.persistence.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lc.ibps.api.bo.constants.BoState;
import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.vo.TreeVo;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

/**
 * 业务对象定义的构建
 */
public class BoDefBuilder {

	/** 另存为新版本的保存类型，其他值更新所提交的版本 */
	private static final String SAVE_TYPE_NEW = "new";

	/**
	 * 由定义的 JSON（含 attrList、subDefList）构建，补齐类型、数据源、状态与列名
	 */
	public static BoDefPo build(String json, String saveType) {
		return prepare(JacksonUtil.getDTO(json, BoDefPo.class), saveType);
	}

	/**
	 * 由已有表的 JSON 构建：定义的字段加上 table（queryTable 返回的表：name、comment、columnList），编码即表名
	 */
	public static BoDefPo buildFromDB(String json, String saveType) {
		BoDefPo po = JacksonUtil.getDTO(json, BoDefPo.class);
		Table table = JacksonUtil.getDTO(JacksonUtil.toJsonString(JacksonUtil.toMap(json).get("table")), Table.class);
		po.setBoType(BoType.TABLE.getValue());
		po.setCode(table.getName());
		if (StringUtil.isEmpty(po.getName())) {
			po.setName(StringUtil.isNotEmpty(table.getComment()) ? table.getComment() : table.getName());
		}
		po.setAttrList(attributes(table, po.getAttrList()));
		return prepare(po, saveType);
	}

	/**
	 * 以各表（键为对象 id）的当前列更新映射已有表的对象及其子对象的属性；表名与编码不符即该表已不存在
	 */
	public static void updateFromTable(BoDefPo po, Map<String, Table> tableMap) {
		Table table = tableMap.get(po.getId());
		if (BoType.TABLE.getValue().equals(po.getBoType())) {
			if (!table.getName().equalsIgnoreCase(po.getCode())) {
				throw new BaseException(I18nUtil.getMessage("com.lc.ibps.form.provider.BoDefProvider.findTable.error", po.getCode()));
			}
			po.setAttrList(attributes(table, po.getAttrList()));
		}
		po.getSubDefList().forEach(sub -> updateFromTable(sub, tableMap));
	}

	/**
	 * 对象、其属性与各层子对象的树，根节点的父 id 为 parentId
	 */
	public static List<TreeVo> buildBoTree(BoDefPo po, String parentId) {
		List<TreeVo> list = new ArrayList<TreeVo>();
		if (po != null) {
			list.add(new TreeVo(po.getId(), parentId, po.getCode(), po.getName(), "bo"));
			po.getAttrList().forEach(a -> list.add(new TreeVo(a.getId(), po.getId(), a.getCode(), a.getName(), "attr")));
			po.getSubDefList().forEach(sub -> list.addAll(buildBoTree(sub, po.getId())));
		}
		return list;
	}

	/**
	 * 去掉对象（cascade 时连同子对象，子对象编码前加上对象编码）的 id 与版本，保存时成为新对象或新版本
	 */
	public static void renew(BoDefPo po, boolean cascade) {
		po.setId(null);
		po.setVersion(null);
		po.setIsMain(null);
		po.setCreateBy(null);
		po.setCreateTime(null);
		if (BoType.OBJECT.getValue().equals(po.getBoType())) {
			po.setState(BoState.NEW.getValue());
		}
		po.getAttrList().forEach(a -> a.setId(null));
		if (cascade) {
			for (BoDefPo sub : po.getSubDefList()) {
				sub.setCode(po.getCode() + "_" + sub.getCode());
				renew(sub, true);
			}
		}
	}

	private static BoDefPo prepare(BoDefPo po, String saveType) {
		init(po);
		if (SAVE_TYPE_NEW.equals(saveType)) {
			renew(po, false);
		}
		return po;
	}

	private static void init(BoDefPo po) {
		if (StringUtil.isEmpty(po.getBoType())) {
			po.setBoType(BoType.OBJECT.getValue());
		}
		boolean object = BoType.OBJECT.getValue().equals(po.getBoType());
		// the service makes an object's table in the default data source
		if (object || StringUtil.isEmpty(po.getDsAlias())) {
			po.setDsAlias(DynamicDataSource.DEFAULT_ALIAS);
		}
		if (StringUtil.isEmpty(po.getState())) {
			po.setState(object ? BoState.NEW.getValue() : BoState.CREATED.getValue());
		}
		for (BoAttributePo attr : po.getAttrList()) {
			if (StringUtil.isEmpty(attr.getDataType())) {
				attr.setDataType(Column.COLUMN_TYPE_VARCHAR);
			}
			if (object) {
				attr.setFieldName((StringUtil.isEmpty(attr.getFieldName()) ? "F_" + attr.getCode() : attr.getFieldName()).toUpperCase());
			}
		}
		po.getSubDefList().forEach(BoDefBuilder::init);
	}

	/** 表的各列对应的属性，已有属性（按列名）保留其 id、编码与名称 */
	private static List<BoAttributePo> attributes(Table table, List<BoAttributePo> old) {
		List<BoAttributePo> list = new ArrayList<BoAttributePo>();
		for (Column column : table.getColumnList()) {
			BoAttributePo attr = old.stream().filter(a -> column.getName().equalsIgnoreCase(a.getFieldName())).findFirst().orElseGet(BoAttributePo::new);
			if (StringUtil.isEmpty(attr.getCode())) {
				attr.setCode(column.getName().toLowerCase());
				attr.setName(StringUtil.isNotEmpty(column.getComment()) ? column.getComment() : column.getName());
			}
			attr.setFieldName(column.getName());
			attr.setDataType(column.getColumnType());
			boolean number = Column.COLUMN_TYPE_NUMBER.equals(column.getColumnType());
			attr.setAttrLength(number ? column.getIntLen() + column.getDecimalLen() : column.getCharLen());
			attr.setPrecision(column.getDecimalLen());
			attr.setIsPk(column.getIsPk() ? "Y" : "N");
			list.add(attr);
		}
		return list;
	}
}
