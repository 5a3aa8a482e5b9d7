// Stand-in for the platform's query operators.
package com.lc.ibps.api.base.query;

/**
 * 查询运算符
 */
public enum QueryOP {

	EQUAL("="),
	LIKE("LIKE");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String op() {
		return op;
	}
}
