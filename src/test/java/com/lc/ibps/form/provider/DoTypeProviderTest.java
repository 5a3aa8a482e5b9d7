/*
 * Tests the code-generator type endpoints under /codegen/doType. Before each test the fixture rows
 * are upserted, so every test and every rerun starts from the same four rows. The ok() and save()
 * helpers assert state 200 on each call they make.
 */
package com.lc.ibps.form.provider;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class DoTypeProviderTest {

	private static final String URL = "/codegen/doType/";

	@Autowired
	private MockMvc mvc;
	@Autowired
	private JdbcTemplate jdbc;

	// category dtpC: types dtpA, dtpB (doType), dtpT (template) and one code template
	@BeforeEach
	void rows() {
		// MERGE with KEY(ID_) is H2's upsert, which makes this setup repeatable without id
		// collisions.
		String sql = "MERGE INTO CODEGEN_DO_TYPE (ID_, KEY_, TYPE_ID_, SUB_TYPE_) KEY(ID_) VALUES (?, ?, 'dtpC', ?)";
		jdbc.update(sql, "dtp1", "dtpA", "doType");
		jdbc.update(sql, "dtp2", "dtpB", "doType");
		jdbc.update(sql, "dtp3", "dtpT", "template");
		// Values are positional, so this insert depends on the column order of CODEGEN_TEMPLATE.
		jdbc.update("MERGE INTO CODEGEN_TEMPLATE KEY(ID_) VALUES ('dtpTpl', 'dtpTpl', 'Tpl', 'dtpC')");
	}

	private ResultActions ok(String url) throws Exception {
		return mvc.perform(get(URL + url)).andExpect(jsonPath("$.state").value(200));
	}

	private void save(String body) throws Exception {
		mvc.perform(post(URL + "save").contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(jsonPath("$.state").value(200));
	}

	@Test
	void saveInsertsThenUpdates() throws Exception {
		// The first save has no id and inserts. The generated id is read back so that the second
		// save, carrying it, updates the name to n2.
		save("{\"key\":\"DoTypeSave\",\"name\":\"n1\"}");
		String id = jdbc.queryForObject("SELECT ID_ FROM CODEGEN_DO_TYPE WHERE KEY_ = 'DoTypeSave'", String.class);
		save("{\"id\":\"" + id + "\",\"key\":\"DoTypeSave\",\"name\":\"n2\"}");
		assertEquals("n2", jdbc.queryForObject("SELECT NAME_ FROM CODEGEN_DO_TYPE WHERE KEY_ = 'DoTypeSave'", String.class));
	}

	@Test
	void remove() throws Exception {
		jdbc.update("INSERT INTO CODEGEN_DO_TYPE (ID_, KEY_) VALUES ('dtpRm', 'DoTypeRm')");
		// An unknown id next to a real one does not fail the request.
		mvc.perform(post(URL + "remove").param("ids", "dtpRm", "none")).andExpect(jsonPath("$.state").value(200));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM CODEGEN_DO_TYPE WHERE ID_ = 'dtpRm'", Integer.class));
	}

	@Test
	void getTemplateType() throws Exception {
		// For dtp3, a template type, the variables carry dtpTpl in templateList and an empty
		// doTypeList.
		ok("get?id=dtp3").andExpect(jsonPath("$.data.subTypeName").value("模板"))
				.andExpect(jsonPath("$.variables.templateList[*].key").value("dtpTpl"))
				.andExpect(jsonPath("$.variables.doTypeList").isEmpty());
	}

	@Test
	void getDoTypeLeavesItselfOut() throws Exception {
		// For dtp1 the list holds dtp2 and dtp3 in that order, leaving dtp1 itself out.
		ok("get?id=dtp1").andExpect(jsonPath("$.variables.doTypeList[*].id").value(contains("dtp2", "dtp3")));
	}

	@Test
	void getWithoutIdGivesBlankType() throws Exception {
		// An empty id yields a new type with creator 1 and still supplies a template list.
		ok("get?id=").andExpect(jsonPath("$.data.creator").value("1")).andExpect(jsonPath("$.variables.templateList").isArray());
	}

	@Test
	void getWrongId() throws Exception {
		// An unknown id still answers 200, with empty data.
		ok("get?id=none").andExpect(jsonPath("$.data").isEmpty());
	}

	@Test
	void query() throws Exception {
		// Three types match the category, but limit 2 returns only two of them on page 1.
		mvc.perform(post(URL + "query").contentType(MediaType.APPLICATION_JSON)
				.content("{\"parameters\":[{\"key\":\"TYPE_ID_\",\"value\":\"dtpC\"}],\"requestPage\":{\"pageNo\":1,\"limit\":2}}"))
				.andExpect(jsonPath("$.data.totalCount").value(3)).andExpect(jsonPath("$.data.dataResult.length()").value(2));
	}

	@Test
	void doTypeList() throws Exception {
		// With keys dtpB,x, only the second entry is checked. The unknown key x adds nothing, and
		// checked comes back as a string.
		ok("doTypeList?key=dtp&keys=dtpB,x&subType=doType").andExpect(jsonPath("$.data[*].checked").value(contains("false", "true")));
	}

	@Test
	void doTypeGroupListHasTemplateEntries() throws Exception {
		// Three entries come back, two in group DoTypeKeys and then one in DoType, and the third
		// is checked.
		ok("doTypeGroupList?key=dtp&keys=dtpT").andExpect(jsonPath("$.data[*].group").value(contains("DoTypeKeys", "DoTypeKeys", "DoType")))
				.andExpect(jsonPath("$.data[2].checked").value("true"));
	}

	@Test
	void doTypeListJson() throws Exception {
		// Filtering category dtpC by sub-type template leaves only dtpT.
		ok("doTypeListJson?typeId=dtpC&subType=template").andExpect(jsonPath("$.data[*].key").value("dtpT"));
	}

	@Test
	void doTypeOrTemplateListJson() throws Exception {
		// For doTypeId dtp2 the result is dtpA and dtpT, leaving dtp2's own key out.
		ok("doTypeOrTemplateListJson?doTypeId=dtp2&typeId=dtpC&subType=doType").andExpect(jsonPath("$.data[*].key").value(contains("dtpA", "dtpT")));
	}
}
