// Stand-in for the platform's i18n message utility.
package com.lc.ibps.base.core.util;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * 国际化消息，按简体中文解析，找不到时返回 key 本身。
 */
@Component
public class I18nUtil {

	private static MessageSource messageSource;

	public I18nUtil(MessageSource messageSource) {
		setMessageSource(messageSource);
	}

	private static void setMessageSource(MessageSource source) {
		messageSource = source;
	}

	public static String getMessage(String key) {
		return getMessage(key, (Object[]) null);
	}

	public static String getMessage(String key, Object... args) {
		if (messageSource == null || key == null) {
			return key;
		}
		return messageSource.getMessage(key, args, key, Locale.SIMPLIFIED_CHINESE);
	}
}
