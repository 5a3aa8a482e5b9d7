/*
 * Single mutable string field with a plain getter and setter.
 */
package com.lc.ibps.form.vo;

/**
 * 主键字段名的回传
 */
public class PkVo {

	private String pk;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
}
