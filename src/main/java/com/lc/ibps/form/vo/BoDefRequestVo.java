/*
 * Mutable request bean whose two strings are neither parsed nor validated here.
 */
package com.lc.ibps.form.vo;

/**
 * 业务对象定义保存请求：boDefs 为定义的 JSON，saveType 为 save（更新该版本）或 new（另存为新版本）
 */
public class BoDefRequestVo {

	private String boDefs;
	private String saveType;

	public String getBoDefs() {
		return boDefs;
	}

	public void setBoDefs(String boDefs) {
		this.boDefs = boDefs;
	}

	public String getSaveType() {
		return saveType;
	}

	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}
}
