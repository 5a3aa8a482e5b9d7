// Stand-in for the platform's business-object save result.
package com.lc.ibps.base.bo.model;

/**
 * 保存数据对象的结果：记录 id 及其业务对象编码、版本
 */
public class BoResultVo {

	private String id;
	private String code;
	private Integer version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
