// Stand-in for the platform's Groovy script engine.
package com.lc.ibps.base.core.engine.script;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.groovy.ast.AnnotatedNode;
import org.codehaus.groovy.ast.ClassCodeVisitorSupport;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.expr.CastExpression;
import org.codehaus.groovy.ast.expr.ClassExpression;
import org.codehaus.groovy.ast.expr.ConstructorCallExpression;
import org.codehaus.groovy.ast.expr.MethodPointerExpression;
import org.codehaus.groovy.ast.expr.MethodReferenceExpression;
import org.codehaus.groovy.classgen.GeneratorContext;
import org.codehaus.groovy.control.CompilePhase;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.SourceUnit;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;
import org.codehaus.groovy.syntax.Types;
import org.springframework.stereotype.Component;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/**
 * 执行 Groovy 脚本：脚本只能是变量上的表达式（运算、比较、条件、字符串），
 * 不能调用方法、访问属性、创建对象、引用类、导入、定义方法或闭包、使用注解。
 */
@Component
public class GroovyScriptEngine {

	private final CompilerConfiguration config = new CompilerConfiguration();

	public GroovyScriptEngine() {
		SecureASTCustomizer secure = new SecureASTCustomizer();
		secure.setAllowedImports(Collections.emptyList());
		secure.setAllowedStarImports(Collections.emptyList());
		secure.setAllowedStaticImports(Collections.emptyList());
		secure.setAllowedStaticStarImports(Collections.emptyList());
		// No receiver is allowed: every method call and property access is refused
		secure.setAllowedReceivers(Collections.emptyList());
		secure.setClosuresAllowed(false);
		secure.setMethodDefinitionAllowed(false);
		secure.setPackageAllowed(false);
		secure.setDisallowedExpressions(Arrays.asList(ConstructorCallExpression.class, CastExpression.class, ClassExpression.class,
				MethodPointerExpression.class, MethodReferenceExpression.class));
		// a[b] reads properties of any object
		secure.setDisallowedTokens(Arrays.asList(Types.LEFT_SQUARE_BRACKET));
		// Annotations drive AST transforms, some of which run code while compiling, before the check above
		CompilationCustomizer noAnnotations = new CompilationCustomizer(CompilePhase.CONVERSION) {
			@Override
			public void call(SourceUnit source, GeneratorContext context, ClassNode classNode) {
				new ClassCodeVisitorSupport() {
					@Override
					protected SourceUnit getSourceUnit() {
						return source;
					}

					@Override
					public void visitAnnotations(AnnotatedNode node) {
						if (!node.getAnnotations().isEmpty()) {
							throw new SecurityException("Annotations are not allowed");
						}
					}
				}.visitClass(classNode);
			}
		};
		config.addCompilationCustomizers(noAnnotations, secure);
		config.setDisabledGlobalASTTransformations(Collections.singleton("groovy.grape.GrabAnnotationTransformation"));
	}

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
		return new GroovyShell(binding, config).evaluate(script);
	}
}
