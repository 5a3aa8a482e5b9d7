// Stand-in for the platform's business-object table entity.
package com.lc.ibps.base.bo.persistence.entity;

/**
 * 业务对象的物理表（表 BO_TABLE）：pk 为主键列，fk 为子对象表指向父记录的列
 */
public class BoTablePo {

	private String id;
	private String defId;
	private String dsAlias;
	private String name;
	private String comment;
	private String pk;
	private String fk;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getFk() {
		return fk;
	}

	public void setFk(String fk) {
		this.fk = fk;
	}
}
