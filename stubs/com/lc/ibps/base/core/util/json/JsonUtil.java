// Stand-in for the platform's net.sf.json utility.
package com.lc.ibps.base.core.util.json;

import org.apache.commons.lang3.StringUtils;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * net.sf.json 取值与判空。
 */
public class JsonUtil {

	/** 取字符串值，键不存在或为 JSONNull 时返回 null */
	public static String getString(JSONObject json, String key) {
		if (isEmpty(json) || key == null || !json.containsKey(key)) {
			return null;
		}
		Object value = json.get(key);
		if (value == null || value instanceof JSONNull) {
			return null;
		}
		return value.toString();
	}

	/** 取字符串值，不存在、为 null 或空串时返回默认值 */
	public static String getString(JSONObject json, String key, String defaultValue) {
		String value = getString(json, key);
		return StringUtils.isEmpty(value) ? defaultValue : value;
	}

	/** null、JSONNull（nullObject）或没有键时为空 */
	public static boolean isEmpty(JSONObject json) {
		return json == null || json.isNullObject() || json.isEmpty();
	}

	/** 值判空：null、JSONNull、空 JSONObject，以及空白、"null"、"[]" 的字符串 */
	public static boolean isEmpty(Object value) {
		if (value instanceof JSONObject) {
			return isEmpty((JSONObject) value);
		}
		String text = value == null || value instanceof JSONNull ? "" : value.toString().trim();
		return text.isEmpty() || "null".equals(text) || "[]".equals(text);
	}
}
