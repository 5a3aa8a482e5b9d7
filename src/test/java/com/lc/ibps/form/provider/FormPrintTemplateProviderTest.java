/*
 * Tests the print template endpoints over form fpt_form. The form is bound by SQL to business
 * object fpt_order, which has child fpt_item, and one stored record has two child rows. Each test
 * creates its own templates through template(). Their content places ${title} and
 * ${fpt_item.goods} placeholders in HTML. pdf() accepts a response only when its content type is
 * application/pdf and its body starts with %PDF.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.RequestBuilder;

import com.jayway.jsonpath.JsonPath;

class FormPrintTemplateProviderTest extends BoTestSupport {

	private static final String P = "/form/print/template/";
	/**
	 * Primary key of the seeded record, passed to the PDF endpoints as the data to print.
	 */
	private String pk;

	/** 表单 fpt_form 绑定 fpt_order（子对象 fpt_item），存一条记录 */
	@BeforeAll
	void record() throws Exception {
		String def = save("""
				{"code":"fpt_order","name":"订单","attrList":[{"code":"title","name":"标题"}],
				"subDefList":[{"code":"fpt_item","name":"明细","attrList":[{"code":"goods","name":"商品"}]}]}""", "save");
		mvc.perform(post(B + "genBOTable").param("boDefId", def));
		pk = JsonPath.read(body(json("/bo/instance/save", Map.of("code", "fpt_order", "version", 1, "data",
				"{\"title\":\"T1\",\"fpt_item\":[{\"goods\":\"G1\"},{\"goods\":\"G2\"}]}"))), "$.data.id");
		// The form and its binding are written directly. The shared id fpt1 links the FORM_BO row
		// to the FORM_DEF row, and BO_ID_ links it to the saved definition.
		jdbc.update("INSERT INTO FORM_DEF(ID_, KEY_, IS_MAIN_) VALUES(?, ?, 'Y')", "fpt1", "fpt_form");
		jdbc.update("INSERT INTO FORM_BO(ID_, FORM_ID_, FORM_KEY_, BO_ID_) VALUES(?, ?, ?, ?)", "fpt1", "fpt1", "fpt_form", def);
	}

	/**
	 * Saves a template with the given form key and name and returns its id. The content is sent as
	 * a JSON string within the data parameter.
	 */
	private String template(String formKey, String name) throws Exception {
		String data = mapper.writeValueAsString(Map.of("name", name, "content", "<p>${title}</p><table><tr><td>${fpt_item.goods}</td></tr></table>"));
		return JsonPath.read(body(post(P + "save").param("formKey", formKey).param("data", data)), "$.variables.id");
	}

	private void pdf(RequestBuilder request) throws Exception {
		byte[] pdf = mvc.perform(request).andExpect(content().contentType("application/pdf")).andReturn().getResponse().getContentAsByteArray();
		// Every PDF file starts with the bytes %PDF, so the first four bytes alone identify the
		// format.
		assertEquals("%PDF", new String(pdf, 0, 4));
	}

	@Test
	void save() throws Exception {
		String id = template("fpt_form", "fpt_a");
		// Updating with another formKey and no name keeps formKey fpt_form. The name falls back to
		// the default shown on the next line.
		expect(post(P + "save").param("formPrintTemplateId", id).param("formKey", "other").param("data", "{\"content\":\"x\"}"), "$.variables.id", id);
		expect(get(P + "get").param("formPrintTemplateId", id), "$.data.name", "未命名模版").andExpect(jsonPath("$.data.formKey").value("fpt_form"));
	}

	@Test
	void saveVo() throws Exception {
		String id = JsonPath.read(body(json(P + "saveVo", Map.of("formKey", "fpt_form", "data", "{\"name\":\"fpt_vo\"}"))), "$.variables.id");
		expect(get(P + "get").param("formPrintTemplateId", id), "$.data.name", "fpt_vo");
	}

	@Test
	void getOne() throws Exception {
		expect(get(P + "get").param("formPrintTemplateId", template("fpt_form", "fpt_get")), "$.data.content", "<p>${title}</p><table><tr><td>${fpt_item.goods}</td></tr></table>");
	}

	@Test
	void query() throws Exception {
		template("fpt_form", "fpt_query");
		expect(json(P + "query", "{\"parameters\":[{\"key\":\"NAME_\",\"value\":\"fpt_query\"}]}"), "$.data.totalCount", 1);
	}

	@Test
	void remove() throws Exception {
		String id = template("fpt_form", "fpt_remove");
		// A range is set first, so the later range lookup shows that removal also cleared it.
		mvc.perform(post(P + "saveRange").param("formPrintTemplateId", id).param("range", "a"));
		// The unknown id nope is passed next to the real one, and the call still answers with
		// state 200.
		expect(post(P + "remove").param("formPrintTemplateIds", id, "nope"), "$.state", 200);
		expect(get(P + "get").param("formPrintTemplateId", id), "$.data", null);
		expect(get(P + "range").param("formPrintTemplateId", id), "$.data", "");
	}

	@Test
	void saveRange() throws Exception {
		String id = template("fpt_form", "fpt_range");
		mvc.perform(post(P + "saveRange").param("formPrintTemplateId", id).param("range", "a,b"));
		// The second save replaces the first range. The value pc, mobile comes back as pc,mobile,
		// without the space.
		expect(post(P + "saveRange").param("formPrintTemplateId", id).param("range", "pc, mobile"), "$.state", 200);
		expect(get(P + "range").param("formPrintTemplateId", id), "$.data", "pc,mobile");
	}

	@Test
	void range() throws Exception {
		// An unknown id gives an empty string rather than an error.
		expect(get(P + "range").param("formPrintTemplateId", "nope"), "$.data", "");
	}

	@Test
	void pdf() throws Exception {
		// This endpoint takes a JSON body with pk and formData. For an unknown template id, the
		// response body is empty.
		pdf(json(P + "pdf", Map.of("formPrintTemplateId", template("fpt_form", "fpt_pdf"), "pk", pk, "formData", "{\"title\":\"T2\"}")));
		mvc.perform(json(P + "pdf", Map.of("formPrintTemplateId", "nope"))).andExpect(content().string(""));
	}

	@Test
	void getPdf() throws Exception {
		pdf(get(P + "getPdf").param("formPrintTemplateId", template("fpt_form", "fpt_getPdf")).param("pk", pk).param("formData", ""));
		// A template with an empty form key and an empty pk still renders to a PDF. For an unknown
		// id, the response carries a message instead.
		pdf(get(P + "getPdf").param("formPrintTemplateId", template("", "fpt_noForm")).param("pk", "").param("formData", ""));
		expect(get(P + "getPdf").param("formPrintTemplateId", "nope").param("pk", "").param("formData", ""), "$.message", "打印模版不存在");
	}
}
