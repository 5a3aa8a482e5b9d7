// Stand-in for the platform's form design modes.
package com.lc.ibps.api.form.constants;

/**
 * 表单设计模式：业务对象、数据表、代码生成器表配置
 */
public enum FormMode {
	BO("bo"), TABLE("table"), CODE_GEN("codeGen");

	private final String key;

	FormMode(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
