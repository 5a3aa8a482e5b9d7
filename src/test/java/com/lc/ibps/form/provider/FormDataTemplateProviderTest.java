/*
 * Exercises the form data template endpoints through MockMvc against one fixture that is built
 * once and shared by every test. The fixture is a business object with title and amount
 * attributes, its generated table, two stored records a and b, a form fdtt_form bound to it, and a
 * template on that form. Tests that change or delete data first create their own template or
 * record through saveTpl or record, so the shared ones stay as the other tests expect. Results are
 * checked through JSON paths of the responses, and stored effects through direct SQL on
 * T_FDTT_ORDER.
 */
package com.lc.ibps.form.provider;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.RequestBuilder;

import com.jayway.jsonpath.JsonPath;

/**
 * 业务数据模版：表单 fdtt_form（业务对象 fdtt_order，记录 a、b）之上的模版
 */
class FormDataTemplateProviderTest extends BoTestSupport {

	private static final String T = "/form/data/template/";
	/**
	 * Parameter that names the form whose data the table and tree queries read. Its value is
	 * itself a JSON string, which is why it is escaped twice; it carries formKey fdtt_form.
	 */
	private static final String RD = "{\"key\":\"response_data\",\"value\":\"{\\\"formKey\\\":\\\"fdtt_form\\\",\\\"label\\\":\\\"单\\\"}\"}";
	/**
	 * Reads back a record's stored title by primary key. Attribute codes appear in the generated
	 * table with an F_ prefix, so title becomes F_TITLE.
	 */
	private static final String SQL = "SELECT F_TITLE FROM T_FDTT_ORDER WHERE ID_ = ?";
	/**
	 * Ids of the two seeded records and of the shared template, set once in template() and read by
	 * many tests.
	 */
	private String a, b, tpl;

	/**
	 * Runs once before all tests on the test instance, so the fields it sets persist across tests.
	 * The business object must be saved and its table generated before records can be stored. The
	 * form must exist before a template can refer to formKey fdtt_form.
	 */
	@BeforeAll
	@SuppressWarnings("unchecked")
	void template() throws Exception {
		mvc.perform(post(B + "genBOTable").param("boDefId", save("{\"code\":\"fdtt_order\",\"name\":\"单\",\"attrList\":[{\"code\":\"title\",\"name\":\"标题\"},"
				+ "{\"code\":\"amount\",\"name\":\"金额\",\"dataType\":\"number\"}]}", "save")));
		a = record("{\"title\":\"a\",\"amount\":1}");
		b = record("{\"title\":\"b\",\"amount\":2}");
		// The design endpoint returns its data as a JSON string, so it is parsed into a map before
		// the form key is set and the map is saved back as the form.
		Map<String, Object> design = mapper.readValue((String) JsonPath.read(body(get("/form/def/design").param("boCode", "fdtt_order")), "$.data"), Map.class);
		design.put("key", "fdtt_form");
		body(json("/form/def/saveVo", Map.of("data", mapper.writeValueAsString(design))));
		tpl = saveTpl("fdtt_tpl");
	}

	/**
	 * Stores one record against version 1 of fdtt_order and returns the id that the save
	 * generated.
	 */
	private String record(String data) throws Exception {
		return JsonPath.read(body(json("/bo/instance/save", Map.of("code", "fdtt_order", "version", 1, "data", data))), "$.data.id");
	}

	/**
	 * Saves a template on fdtt_form with two fields. The field hidden carries a right of type
	 * none, which getBuildDataById expects to be filtered out. Returns the new id from the
	 * response variables.
	 */
	private String saveTpl(String key) throws Exception {
		return JsonPath.read(body(post(T + "save").param("data", "{\"key\":\"" + key + "\",\"formKey\":\"fdtt_form\","
				+ "\"fields\":[{\"name\":\"title\"},{\"name\":\"hidden\",\"rights\":[{\"type\":\"none\"}]}]}")), "$.variables.id");
	}

	/**
	 * Every extra parameter must begin with its own comma. For example, request(",{X}") yields
	 * parameters [RD,{X}], and request() yields [RD] alone.
	 */
	private String request(String... params) {
		return "{\"parameters\":[" + RD + String.join("", params) + "]}";
	}

	@Test
	void save() throws Exception {
		expect(get(T + "get").param("formDataTemplateId", saveTpl("fdtt_save")), "$.data.key", "fdtt_save");
	}

	@Test
	void saveVo() throws Exception {
		String id = saveTpl("fdtt_vo");
		expect(json(T + "saveVo", Map.of("data", "{\"id\":\"" + id + "\",\"key\":\"fdtt_vo\",\"name\":\"改\"}")), "$.variables.id", id);
		expect(get(T + "get").param("formDataTemplateId", id), "$.data.name", "改");
	}

	@Test
	void getOne() throws Exception {
		expect(get(T + "get").param("formDataTemplateId", tpl), "$.data.formKey", "fdtt_form");
	}

	@Test
	void getById() throws Exception {
		expect(get(T + "getById").param("formDataTemplateId", tpl), "$.data.formBo.boCode", "fdtt_order");
	}

	@Test
	void getBuildDataById() throws Exception {
		// With isRightsFilter set, the built data keeps the title field but drops the field whose
		// only right is none.
		mvc.perform(get(T + "getBuildDataById").param("formDataTemplateId", tpl).param("isRightsFilter", "true"))
				.andExpect(jsonPath("$.data", containsString("\"title\""))).andExpect(jsonPath("$.data", not(containsString("hidden"))));
	}

	@Test
	void query() throws Exception {
		expect(json(T + "query", "{\"parameters\":[{\"key\":\"KEY_\",\"value\":\"fdtt_tpl\"}]}"), "$.data.dataResult[0].id", tpl);
	}

	@Test
	void remove() throws Exception {
		String id = saveTpl("fdtt_rm");
		// Removing the template leaves a later get by its id with null data.
		expect(post(T + "remove").param("formDataTemplateIds", id), "$.state", 200);
		expect(get(T + "get").param("formDataTemplateId", id), "$.data", null);
	}

	@Test
	void exportTemplate() throws Exception {
		// Only the download name is checked: the Content-Disposition header must contain the
		// formDataTemplate_ prefix.
		String header = mvc.perform(get(T + "exportTemplate").param("formDataTemplateIds", tpl)).andReturn().getResponse().getHeader("Content-Disposition");
		assertEquals(true, header.contains("formDataTemplate_"));
	}

	@Test
	void importTemplate() throws Exception {
		String id = saveTpl("fdtt_imp");
		byte[] zip = mvc.perform(get(T + "exportTemplate").param("formDataTemplateIds", id)).andReturn().getResponse().getContentAsByteArray();
		// The row is deleted by SQL rather than through remove, so the later get by the same id
		// passes only if the import restored the id and key from the archive.
		jdbc.update("DELETE FROM FORM_DATA_TEMPLATE WHERE ID_ = ?", id);
		expect(multipart(T + "importTemplate").file(new MockMultipartFile("file", "t.zip", null, zip)), "$.state", 200);
		expect(get(T + "get").param("formDataTemplateId", id), "$.data.key", "fdtt_imp");
	}

	@Test
	void queryDataTable() throws Exception {
		// an attribute column filters the rows like any column
		expect(json(T + "queryDataTable", request(",{\"key\":\"F_TITLE\",\"value\":\"a\"}")), "$.data.dataResult[0].id", a)
				.andExpect(jsonPath("$.data.totalCount").value(1));
	}

	@Test
	void emptyResponseData() throws Exception {
		// Without the response_data parameter the query names no form, and the total comes back as
		// zero.
		expect(json(T + "queryDataTable", "{\"parameters\":[]}"), "$.data.totalCount", 0);
	}

	@Test
	void queryTreeData() throws Exception {
		// The filter expression picks the row whose id is record a, so the assertion holds
		// wherever that row sits in the tree data.
		expect(json(T + "queryTreeData", request()), "$.data[?(@.id == '" + a + "')].F_TITLE", "a");
	}

	@Test
	void findTreeData() throws Exception {
		expect(json(T + "findTreeData", Map.of("data", "{\"formKey\":\"fdtt_form\"}")), "$.data[?(@.id == '" + a + "')].F_TITLE", "a");
	}

	@Test
	void failedTableQueryReturnsToDefaultSource() throws Exception {
		// fdtt_order read as a table of a data source that lacks it: each query fails there
		jdbc.update("INSERT INTO SYS_DATASOURCE (ID_, ALIAS_, URL_, USERNAME_, PASSWORD_, STATUS_) VALUES ('fdtt', 'fdtt_ds', 'jdbc:h2:mem:fdtt_other', 'sa', '', 'actived')");
		// The original type and alias are kept so that each pass of the loop can put them back.
		Map<String, Object> was = jdbc.queryForMap("SELECT BO_TYPE_, DS_ALIAS_ FROM BO_DEF WHERE CODE_ = 'fdtt_order'");
		// Covers the three endpoints that read the form's rows: the paged table, the tree query
		// and the tree lookup by form key.
		for (RequestBuilder query : List.of(json(T + "queryDataTable", request()), json(T + "queryTreeData", request()),
				json(T + "findTreeData", Map.of("data", "{\"formKey\":\"fdtt_form\"}")))) {
			// The switch to the other source is set inside the loop because each pass ends by
			// undoing it.
			jdbc.update("UPDATE BO_DEF SET BO_TYPE_ = 'table', DS_ALIAS_ = 'fdtt_ds' WHERE CODE_ = 'fdtt_order'");
			expect(query, "$.success", false);
			// this update reaches BO_DEF only if the request left the thread on the default source
			jdbc.update("UPDATE BO_DEF SET BO_TYPE_ = ?, DS_ALIAS_ = ? WHERE CODE_ = 'fdtt_order'", was.get("BO_TYPE_"), was.get("DS_ALIAS_"));
		}
	}

	@Test
	void exportData() throws Exception {
		// The export_columns value is a JSON string listing the single column to export. With
		// action exportSelected and ids naming only record a, the result has one row, and its
		// first entity key is F_TITLE.
		String columns = ",{\"key\":\"export_columns\",\"value\":\"{\\\"fields\\\":[{\\\"field_name\\\":\\\"F_TITLE\\\",\\\"showName\\\":\\\"标题\\\"}]}\"}";
		expect(json(T + "exportData", request(columns, ",{\"key\":\"action\",\"value\":\"exportSelected\"},{\"key\":\"ids\",\"value\":\"" + a + "\"}")),
				"$.data.mapList[0].F_TITLE", "a").andExpect(jsonPath("$.data.mapList.length()").value(1))
				.andExpect(jsonPath("$.data.entityList[0].key").value("F_TITLE"));
	}

	@Test
	void getDataObject() throws Exception {
		// The data object comes back as the stored JSON string of record a, with the amount kept
		// as the number 1.
		expect(get(T + "getDataObject").param("version", "1").param("bizId", a).param("code", "fdtt_order"), "$.data.data", "{\"title\":\"a\",\"amount\":1}");
	}

	@Test
	void saveFormData() throws Exception {
		// Updates record b through its pk with only a new title.
		expect(post(T + "saveFormData").param("formKey", "fdtt_form").param("boCode", "fdtt_order").param("pk", b).param("data", "{\"title\":\"m\"}"),
				"$.variables.id", b);
		// The amount 2 set in setup is still present on the row whose title is now m, so fields
		// absent from the posted data kept their stored values.
		assertEquals(2, jdbc.queryForObject("SELECT F_AMOUNT FROM T_FDTT_ORDER WHERE ID_ = ? AND F_TITLE = 'm'", Integer.class, b));
	}

	@Test
	void saveFormDataVo() throws Exception {
		// No pk is given, so a new record is saved, and its id from the response is used to read
		// the title back.
		String id = JsonPath.read(body(json(T + "saveFormDataVo", Map.of("formKey", "fdtt_form", "boCode", "fdtt_order", "data", "{\"title\":\"v\"}"))), "$.variables.id");
		assertEquals("v", jdbc.queryForObject(SQL, String.class, id));
	}

	@Test
	void upload() throws Exception {
		// Builds an xlsx workbook in memory with a header row of attribute codes and two data
		// rows. Every cell, the amounts included, is written as a string.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (XSSFWorkbook book = new XSSFWorkbook()) {
			XSSFSheet sheet = book.createSheet();
			String[][] rows = { { "title", "amount" }, { "u1", "3" }, { "u2", "4" } };
			// The loop runs three times, once for the header and once for each of the two rows in
			// rows.
			for (int i = 0; i < 3; i++) {
				sheet.createRow(i).createCell(0).setCellValue(rows[i][0]);
				sheet.getRow(i).createCell(1).setCellValue(rows[i][1]);
			}
			book.write(out);
		}
		// The header row supplies the keys, so only the two data rows come back, and index 1 is
		// u2.
		expect(multipart(T + "upload").file(new MockMultipartFile("file", "d.xlsx", null, out.toByteArray())), "$.data[1].title", "u2")
				.andExpect(jsonPath("$.data.length()").value(2));
	}

	@Test
	void saveUpload() throws Exception {
		// Both identical rows are stored. The amount in the response and the count read by SQL are
		// both 2, so duplicate rows are not merged.
		expect(post(T + "saveUpload").param("formKey", "fdtt_form").param("data", "[{\"title\":\"s\"},{\"title\":\"s\"}]"), "$.variables.amount", 2);
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM T_FDTT_ORDER WHERE F_TITLE = 's'", Integer.class));
	}

	@Test
	void saveUploadVo() throws Exception {
		// Of the two rows, only the one with a title is counted; the empty object leaves the saved
		// amount at 1.
		expect(json(T + "saveUploadVo", Map.of("formKey", "fdtt_form", "data", "[{\"title\":\"w\"},{}]")), "$.variables.amount", 1);
	}

	@Test
	void removeFormData() throws Exception {
		String id = record("{\"title\":\"r\"}");
		// The formDataTemplateIds parameter carries the record id, and boCode carries the form
		// key. The count query then confirms that the row is gone from the table.
		expect(post(T + "removeFormData").param("formDataTemplateIds", id).param("boCode", "fdtt_form"), "$.state", 200);
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_FDTT_ORDER WHERE ID_ = ?", Integer.class, id));
	}
}
