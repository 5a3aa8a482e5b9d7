// Stand-in for the code generator's code template (table CODEGEN_TEMPLATE, read only here).
package com.lc.ibps.components.codegen.persistence.entity;

/**
 * 代码模板
 */
public class TemplatePo {

	private String id;
	private String key;
	private String name;
	private String typeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}
