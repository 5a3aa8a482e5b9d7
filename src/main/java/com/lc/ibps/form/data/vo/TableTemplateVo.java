/*
 * Immutable name and key pair; both values are fixed at construction and only read back
 * afterwards.
 */
package com.lc.ibps.form.data.vo;

/**
 * 表模版（字典 layerTemplate / subTemplate 的条目）
 */
public class TableTemplateVo {

	private final String name;
	private final String key;

	public TableTemplateVo(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}
}
