// Stand-in for the platform's business-object instance domain object.
package com.lc.ibps.base.bo.domain;

/**
 * 业务对象实例领域对象
 */
public class BoInstance {

	/** 删除各 id 的记录及其子对象的行 */
	public void removeDataObject(String saveMode, String code, Integer version, String[] ids) {
		throw new UnsupportedOperationException();
	}
}
