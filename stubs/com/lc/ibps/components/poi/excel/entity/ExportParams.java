// Stand-in for the platform's Excel export parameters: the sheet's title and name.
package com.lc.ibps.components.poi.excel.entity;

public class ExportParams {

	private String title;
	private String sheetName;

	public ExportParams(String title) {
		this.title = title;
		this.sheetName = title;
	}

	public String getTitle() {
		return title;
	}

	public String getSheetName() {
		return sheetName;
	}
}
