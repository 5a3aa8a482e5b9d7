// Stand-in for the platform's business-object data model.
package com.lc.ibps.base.bo.model;

/**
 * 数据对象（业务对象的一条记录）：code、version 为业务对象定义，id 为记录 id，
 * data 为记录数据 JSON（键为属性编码，子对象的各行为其编码下的数组），newData 为待合并的数据；
 * key、item 为按标识取、放子对象模型时的标识与项
 */
public class DataObjectModel {

	private String key;
	private DataObjectModel item;
	private String code;
	private Integer version;
	private String id;
	private String data;
	private String newData;
	private String curUserId;
	private String tenantId;
	private String optIp;
	private Integer pageVersion;
	private String formOptions;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public DataObjectModel getItem() {
		return item;
	}

	public void setItem(DataObjectModel item) {
		this.item = item;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getNewData() {
		return newData;
	}

	public void setNewData(String newData) {
		this.newData = newData;
	}

	public String getCurUserId() {
		return curUserId;
	}

	public void setCurUserId(String curUserId) {
		this.curUserId = curUserId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getOptIp() {
		return optIp;
	}

	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	public Integer getPageVersion() {
		return pageVersion;
	}

	public void setPageVersion(Integer pageVersion) {
		this.pageVersion = pageVersion;
	}

	public String getFormOptions() {
		return formOptions;
	}

	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}
}
