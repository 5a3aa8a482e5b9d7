/*
 * Tests the instance endpoints under /bo/instance against bip_order. Its generated tables hold one
 * saved record with two item rows, created once per class. Most requests are built with model(),
 * which adds that record's id once it is known, and the tests compare the JSON string returned in
 * data.data.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jayway.jsonpath.JsonPath;

class BoInstanceProviderTest extends BoTestSupport {

	private static final String I = "/bo/instance/";
	/**
	 * Two main attributes plus two bip_item rows. getDataObject expects this exact string back, so
	 * key order and the date format matter.
	 */
	private static final String DATA = "{\"title\":\"a\",\"day\":\"2024-03-01 10:00:00\",\"bip_item\":[{\"qty\":1},{\"qty\":2}]}";
	private String id;

	/** bip_order（子对象 bip_item）生成表，存一条有两行明细的记录 */
	@BeforeAll
	void record() throws Exception {
		String def = save("""
				{"code":"bip_order","name":"订单","attrList":[{"code":"title","name":"标题"},{"code":"day","name":"日期","dataType":"date"}],
				"subDefList":[{"code":"bip_item","name":"明细","attrList":[{"code":"qty","name":"数量","dataType":"number"}]}]}""", "save");
		mvc.perform(post(B + "genBOTable").param("boDefId", def));
		// id is still null here, so model() leaves it out and save inserts a new record.
		id = JsonPath.read(body(json(I + "save", model(DATA))), "$.data.id");
	}

	private Map<String, Object> model(String data) {
		// LinkedHashMap keeps key order and, unlike the immutable Map.of, accepts put.
		Map<String, Object> model = new LinkedHashMap<String, Object>(Map.of("code", "bip_order", "version", 1, "data", data));
		if (id != null) {
			model.put("id", id);
		}
		return model;
	}

	@Test
	void createDataObject() throws Exception {
		// A blank object has empty strings for attributes and an empty array for the sub-object.
		expect(get(I + "createDataObject").param("boCode", "bip_order").param("boVersion", "1"), "$.data.data",
				"{\"title\":\"\",\"day\":\"\",\"bip_item\":[]}");
	}

	@Test
	void createDataObjectVo() throws Exception {
		// The given title is kept, and the missing fields are filled with blanks.
		expect(json(I + "createDataObject", model("{\"title\":\"b\"}")), "$.data.data", "{\"title\":\"b\",\"day\":\"\",\"bip_item\":[]}");
	}

	@Test
	void save() throws Exception {
		// A second record is inserted without an id, then saved with its id. The update replaces
		// its items, so two rows remain and the title becomes d.
		String saved = body(json(I + "save", Map.of("code", "bip_order", "version", 1, "data", "{\"title\":\"c\",\"bip_item\":[{\"qty\":3}]}")));
		String other = JsonPath.read(saved, "$.data.id");
		Map<String, Object> model = model("{\"title\":\"d\",\"bip_item\":[{\"qty\":4},{\"qty\":5}]}");
		model.put("id", other);
		expect(json(I + "save", model), "$.data.id", other);
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM T_BIP_ITEM WHERE PARENT_ID_ = ?", Integer.class, other));
		assertEquals("d", jdbc.queryForObject("SELECT F_TITLE FROM T_BIP_ORDER WHERE ID_ = ?", String.class, other));
		// Data with no known attribute is rejected.
		expect(json(I + "save", model("{\"nothing\":1}")), "$.cause", "数据中没有业务对象【bip_order】的属性");
	}

	@Test
	void getDataObject() throws Exception {
		String url = I + "getDataObject";
		// Reading by bizId returns exactly DATA. An unknown bizId gives state 200 and no data.
		expect(get(url).param("saveMode", "table").param("bizId", id).param("boCode", "bip_order").param("boVersion", "1"), "$.data.data", DATA);
		expect(get(url).param("saveMode", "table").param("bizId", "nope").param("boCode", "bip_order").param("boVersion", "1"), "$.state", 200)
				.andExpect(jsonPath("$.data").doesNotExist());
	}

	@Test
	void removeDataObject() throws Exception {
		String gone = JsonPath.read(body(json(I + "save", Map.of("code", "bip_order", "version", 1, "data", DATA))), "$.data.id");
		// Removing a real id together with an unknown one still succeeds, and both the order row
		// and its item rows are deleted.
		expect(post(I + "removeDataObject").param("saveMode", "table").param("boCode", "bip_order").param("boVersion", "1").param("ids", gone, "nope"),
				"$.state", 200);
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_BIP_ITEM WHERE PARENT_ID_ = ?", Integer.class, gone));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_BIP_ORDER WHERE ID_ = ?", Integer.class, gone));
	}

	@Test
	void mergeDataObject() throws Exception {
		Map<String, Object> model = model(DATA);
		// newData overrides title and the item list, while day keeps its value from DATA.
		model.put("newData", "{\"title\":\"m\",\"bip_item\":[]}");
		expect(json(I + "mergeDataObject", model), "$.data.data", "{\"title\":\"m\",\"day\":\"2024-03-01 10:00:00\",\"bip_item\":[]}");
	}

	@Test
	void getDataObjectModel() throws Exception {
		Map<String, Object> model = model(DATA);
		// key picks a sub-object, and its first row comes back as its own model. Naming an
		// attribute instead fails.
		model.put("key", "bip_item");
		expect(json(I + "getDataObjectModel", model), "$.data.data", "{\"qty\":1}").andExpect(jsonPath("$.data.code").value("bip_item"));
		model.put("key", "title");
		expect(json(I + "getDataObjectModel", model), "$.cause", "业务对象【bip_order】没有子对象【title】");
	}

	@Test
	void getDataObjectModels() throws Exception {
		Map<String, Object> model = model(DATA);
		model.put("key", "bip_item");
		// One model comes back per item row, so index 1 holds qty 2.
		expect(json(I + "getDataObjectModels", model), "$.data[1].data", "{\"qty\":2}");
	}

	@Test
	void createSubDataObjectModel() throws Exception {
		// The data string is escaped twice, once for Java and once inside JSON. note, which is
		// absent from the data, is filled with a blank.
		expect(json(I + "createSubDataObjectModel", "{\"code\":\"bip_item\",\"attrList\":[{\"code\":\"qty\"},{\"code\":\"note\"}],\"data\":\"{\\\"qty\\\":9}\"}"),
				"$.data.data", "{\"qty\":9,\"note\":\"\"}");
	}

	@Test
	void putDataObjectModel() throws Exception {
		Map<String, Object> model = model(DATA);
		model.put("key", "bip_item");
		// The new item is appended after the two existing rows.
		model.put("item", Map.of("data", "{\"qty\":3}"));
		expect(json(I + "putDataObjectModel", model), "$.data.data",
				"{\"title\":\"a\",\"day\":\"2024-03-01 10:00:00\",\"bip_item\":[{\"qty\":1},{\"qty\":2},{\"qty\":3}]}");
	}
}
