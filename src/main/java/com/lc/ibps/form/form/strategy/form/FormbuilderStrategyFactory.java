/*
 * Maps a design-mode key to a new form-builder strategy by comparing it with the BO, TABLE and
 * CODE_GEN keys in turn. Each call builds a fresh instance.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.base.core.exception.BaseException;

/**
 * 按设计模式（FormMode 的 key）取表单构建策略
 */
public class FormbuilderStrategyFactory {

	public static IFormbuilderStrategy get(String mode) {
		if (FormMode.BO.key().equals(mode)) {
			return new BoFormbuilderStrategy();
		} else if (FormMode.TABLE.key().equals(mode)) {
			return new TableFormbuilderStrategy();
		} else if (FormMode.CODE_GEN.key().equals(mode)) {
			return new CodeGenFormbuilderStrategy();
		}
		// Reached for null or any unmatched key; the message carries the raw mode.
		throw new BaseException("未知的设计模式：" + mode);
	}
}
