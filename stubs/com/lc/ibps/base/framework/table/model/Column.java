// Stand-in for the platform's column model.
package com.lc.ibps.base.framework.table.model;

public class Column {

	public static final String COLUMN_TYPE_VARCHAR = "varchar";
	public static final String COLUMN_TYPE_NUMBER = "number";
	public static final String COLUMN_TYPE_DATE = "date";
	public static final String COLUMN_TYPE_CLOB = "clob";

	private String tableName;
	private String name;
	private String comment;
	/** varchar、number、date 或 clob */
	private String columnType;
	private int charLen;
	private int intLen;
	private int decimalLen;
	private boolean isPk;
	private boolean isNull = true;
	private String defaultValue;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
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

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public int getCharLen() {
		return charLen;
	}

	public void setCharLen(int charLen) {
		this.charLen = charLen;
	}

	public int getIntLen() {
		return intLen;
	}

	public void setIntLen(int intLen) {
		this.intLen = intLen;
	}

	public int getDecimalLen() {
		return decimalLen;
	}

	public void setDecimalLen(int decimalLen) {
		this.decimalLen = decimalLen;
	}

	public boolean getIsPk() {
		return isPk;
	}

	public void setIsPk(boolean isPk) {
		this.isPk = isPk;
	}

	public boolean getIsNull() {
		return isNull;
	}

	public void setIsNull(boolean isNull) {
		this.isNull = isNull;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
