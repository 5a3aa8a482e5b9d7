// Stand-in for the platform's dictionary entry (table SYS_DICTIONARY).
package com.lc.ibps.common.cat.persistence.entity;

public class DictionaryPo {

	private String key;
	private String name;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
