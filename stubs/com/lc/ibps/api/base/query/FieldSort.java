// Stand-in for the platform's sort of one column.
package com.lc.ibps.api.base.query;

public class FieldSort {

	private String field;
	private boolean desc;

	public FieldSort(String field, boolean desc) {
		this.field = field;
		this.desc = desc;
	}

	public String getField() {
		return field;
	}

	public boolean isDesc() {
		return desc;
	}
}
