// Stand-in for the platform's business-object tree node.
package com.lc.ibps.base.bo.persistence.vo;

/**
 * 业务对象树的节点：type 为 bo（对象）或 attr（属性）
 */
public class TreeVo {

	private final String id;
	private final String parentId;
	private final String code;
	private final String name;
	private final String type;

	public TreeVo(String id, String parentId, String code, String name, String type) {
		this.id = id;
		this.parentId = parentId;
		this.code = code;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
