// Stand-in for the platform's Excel import parameters.
package com.lc.ibps.components.poi.excel.entity;

public class ImportParams {

	/** 是否校验首列（首列为空的行视为数据结束） */
	private boolean keyIndexVerfiy = true;

	public boolean isKeyIndexVerfiy() {
		return keyIndexVerfiy;
	}

	public void setKeyIndexVerfiy(boolean keyIndexVerfiy) {
		this.keyIndexVerfiy = keyIndexVerfiy;
	}
}
