// Stand-in for the platform's Excel export column: header name, row key and column width.
package com.lc.ibps.components.poi.excel.entity.params;

public class ExcelExportEntity {

	private String name;
	private String key;
	private int width = 10;

	public ExcelExportEntity(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public int getWidth() {
		return width;
	}
}
