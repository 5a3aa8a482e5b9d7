/*
 * Shared base for the business-object tests: one Spring Boot context on the test profile, with
 * MockMvc, a JdbcTemplate on the application database and Jackson. The PER_CLASS lifecycle gives
 * one instance per test class. That lets subclasses use non-static @BeforeAll methods and keep
 * fixture ids in instance fields.
 */
package com.lc.ibps.form.provider;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.ResultActions;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;

/**
 * 业务对象测试的公共部分：调用接口并检查 JSON 结果
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class BoTestSupport {

	static final String B = "/bo/def/";

	@Autowired
	MockMvc mvc;
	@Autowired
	JdbcTemplate jdbc;
	@Autowired
	ObjectMapper mapper;

	/**
	 * Performs the request and asserts one JSON path value. It returns the actions so callers can
	 * chain further checks.
	 */
	ResultActions expect(RequestBuilder request, String path, Object value) throws Exception {
		return mvc.perform(request).andExpect(jsonPath(path).value(value));
	}

	String body(RequestBuilder request) throws Exception {
		// Decoded as UTF-8 explicitly, so the Chinese messages in bodies compare correctly.
		return mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	RequestBuilder json(String url, Object content) throws Exception {
		// Strings are sent as given; anything else is serialized by Jackson first.
		return post(url).contentType(MediaType.APPLICATION_JSON).content(content instanceof String ? (String) content : mapper.writeValueAsString(content));
	}

	/** 保存定义，返回其 id */
	String save(String boDefs, String saveType) throws Exception {
		// The new id is read from variables.bodefId in the saveVo response.
		return JsonPath.read(body(json(B + "saveVo", Map.of("boDefs", boDefs, "saveType", saveType))), "$.variables.bodefId");
	}
}
