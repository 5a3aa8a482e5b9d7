/*
 * Tests business objects built from an existing table in a second in-memory H2 database. The class
 * fixture creates BDT_EMP there and registers that database as data source bdt_ds through a
 * SYS_DATASOURCE row. It then keeps queryTable's description of the table for the getJsonByTbl
 * tests to submit.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.jayway.jsonpath.JsonPath;

/**
 * 映射第二数据源中已有表的业务对象
 */
class BoDefTableTest extends BoTestSupport {

	private static final String URL = "jdbc:h2:mem:bdt_other;DB_CLOSE_DELAY=-1";
	/**
	 * A separate connection to the same named in-memory database. DB_CLOSE_DELAY=-1 keeps that
	 * database alive between connections, so the application sees the tables created here.
	 */
	private final JdbcTemplate other = new JdbcTemplate(new DriverManagerDataSource(URL, "sa", ""));
	/** 提交给 getJsonByTbl 的 JSON：数据源别名与 queryTable 返回的表 */
	private String table;

	@BeforeAll
	void dataSource() throws Exception {
		other.execute("CREATE TABLE BDT_EMP (EMP_ID INT PRIMARY KEY, EMP_NAME VARCHAR(40))");
		// Inserted directly with the same URL and credentials as the connection above.
		jdbc.update("INSERT INTO SYS_DATASOURCE (ID_, ALIAS_, NAME_, URL_, USERNAME_, PASSWORD_, STATUS_) VALUES (?, ?, ?, ?, ?, ?, ?)",
				"bdt", "bdt_ds", "第二数据源", URL, "sa", "", "actived");
		String body = body(json(B + "queryTable", "{\"parameters\":[{\"key\":\"tableName\",\"value\":\"BDT_EMP\"},{\"key\":\"dsAlias\",\"value\":\"bdt_ds\"}]}"));
		// Pairs the alias with the first matched table object.
		table = mapper.writeValueAsString(Map.<String, Object>of("dsAlias", "bdt_ds", "table", JsonPath.read(body, "$.data.dataResult[0]")));
	}

	@Test
	void findDatasource() throws Exception {
		expect(json(B + "findDatasource", "{}"), "$.data[?(@.alias == 'bdt_ds')].name", "第二数据源");
	}

	@Test
	void queryTable() throws Exception {
		assertEquals("EMP_NAME", JsonPath.read(table, "$.table.columnList[1].name"));
		// Without dsAlias, BO_DEF is found in the default source. An unknown alias gives state
		// 6010100.
		expect(get(B + "queryTable").param("tableName", "BO_DEF"), "$.data.dataResult[0].name", "BO_DEF");
		expect(get(B + "queryTable").param("dsAlias", "nope"), "$.state", 6010100);
	}

	@Test
	void getJsonByTbl() throws Exception {
		// The table name becomes the code, and the first attribute, EMP_ID, is marked isPk Y.
		expect(post(B + "getJsonByTbl").param("boDefs", table), "$.data.code", "BDT_EMP").andExpect(jsonPath("$.data.attrList[0].isPk").value("Y"));
	}

	@Test
	void getJsonByTblVo() throws Exception {
		// Column EMP_NAME becomes attribute code emp_name.
		expect(json(B + "getJsonByTblVo", Map.of("boDefs", table)), "$.data.attrList[1].code", "emp_name");
	}

	@Test
	void syncBoTable() throws Exception {
		Object built = JsonPath.read(body(post(B + "getJsonByTbl").param("boDefs", table)), "$.data");
		// The definition built from the table is saved so that it can be synchronised.
		String id = save(mapper.writeValueAsString(built), "save");
		other.execute("ALTER TABLE BDT_EMP ADD COLUMN DEPT VARCHAR(20)");
		// After a column is added, sync succeeds and attribute dept maps to the same table.
		expect(post(B + "syncBoTable").param("boDefId", id), "$.data", true);
		expect(get("/bo/table/getByDefIdAttrCode").param("defId", id).param("attrCode", "dept"), "$.data.tableName", "BDT_EMP");
		other.execute("ALTER TABLE BDT_EMP RENAME TO BDT_EMP_OLD");
		// Once the table is renamed, sync fails and names the missing table.
		expect(post(B + "syncBoTable").param("boDefId", id), "$.cause", "表【BDT_EMP】不存在");
	}
}
