// Stand-in for the platform's Spring context/property utility.
package com.lc.ibps.base.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 通过静态方法取得 Spring 容器中的 Bean 与配置项。
 */
@Component
public class AppUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		setContext(applicationContext);
	}

	private static void setContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/** 按类型取 Bean */
	public static <T> T getBean(Class<T> cls) {
		return requireContext().getBean(cls);
	}

	/** 按名称取 Bean */
	public static Object getBean(String name) {
		return requireContext().getBean(name);
	}

	/** 取配置项，不存在时返回 null */
	public static String getProperty(String key) {
		return context == null ? null : context.getEnvironment().getProperty(key);
	}

	/** 取配置项，不存在时返回默认值，trim 为 true 时去掉首尾空白 */
	public static String getProperty(String key, String defaultValue, boolean trim) {
		String value = getProperty(key);
		if (value == null) {
			value = defaultValue;
		}
		return trim && value != null ? value.trim() : value;
	}

	private static ApplicationContext requireContext() {
		if (context == null) {
			throw new IllegalStateException("Spring application context is not ready yet");
		}
		return context;
	}
}
