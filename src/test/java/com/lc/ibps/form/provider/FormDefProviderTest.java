/*
 * Tests the form definition endpoints through MockMvc on business object fdt_order, which has a
 * child object fdt_item. The object is saved twice so that two versions exist, its table is
 * generated for the first version, and form fdt_form is saved from the default design. The setup
 * ids are shared by the tests. Tests that remove, copy or import use keys of their own so the
 * shared form is left intact. The helpers read $.data as a string or assert that a JSON path
 * contains a fragment.
 */
package com.lc.ibps.form.provider;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

/**
 * 表单定义：业务对象 fdt_order（子对象 fdt_item）之上的表单 fdt_form
 */
class FormDefProviderTest extends BoTestSupport {

	private static final String F = "/form/def/";
	/**
	 * bo is the first saved version, v2 the version saved as new from the same definition, and id
	 * the shared form fdt_form.
	 */
	private String bo, v2, id;

	@BeforeAll
	void form() throws Exception {
		String def = "{\"code\":\"fdt_order\",\"name\":\"订单\",\"attrList\":[{\"code\":\"title\",\"name\":\"标题\",\"fieldName\":\"TITLE_\"},"
				+ "{\"code\":\"amount\",\"name\":\"金额\",\"fieldName\":\"AMOUNT_\",\"dataType\":\"number\"}],\"subDefList\":[{\"code\":\"fdt_item\","
				+ "\"name\":\"明细\",\"attrList\":[{\"code\":\"qty\",\"name\":\"数量\",\"fieldName\":\"QTY_\",\"dataType\":\"number\"}]}]}";
		bo = save(def, "save");
		// Saving the same code with new gives a second version, used by preCopy and copy. Only the
		// first version gets its table generated, on the next line.
		v2 = save(def, "new");
		mvc.perform(post(B + "genBOTable").param("boDefId", bo));
		id = saveForm("fdt_form");
	}

	/** 以默认设计（加上意见与流程历史字段）保存表单，返回其 id */
	@SuppressWarnings("unchecked")
	private String saveForm(String key) throws Exception {
		// Starts from the default design of fdt_order, sets the key, and appends an approval
		// opinion field op and a process history field his. These two extra fields count toward
		// the six fields that getMainByFormKey expects.
		Map<String, Object> design = mapper.readValue(data(get(F + "design").param("boCode", "fdt_order")), Map.class);
		design.put("key", key);
		((List<Object>) design.get("fields")).addAll(List.of(Map.of("name", "op", "fieldType", "approval_opinion"),
				Map.of("name", "his", "fieldType", "bpmInstHis")));
		return JsonPath.read(body(json(F + "saveVo", Map.of("data", mapper.writeValueAsString(design)))), "$.variables.id");
	}

	/**
	 * Performs the request, asserts that the value at the path contains the fragment, and returns
	 * the result so that more expectations can be chained.
	 */
	private ResultActions has(RequestBuilder request, String path, String part) throws Exception {
		return mvc.perform(request).andExpect(jsonPath(path, containsString(part)));
	}

	private String data(RequestBuilder request) throws Exception {
		return JsonPath.read(body(request), "$.data");
	}

	@Test
	void saveVo() throws Exception {
		// The setup already used this key, so saving another form with it is refused, and the
		// cause names the duplicate key.
		expect(json(F + "saveVo", Map.of("data", "{\"key\":\"fdt_form\"}")), "$.cause", "表单key已存在");
	}

	@Test
	void getOne() throws Exception {
		expect(get(F + "get").param("formDefId", id), "$.data.key", "fdt_form");
	}

	@Test
	void query() throws Exception {
		expect(json(F + "query", "{\"parameters\":[{\"key\":\"KEY_\",\"value\":\"fdt_form\"}]}"), "$.data.totalCount", 1);
	}

	@Test
	void getMainByFormKey() throws Exception {
		expect(get(F + "getMainByFormKey").param("formKey", "fdt_form").param("isCascade", "true"), "$.data.fields.length()", 6)
				.andExpect(jsonPath("$.data.formBo.boId").value(bo));
	}

	@Test
	void isFormKeyExists() throws Exception {
		// Without formDefId, the key counts as taken. Passing the form's own id leaves that form
		// out of the check, so the same key is reported free.
		expect(get(F + "isFormKeyExists").param("formKey", "fdt_form"), "$.data", true);
		expect(get(F + "isFormKeyExists").param("formKey", "fdt_form").param("formDefId", id), "$.data", false);
	}

	@Test
	void remove() throws Exception {
		mvc.perform(post(F + "remove").param("formDefIds", saveForm("fdt_rm")));
		// After removal the lookup still answers with state 200, but with no data.
		expect(get(F + "getMainByFormKey").param("formKey", "fdt_rm"), "$.state", 200).andExpect(jsonPath("$.data").doesNotExist());
	}

	@Test
	void preCopy() throws Exception {
		// The second entry in bos is the version saved as new, which is the one a copy can be
		// rebound to.
		expect(get(F + "preCopy").param("formDefId", id), "$.variables.bos[1].id", v2);
	}

	@Test
	void copy() throws Exception {
		String copy = "{\"id\":\"" + id + "\",\"key\":\"fdt_copy\",\"name\":\"副本\",\"formBo\":{\"boId\":\"" + v2 + "\"}}";
		// The copy is bound to v2 instead of the source form's version, as the formBo lookup on
		// the next line shows. Copying again with the same key fails on the duplicate.
		expect(json(F + "copy", copy), "$.state", 200);
		expect(get(F + "getFormBoByFormKey").param("formKey", "fdt_copy"), "$.data.boId", v2);
		expect(json(F + "copy", copy), "$.cause", "表单key已存在");
	}

	@Test
	void exportForm() throws Exception {
		byte[] zip = mvc.perform(get(F + "exportForm").param("formDefIds", id)).andReturn().getResponse().getContentAsByteArray();
		// Decoding as ISO-8859-1 maps each byte to one character, so the entry names that a zip
		// stores in plain text can be searched. A .xml name shows that the form was written as an
		// entry.
		assertTrue(new String(zip, "ISO-8859-1").contains(".xml"));
	}

	@Test
	void importForm() throws Exception {
		String exp = saveForm("fdt_exp");
		byte[] zip = mvc.perform(get(F + "exportForm").param("formDefIds", exp)).andReturn().getResponse().getContentAsByteArray();
		// The form is removed between export and import, so the getFields check can pass only if
		// the import recreated it with the child field qty.
		mvc.perform(post(F + "remove").param("formDefIds", exp));
		expect(multipart(F + "importForm").file(new MockMultipartFile("file", "f.zip", null, zip)), "$.state", 200);
		has(get(F + "getFields").param("formKey", "fdt_exp"), "$.data", "qty");
	}

	@Test
	void getFormBoByFormKey() throws Exception {
		expect(get(F + "getFormBoByFormKey").param("formKey", "fdt_form"), "$.data.boCode", "fdt_order");
	}

	@Test
	void getFormBoByFormId() throws Exception {
		expect(get(F + "getFormBoByFormId").param("formDefId", id), "$.data.boId", bo);
	}

	@Test
	void isBindForm() throws Exception {
		expect(get(F + "isBindForm").param("boKey", "fdt_order"), "$.data", true);
	}

	@Test
	void findFormJsonByBo() throws Exception {
		expect(get(F + "findFormJsonByBo").param("boCode", "fdt_order"), "$.data[0].mode", "bo");
	}

	@Test
	void getPk() throws Exception {
		expect(get(F + "getPk").param("boCode", "fdt_order").param("boDefId", bo).param("mode", "bo"), "$.data", "id");
	}

	@Test
	void design() throws Exception {
		// The template map picks a layout for each table: twoColumn for the main table and block
		// for the child. Both layouts must show up in the built design.
		String design = data(get(F + "design").param("boCode", "fdt_order").param("buildMode", "table")
				.param("template", "{\"fdt_order\":\"twoColumn\",\"fdt_item\":\"block\"}"));
		assertTrue(design.contains("\"template\":\"twoColumn\"") && design.contains("{\"template\":\"block\"}"), design);
		// The grid layout is refused for the child table, with a cause naming both the table and
		// the layout.
		expect(get(F + "design").param("boCode", "fdt_order").param("buildMode", "table").param("template", "{\"fdt_item\":\"grid\"}"),
				"$.cause", "表【fdt_item】不支持模版【grid】");
		// In template mode, the existing form fdt_form serves as the source, so the design carries
		// the child field qty. With formDefId, the saved design is returned.
		assertTrue(data(get(F + "design").param("buildMode", "template").param("template", "fdt_form")).contains("\"qty\""));
		has(get(F + "design").param("formDefId", id), "$.data", "\"key\":\"fdt_form\"");
	}

	@Test
	void designOtherModes() throws Exception {
		// Table mode reads the physical table, so the column AMOUNT_ appears by its column name.
		has(get(F + "design").param("boCode", "T_FDT_ORDER").param("mode", "table"), "$.data", "\"name\":\"AMOUNT_\"");
		// codeGen mode reads the CODEGEN configuration rows seeded here. The non-key field n heads
		// the field list, while the key column ID_ is not the first entry.
		jdbc.update("INSERT INTO CODEGEN_TABLE_CONFIG (ID_, TABLE_NAME_) VALUES ('fdt', 'FDT_CG')");
		jdbc.update("INSERT INTO CODEGEN_FIELD_CONFIG (ID_, TABLE_ID_, NAME_, FIELD_NAME_, IS_PK_) VALUES ('fdt1', 'fdt', 'ID_', 'id', TRUE), ('fdt2', 'fdt', 'N_', 'n', FALSE)");
		has(get(F + "design").param("boCode", "FDT_CG").param("mode", "codeGen"), "$.data", "[{\"name\":\"n\"");
		// Any mode other than those tried above is refused, with a cause naming the unknown mode.
		expect(get(F + "design").param("boCode", "x").param("mode", "zzz"), "$.cause", "未知的设计模式：zzz");
	}

	@Test
	void getBuildFormData() throws Exception {
		has(get(F + "getBuildFormData").param("formDefId", id), "$.data", "fdt_item");
	}

	@Test
	void getFormDataByFormDefId() throws Exception {
		has(get(F + "getFormDataByFormDefId").param("formDefId", id), "$.data", "fdt_item");
	}

	@Test
	void getFormDataByFormKey() throws Exception {
		has(get(F + "getFormDataByFormKey").param("formKey", "fdt_form"), "$.data", id);
	}

	@Test
	void buildTree() throws Exception {
		// In the tree, entry 3 has fdt_order as its parent, and entry 4 is the child field qty.
		expect(get(F + "buildTree").param("boCode", "fdt_order"), "$.data[3].parentId", "fdt_order").andExpect(jsonPath("$.data[4].name").value("qty"));
	}

	@Test
	void selectTableTemplate() throws Exception {
		// In both template lists, the entry at index 1 is the layout that design() uses: twoColumn
		// for the main table and block for the child.
		expect(get(F + "selectTableTemplate").param("boCode", "fdt_order"), "$.data.subTables[0].name", "fdt_item")
				.andExpect(jsonPath("$.data.mainTableTemplates[1].key").value("twoColumn"))
				.andExpect(jsonPath("$.data.subTableTemplates[1].key").value("block"));
	}

	@Test
	void genTemplate() throws Exception {
		has(post(F + "genTemplate").param("formDefId", id), "$.data", "<table class=\"sub-table\" data-name=\"fdt_item\">");
	}

	@Test
	void getTableList() throws Exception {
		// Table names are matched by the prefix T_FDT_, and two tables are expected.
		expect(get(F + "getTableList").param("tableName", "T_FDT_"), "$.data.length()", 2);
	}

	@Test
	void getFields() throws Exception {
		has(get(F + "getFields").param("formKey", "fdt_form"), "$.data", "\"name\":\"amount\"");
	}

	@Test
	void findBpmInstHisField() throws Exception {
		// Needs no form. The first field returned has type bpmInstHis, the type that saveForm adds
		// as field his.
		expect(get(F + "findBpmInstHisField"), "$.data[0].fieldType", "bpmInstHis");
	}

	@Test
	void findFormOptionField() throws Exception {
		// The only opinion field on fdt_form is op, which saveForm added.
		expect(get(F + "findFormOptionField").param("formKey", "fdt_form"), "$.data[0].name", "op");
	}

	@Test
	void buildFormOptionData() throws Exception {
		// With empty data, the result is the empty object unchanged.
		expect(json(F + "buildFormOptionData", "{\"key\":\"x\",\"data\":\"{}\"}"), "$.data", "{}");
	}

	@Test
	void getFormData() throws Exception {
		// Stores a record with one child row whose qty is 2.
		String pk = JsonPath.read(body(json("/bo/instance/save", Map.of("code", "fdt_order", "version", 1,
				"data", "{\"title\":\"t\",\"fdt_item\":[{\"qty\":2}]}"))), "$.data.id");
		// The permissions show the child field qty as e, the stored data carries the child row,
		// and the version is 1.
		has(get(F + "getFormData").param("formKey", "fdt_form").param("pk", pk), "$.data.permissions", "\"tables\":{\"fdt_item\":{\"qty\":\"e\"}}")
				.andExpect(jsonPath("$.data.boData", containsString("\"qty\":2"))).andExpect(jsonPath("$.data.version").value(1));
		// An unknown form key gives the error state 6010000.
		expect(get(F + "getFormData").param("formKey", "fdt_none"), "$.state", 6010000);
	}

	@Test
	void getScriptValue() throws Exception {
		// The variables string sets a to 21, so a * 2 evaluates to 42.
		expect(json(F + "getScriptValue", "{\"script\":\"a * 2\",\"varsStr\":\"{\\\"a\\\":21}\"}"), "$.data", 42);
		// only expressions over the variables: a call into the platform is refused
		expect(json(F + "getScriptValue", "{\"script\":\"System.currentTimeMillis()\"}"), "$.state", 6010000);
	}

	@Test
	void getSystemTimestamp() throws Exception {
		// The timestamp comes back as a JSON number.
		expect(get(F + "getSystemTimestamp"), "$.state", 200).andExpect(jsonPath("$.data").isNumber());
	}

	@Test
	void customDialog() throws Exception {
		// The dialog is seeded by SQL, and the lookup by alias must return its name.
		jdbc.update("INSERT INTO CUSTOM_DIALOG (ID_, NAME_, ALIAS_) VALUES ('fdt', '对话框', 'fdt_dlg')");
		has(get(F + "customDialog").param("alias", "fdt_dlg"), "$.data", "\"name\":\"对话框\"");
	}
}
