// Stand-in for the platform's result codes; each code's text is in messages.properties.
package com.lc.ibps.api.base.constants;

/**
 * 返回状态码
 */
public enum StateEnum {

	ERROR_FORM(6010000, "表单服务异常"),
	ERROR_FORM_BO(6010100, "业务对象异常"),
	ERROR_FORM_DATASET(6010200, "数据集异常"),
	ERROR_FORM_DESIGN(6010300, "表单设计异常"),
	ERROR_FORM_BIZ_DATATPL(6010400, "业务数据模版异常"),
	ERROR_CODEGEN(6020000, "代码生成器异常"),
	ERROR_CODEGEN_TABLE_CONFIG(6020100, "代码生成器表配置异常");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
