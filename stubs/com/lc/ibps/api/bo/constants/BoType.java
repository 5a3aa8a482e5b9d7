// Stand-in for the platform's kinds of business object.
package com.lc.ibps.api.bo.constants;

/**
 * 业务对象类型：object 由服务建表（前缀 + 编码），table 映射某数据源已有的表（编码即表名）
 */
public enum BoType {
	OBJECT("object"), TABLE("table");

	private final String value;

	BoType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
