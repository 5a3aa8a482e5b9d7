package com.lc.ibps.form.form.constants;

/**
 * 业务数据模版常量
 */
public class DataTemplatelConstants {

	/** response_data 中业务表主键列的键 */
	public static final String PK_COLUMN_KEY = "pk_column";

	/** response_data 中业务表名的键 */
	public static final String FORM_NAME_KEY = "form_name";
}
