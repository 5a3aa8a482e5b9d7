/*
 * Integration tests that drive the business-object definition endpoints through MockMvc against a
 * fixture built once per class. The fixture holds two versions of bdp_order, and the first version
 * owns the sub-object bdp_item and is bound to a form and a table configuration by direct inserts.
 * Because that state is shared, changes made by setCategory and genBOTable stay visible to later
 * tests. setMainVersion switches the main version back before it ends.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import com.jayway.jsonpath.JsonPath;

class BoDefProviderTest extends BoTestSupport {

	/**
	 * A main object with two attributes, one of them a number with length 12 and precision 2, plus
	 * one sub-object with a single numeric attribute. The counts asserted by getJson and getBoTree
	 * rest on this shape.
	 */
	private static final String ORDER = """
			{"code":"bdp_order","name":"订单","attrList":[{"code":"title","name":"标题"},
			{"code":"amount","name":"金额","dataType":"number","attrLength":12,"precision":2}],
			"subDefList":[{"code":"bdp_item","name":"明细","attrList":[{"code":"qty","name":"数量","dataType":"number"}]}]}""";
	/**
	 * Ids of version 1, version 2 and the main bdp_item sub-object, all filled by objects().
	 */
	private String v1, v2, sub;

	/** bdp_order 版本 1（主版本，含子对象 bdp_item，绑定表单与表配置）与版本 2 */
	@BeforeAll
	void objects() throws Exception {
		// saveType save stores version 1. Saving with new on the same code stores version 2, which
		// saveVo checks.
		v1 = save(ORDER, "save");
		v2 = save("{\"code\":\"bdp_order\",\"name\":\"订单\"}", "new");
		// The sub-object id is only known from the database; id() picks the row with IS_MAIN_ Y.
		sub = id("bdp_item");
		// These inserts bind form key bdp_form and table BDP_TC to version 1. They are the rows
		// BoRemoveServiceImpl finds when remove() checks relations.
		jdbc.update("INSERT INTO FORM_BO (ID_, FORM_KEY_, BO_ID_) VALUES (?, ?, ?)", "bdp1", "bdp_form", v1);
		jdbc.update("INSERT INTO CODEGEN_TABLE_CONFIG (ID_, TABLE_NAME_, BO_ID_) VALUES (?, ?, ?)", "bdp1", "BDP_TC", v1);
	}

	@Test
	void getTableProfix() throws Exception {
		// Generated tables carry this prefix, as T_BDP_ORDER in genBOTable shows.
		expect(get(B + "getTableProfix"), "$.data", "T_");
	}

	@Test
	void saveVo() throws Exception {
		// The second save is not the main version, so isMain reads N.
		expect(get(B + "get").param("boDefId", v2), "$.data.version", 2).andExpect(jsonPath("$.data.isMain").value("N"));
		// A saveType of a single space is rejected with this cause.
		expect(json(B + "saveVo", "{\"boDefs\":\"{}\",\"saveType\":\" \"}"), "$.cause", "saveType is not be null");
	}

	@Test
	void getOne() throws Exception {
		expect(get(B + "get").param("boDefId", v1), "$.data.code", "bdp_order");
		// An unknown id still answers state 200, with no data.
		expect(get(B + "get").param("boDefId", "nope"), "$.state", 200).andExpect(jsonPath("$.data").doesNotExist());
	}

	@Test
	void getByCode() throws Exception {
		// getByCode resolves the main version, v1, whose first sub-object is bdp_item.
		expect(get(B + "getByCode").param("boCode", "bdp_order"), "$.data.subDefList[0].id", sub);
	}

	@Test
	void getByCodeVersion() throws Exception {
		// Version 2 is found by its number even though v1 is the main version.
		expect(get(B + "getByCodeVersion").param("boCode", "bdp_order").param("boVersion", "2"), "$.data.id", v2);
	}

	@Test
	void getByFormKey() throws Exception {
		expect(get(B + "getByFormKey").param("formKey", "bdp_form"), "$.data.id", v1);
		// An unbound form key yields this cause instead of empty data.
		expect(get(B + "getByFormKey").param("formKey", "nope"), "$.cause", "表单【nope】未绑定业务对象");
	}

	@Test
	void query() throws Exception {
		// Querying by CODE_ gives one row for the code, with versionCount 2.
		expect(json(B + "query", "{\"parameters\":[{\"key\":\"CODE_\",\"value\":\"bdp_order\"}]}"), "$.data.totalCount", 1)
				.andExpect(jsonPath("$.data.dataResult[0].versionCount").value(2));
	}

	@Test
	void queryByCode() throws Exception {
		// With key code, both versions are listed.
		expect(json(B + "queryByCode", "{\"parameters\":[{\"key\":\"code\",\"value\":\"bdp_order\"}]}"), "$.data.totalCount", 2);
	}

	@Test
	void manage() throws Exception {
		// manage returns its data as a JSON string, so it is parsed a second time to reach
		// subDefList.
		String json = JsonPath.read(body(get(B + "manage").param("boDefId", v1)), "$.data");
		assertEquals("默认数据源", JsonPath.read(json, "$.subDefList[0].dsName"));
	}

	@Test
	void getJson() throws Exception {
		// Attribute qty maps to column F_QTY, and the main object keeps the two attributes from
		// ORDER.
		expect(get(B + "getJson").param("boDefId", v1), "$.data.subDefList[0].attrList[0].fieldName", "F_QTY")
				.andExpect(jsonPath("$.data.attrList.length()").value(2)).andExpect(jsonPath("$.data.dsName").value("默认数据源"));
	}

	@Test
	void getBoTree() throws Exception {
		// Five nodes: the first has parentId 0 and the fourth hangs under v1.
		expect(get(B + "getBoTree").param("boDefId", v1), "$.data.length()", 5).andExpect(jsonPath("$.data[0].parentId").value("0"))
				.andExpect(jsonPath("$.data[3].parentId").value(v1));
	}

	@Test
	void queryBoDefByIds() throws Exception {
		// Comma-separated ids return one definition each.
		expect(get(B + "queryBoDefByIds").param("boDefIds", v1 + "," + v2), "$.data.length()", 2);
	}

	@Test
	void findBoDefBySid() throws Exception {
		// From v1 this returns its sub-object.
		expect(get(B + "findBoDefBySid").param("boDefId", v1), "$.data[0].id", sub);
	}

	@Test
	void findBoDefByPid() throws Exception {
		// The reverse direction: from the sub-object back to v1.
		expect(get(B + "findBoDefByPid").param("boDefId", sub), "$.data[0].id", v1);
	}

	@Test
	void isNew() throws Exception {
		// v2 answers false. An unknown id fails with state 6010100 instead of returning a boolean.
		expect(get(B + "isNew").param("boDefId", v2), "$.data", false);
		expect(get(B + "isNew").param("boDefId", "nope"), "$.state", 6010100);
	}

	@Test
	void checkCode() throws Exception {
		// A code already saved answers false, and an unused code answers true.
		expect(get(B + "checkCode").param("boDefId", "").param("boCode", "bdp_order").param("isMain", "Y"), "$.data", false);
		expect(get(B + "checkCode").param("boDefId", "").param("boCode", "bdp_free").param("isMain", "Y"), "$.data", true);
	}

	@Test
	void checkAttrCode() throws Exception {
		// The attribute's own id is read from BO_ATTRIBUTE and passed in the boDefId parameter.
		String attrId = jdbc.queryForObject("SELECT ID_ FROM BO_ATTRIBUTE WHERE DEF_ID_ = ? AND CODE_ = ?", String.class, v1, "title");
		expect(get(B + "checkAttrCode").param("boDefId", attrId), "$.data", false);
	}

	@Test
	void setMainVersion() throws Exception {
		// Making v2 main shows up in id(). The second call restores v1 so other tests still see v1
		// as main.
		mvc.perform(post(B + "setMainVersion").param("boDefId", v2));
		assertEquals(v2, id("bdp_order"));
		mvc.perform(post(B + "setMainVersion").param("boDefId", v1));
		// An unknown id reports the missing-definition cause.
		expect(post(B + "setMainVersion").param("boDefId", "nope"), "$.cause", "业务对象定义不存在");
	}

	@Test
	void setCategory() throws Exception {
		// typeId bdp_cat is stored on v2 and read back through get.
		mvc.perform(post(B + "setCategory").param("typeId", "bdp_cat").param("boDefIds", v2));
		expect(get(B + "get").param("boDefId", v2), "$.data.typeId", "bdp_cat");
	}

	@Test
	void copy() throws Exception {
		// With cascade true the sub-objects are copied too, each named new code, underscore, old
		// code, for example bdp_copy_bdp_item.
		mvc.perform(post(B + "copy").param("boDefId", v1).param("boCode", "bdp_copy").param("defName", "副本").param("cascade", "true"));
		expect(get(B + "getByCode").param("boCode", "bdp_copy"), "$.data.subDefList[0].code", "bdp_copy_bdp_item");
	}

	@Test
	void remove() throws Exception {
		// Removing v1 with its sub-object is refused. The cause lists the containing definition as
		// name:code, the bound form as key:key (FormRef reports the key as its name) and the table
		// configuration by name.
		mvc.perform(post(B + "remove").param("boDefIds", v1 + "," + sub)).andExpect(jsonPath("$.cause", Matchers.allOf(
				Matchers.containsString("【订单:bdp_order】"), Matchers.containsString("【bdp_form:bdp_form】"), Matchers.containsString("【BDP_TC】"))));
		// A fresh definition gets generated tables, then is removed with clean true. Both its
		// T_BDP_GONE tables and its BO_DEF rows must be gone.
		String gone = save("{\"code\":\"bdp_gone\",\"subDefList\":[{\"code\":\"bdp_gone_sub\"}]}", "save");
		mvc.perform(post(B + "genBOTable").param("boDefId", gone));
		expect(post(B + "remove").param("boDefIds", gone).param("clean", "true"), "$.state", 200);
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE 'T_BDP_GONE%'", Integer.class));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM BO_DEF WHERE CODE_ LIKE 'bdp_gone%'", Integer.class));
	}

	@Test
	void genBOTable() throws Exception {
		expect(post(B + "genBOTable").param("boDefId", v1), "$.state", 200);
		// Columns follow the F_ attribute naming, and the item row points at the order through
		// PARENT_ID_.
		jdbc.update("INSERT INTO T_BDP_ORDER (ID_, F_TITLE, F_AMOUNT) VALUES (?, ?, ?)", "o1", "a", 1.5);
		jdbc.update("INSERT INTO T_BDP_ITEM (ID_, PARENT_ID_, F_QTY) VALUES (?, ?, ?)", "i1", "o1", 2);
		// After generation and the inserted rows, isNew for v1 reads true.
		expect(get(B + "isNew").param("boDefId", v1), "$.data", true);
	}

	@Test
	void exportBoAndImportBo() throws Exception {
		String id = save("{\"code\":\"bdp_exp\",\"attrList\":[{\"code\":\"a\"}],\"subDefList\":[{\"code\":\"bdp_exp_sub\"}]}", "save");
		String before = body(get(B + "getJson").param("boDefId", id));
		// The export is read as raw zip bytes, the definition is removed, and the bytes are
		// imported again.
		byte[] zip = mvc.perform(get(B + "exportBo").param("boDefIds", id + "::")).andReturn().getResponse().getContentAsByteArray();
		mvc.perform(post(B + "remove").param("boDefIds", id));
		expect(multipart(B + "importBo").file(new MockMultipartFile("file", "bo.zip", null, zip)), "$.state", 200);
		// The import restores the same id, and getJson returns an identical body.
		assertEquals(before, body(get(B + "getJson").param("boDefId", id)));
	}

	@Test
	void getByDefCodeVersion() throws Exception {
		mvc.perform(post(B + "genBOTable").param("boDefId", v1));
		// Table metadata is served under /bo/table. The sub-object's foreign-key column is
		// PARENT_ID_.
		expect(get("/bo/table/getByDefCodeVersion").param("boCode", "bdp_item").param("boVersion", "1"), "$.data.fk", "PARENT_ID_");
	}

	@Test
	void getByDefIdAttrCode() throws Exception {
		mvc.perform(post(B + "genBOTable").param("boDefId", v1));
		// Attribute amount maps to column F_AMOUNT.
		expect(get("/bo/table/getByDefIdAttrCode").param("defId", v1).param("attrCode", "amount"), "$.data.columnName", "F_AMOUNT");
	}

	private String id(String code) {
		// queryForObject needs exactly one row, and only the version whose IS_MAIN_ is Y
		// qualifies.
		return jdbc.queryForObject("SELECT ID_ FROM BO_DEF WHERE CODE_ = ? AND IS_MAIN_ = ?", String.class, code, "Y");
	}
}
