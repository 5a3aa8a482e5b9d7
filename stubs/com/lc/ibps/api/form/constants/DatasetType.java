// Stand-in for the platform's kinds of form data set.
package com.lc.ibps.api.form.constants;

/**
 * 数据集类型
 */
public enum DatasetType {
	TABLE, VIEW, BO
}
