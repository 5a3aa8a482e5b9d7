// Stand-in for the platform's dictionary entry (table SYS_DICTIONARY).
package com.lc.ibps.common.cat.persistence.entity;

import com.lc.ibps.api.common.cat.model.IDictionary;

public class DictionaryPo implements IDictionary {

	private String key;
	private String name;

	@Override
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
