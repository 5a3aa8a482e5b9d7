// Stand-in for the platform's table (business object) with its sub-tables, as a form designer sees it.
package com.lc.ibps.api.form.vo;

import java.util.ArrayList;
import java.util.List;

public class TableVo {

	private String name;
	private String comment;
	private List<TableVo> subTableList = new ArrayList<TableVo>();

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

	public List<TableVo> getSubTableList() {
		return subTableList;
	}

	public void setSubTableList(List<TableVo> subTableList) {
		this.subTableList = subTableList;
	}
}
