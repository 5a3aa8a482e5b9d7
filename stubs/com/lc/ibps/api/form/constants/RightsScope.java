// Stand-in for the platform's scopes of form rights.
package com.lc.ibps.api.form.constants;

/**
 * 表单权限范围：表单、流程节点、流程、流程实例、数据模版
 */
public enum RightsScope {
	FORM("form"), NODE("node"), FLOW("flow"), INST("inst"), DATA("data");

	private final String key;

	RightsScope(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	public static RightsScope fromKey(String key) {
		for (RightsScope scope : values()) {
			if (scope.key.equals(key)) {
				return scope;
			}
		}
		throw new IllegalArgumentException("未知的权限范围：" + key);
	}
}
