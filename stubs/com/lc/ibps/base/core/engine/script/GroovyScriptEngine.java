// Stand-in for the platform's Groovy script engine.
package com.lc.ibps.base.core.engine.script;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/**
 * 执行 Groovy 脚本。
 */
@Component
public class GroovyScriptEngine {

	/**
	 * 以变量绑定执行脚本并返回脚本的值。
	 *
	 * @param script 脚本
	 * @param vars 变量，可为 null
	 */
	public Object executeObject(String script, Map<String, Object> vars) {
		if (script == null || script.trim().isEmpty()) {
			return null;
		}
		// Copy so the script cannot change the caller's map
		Binding binding = new Binding(vars == null ? new HashMap<String, Object>() : new HashMap<String, Object>(vars));
		return new GroovyShell(binding).evaluate(script);
	}
}
