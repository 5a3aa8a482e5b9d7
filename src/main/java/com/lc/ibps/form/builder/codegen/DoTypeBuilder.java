/*
 * Turns code-generation type records into the shapes the listing endpoints return. It either fills
 * each record's sub-type display name or flattens records into ordered option maps. The option
 * builders mark an entry checked when its key is among the comma-separated keys. The grouped
 * builder reuses that output and appends a group entry to each map. All methods are static and
 * share only the fixed name table.
 */
package com.lc.ibps.form.builder.codegen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.components.codegen.persistence.entity.DoTypePo;

/**
 * 生成类型 构建器
 */
public class DoTypeBuilder {

	/**
	 * The map is immutable. A non-null subType other than these two keys leaves the name null.
	 */
	private static final Map<String, String> SUB_TYPE_NAMES = Map.of("template", "模板", "doType", "生成类型");

	/** 填写子分类名称；null 原样返回 */
	public static DoTypePo build(DoTypePo doType) {
		if (doType != null) {
			doType.setSubTypeName(SUB_TYPE_NAMES.get(doType.getSubType()));
		}
		return doType;
	}

	public static List<DoTypePo> build(List<DoTypePo> doTypeList) {
		// Mutates each element in place and returns the same list instance, not a copy.
		doTypeList.forEach(DoTypeBuilder::build);
		return doTypeList;
	}

	/** 选项列表：id、key、name，checked 表示 key 是否在逗号分隔的 keys 中 */
	public static List<Map<String, String>> build(List<DoTypePo> doTypeList, String keys, String key) {
		// keys must be non-null. The regex also trims spaces around commas: "a , b" splits to [a,
		// b], so an entry whose key is b gets checked true.
		List<String> chosen = Arrays.asList(keys.split("\\s*,\\s*"));
		List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
		for (DoTypePo doType : doTypeList) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("id", doType.getId());
			map.put("key", doType.getKey());
			map.put("name", doType.getName());
			// checked is stored as the text true or false, which keeps every map value a String.
			map.put("checked", String.valueOf(chosen.contains(doType.getKey())));
			rs.add(map);
		}
		return rs;
	}

	/** 分组的选项列表，每项带组名 group；返回的列表可追加 */
	public static List<Map<String, Object>> build(String group, List<DoTypePo> doTypeList, String keys, String key) {
		List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
		for (Map<String, String> map : build(doTypeList, keys, key)) {
			// Copying into a new LinkedHashMap keeps the id, key, name and checked order and puts
			// group last.
			Map<String, Object> item = new LinkedHashMap<String, Object>(map);
			item.put("group", group);
			rs.add(item);
		}
		return rs;
	}

	public static List<Map<String, Object>> buildMapList(List<DoTypePo> doTypeList) {
		List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
		for (DoTypePo doType : doTypeList) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", doType.getId());
			map.put("key", doType.getKey());
			map.put("name", doType.getName());
			map.put("subType", doType.getSubType());
			rs.add(map);
		}
		return rs;
	}
}
