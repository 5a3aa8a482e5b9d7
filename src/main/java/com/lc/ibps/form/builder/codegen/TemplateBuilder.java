/*
 * Flattens code templates into ordered maps of id, key and name, one map per template in list
 * order, for use in option listings.
 */
package com.lc.ibps.form.builder.codegen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

/**
 * 代码模板 构建器
 */
public class TemplateBuilder {

	public static List<Map<String, Object>> buildMapList(List<TemplatePo> templateList) {
		List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
		for (TemplatePo template : templateList) {
			// A LinkedHashMap keeps insertion order, so every entry reads id, key, name.
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", template.getId());
			map.put("key", template.getKey());
			map.put("name", template.getName());
			rs.add(map);
		}
		return rs;
	}
}
