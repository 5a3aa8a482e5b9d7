// Stand-in for the platform's business-object states.
package com.lc.ibps.api.bo.constants;

/**
 * 业务对象状态：new 尚未生成表，created 已生成表（或映射已有的表）
 */
public enum BoState {
	NEW("new"), CREATED("created");

	private final String value;

	BoState(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
