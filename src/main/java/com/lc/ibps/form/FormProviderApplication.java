/*
 * Starts the form service as a Spring Boot application, scanning every component under com.lc.ibps
 * so beans from sibling modules also load.
 */
package com.lc.ibps.form;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 表单服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class FormProviderApplication {

	public static void main(String[] args) {
		SpringApplication.run(FormProviderApplication.class, args);
	}
}
