/*
 * Tests the table configuration endpoints against two sources. One is a second in-memory H2
 * database holding TCP_EMP, registered as data source tcp_ds. The other is the default source,
 * where a business object table T_TCP_ORDER is generated. Setup saves one configuration per table
 * and keeps their ids in emp and order. The tests cover lookup, design mode choice, table and
 * column listing per source, and the errors for duplicate, unknown or unbound input.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 表配置：第二数据源的表 TCP_EMP 与生成的业务对象表 T_TCP_ORDER
 */
class TableConfigProviderTest extends BoTestSupport {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database open after its first connection closes,
	 * so later connections to the same URL still see TCP_EMP.
	 */
	private static final String T = "/codegen/tableConfig/", URL = "jdbc:h2:mem:tcp_other;DB_CLOSE_DELAY=-1";
	/**
	 * bo is the business object saved in setup; emp and order are the configuration ids for
	 * TCP_EMP and T_TCP_ORDER.
	 */
	private String bo, emp, order;

	@BeforeAll
	void configs() throws Exception {
		// Creates the table directly on the second database; the next line then registers that
		// database as data source tcp_ds.
		new JdbcTemplate(new DriverManagerDataSource(URL, "sa", "")).execute("CREATE TABLE TCP_EMP (EMP_ID INT PRIMARY KEY, EMP_NAME VARCHAR(40) COMMENT '姓名')");
		jdbc.update("INSERT INTO SYS_DATASOURCE (ID_, ALIAS_, NAME_, URL_, USERNAME_, PASSWORD_, STATUS_) VALUES ('tcp', 'tcp_ds', '表配置源', ?, 'sa', '', 'actived')", URL);
		bo = save("{\"code\":\"tcp_order\",\"name\":\"订单\",\"attrList\":[{\"code\":\"title\",\"name\":\"标题\"}]}", "save");
		mvc.perform(post(B + "genBOTable").param("boDefId", bo));
		// The field list names GONE, which is not a column of TCP_EMP. The save test expects only
		// one field row for this configuration.
		emp = config("TCP_EMP", "\"dsAlias\":\"tcp_ds\",\"fieldList\":[{\"name\":\"EMP_NAME\"},{\"name\":\"GONE\"}]");
		order = config("T_TCP_ORDER", "\"dsAlias\":\"dataSource_Default\",\"boId\":\"" + bo + "\"");
	}

	/**
	 * Saves a configuration and expects state 200. It then reads the new id from
	 * CODEGEN_TABLE_CONFIG by table name.
	 */
	private String config(String table, String more) throws Exception {
		expect(json(T + "save", "{\"tableName\":\"" + table + "\"," + more + "}"), "$.state", 200);
		return jdbc.queryForObject("SELECT ID_ FROM CODEGEN_TABLE_CONFIG WHERE TABLE_NAME_ = ?", String.class, table);
	}

	@Test
	void save() throws Exception {
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM CODEGEN_FIELD_CONFIG WHERE TABLE_ID_ = ?", Integer.class, emp));
		// A second configuration for the same table is refused. An unknown data source is refused
		// with a cause naming it.
		expect(json(T + "save", "{\"tableName\":\"TCP_EMP\",\"dsAlias\":\"tcp_ds\"}"), "$.cause", "表【TCP_EMP】已有表配置");
		expect(json(T + "save", "{\"tableName\":\"TCP_X\",\"dsAlias\":\"nope\"}"), "$.cause", "数据源【nope】不存在或读取字段失败");
	}

	@Test
	void getOne() throws Exception {
		expect(get(T + "get").param("id", emp), "$.data.fieldList[0].columnType", "varchar").andExpect(jsonPath("$.data.dsName").value("表配置源"));
		// Without an id, get returns creator 1, and its variables list the registered data
		// sources, tcp_ds among them.
		expect(get(T + "get"), "$.data.creator", "1").andExpect(jsonPath("$.variables.dataSourceList[?(@.alias == 'tcp_ds')]").isNotEmpty());
	}

	@Test
	void loadCascadeByTableName() throws Exception {
		expect(get(T + "loadCascadeByTableName").param("tableName", "T_TCP_ORDER"), "$.data.boId", bo);
		// With throwException set, a table without a configuration gives a cause naming that
		// table.
		expect(get(T + "loadCascadeByTableName").param("tableName", "NOPE").param("throwException", "true"), "$.cause", "表【NOPE】没有表配置");
	}

	@Test
	void query() throws Exception {
		expect(json(T + "query", "{\"parameters\":[{\"key\":\"TABLE_NAME_\",\"value\":\"TCP_EMP\"}]}"), "$.data.totalCount", 1);
	}

	@Test
	void findByName() throws Exception {
		// A partial name finds the TCP_EMP configuration.
		expect(get(T + "findByName").param("tableName", "TCP_E"), "$.data[0].id", emp);
	}

	@Test
	void remove() throws Exception {
		// The field row is inserted with the table id of the configuration about to be removed.
		// The count afterwards shows that removal also deleted the configuration's field rows.
		jdbc.update("INSERT INTO CODEGEN_FIELD_CONFIG (ID_, TABLE_ID_) VALUES ('tcpRm', 'tcpRm')");
		jdbc.update("INSERT INTO CODEGEN_TABLE_CONFIG (ID_, TABLE_NAME_) VALUES ('tcpRm', 'TCP_RM')");
		expect(post(T + "remove").param("ids", "tcpRm"), "$.state", 200);
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM CODEGEN_FIELD_CONFIG WHERE TABLE_ID_ = 'tcpRm'", Integer.class));
	}

	@Test
	void design() throws Exception {
		String v2 = save("{\"code\":\"tcp_order\",\"name\":\"订单\"}", "new");
		// Seeds two configurations. One is bound to the non-main version v2. The other is bound to
		// a business object id that does not exist.
		jdbc.update("INSERT INTO CODEGEN_TABLE_CONFIG (ID_, TABLE_NAME_, BO_ID_) VALUES ('tcpV2', 'TCP_V2', ?), ('tcpGone', 'TCP_GONE', 'gone')", v2);
		// A configuration on a data source table designs in codeGen mode, while one bound to a
		// business object designs in bo mode with that object's code.
		expect(get(T + "design").param("id", emp), "$.data.mode", "codeGen").andExpect(jsonPath("$.data.code").value("TCP_EMP"));
		expect(get(T + "design").param("id", order), "$.data.mode", "bo").andExpect(jsonPath("$.data.code").value("tcp_order"));
		expect(get(T + "design").param("id", "tcpV2"), "$.data.msg", "绑定的业务对象不是主版本");
		expect(get(T + "design").param("id", "tcpGone"), "$.data.msg", "绑定的业务对象不存在");
	}

	@Test
	void findTable() throws Exception {
		// The dsAlias path lists tables of that source by name. The bo path lists the table of the
		// given object. An unknown alias gives state 200 with no data.
		expect(get(T + "findTable").param("dsAlias", "tcp_ds").param("tableName", "TCP"), "$.data[0].name", "TCP_EMP");
		expect(get(T + "findTable").param("tableSource", "bo").param("boId", bo), "$.data[0].name", "T_TCP_ORDER");
		expect(get(T + "findTable").param("dsAlias", "nope"), "$.state", 200).andExpect(jsonPath("$.data").doesNotExist());
	}

	@Test
	void ptableList() throws Exception {
		// A plain listing of the default source with prefix T_TCP returns nothing, while the bo
		// listing of the same source includes T_TCP_ORDER.
		expect(get(T + "ptableList").param("dsAlias", "dataSource_Default").param("tableName", "T_TCP"), "$.data.length()", 0);
		expect(get(T + "ptableList").param("tableSource", "bo").param("dsAlias", "dataSource_Default"), "$.data[?(@.name == 'T_TCP_ORDER')].name", "T_TCP_ORDER");
	}

	@Test
	void columnList() throws Exception {
		// The columnName filter name matches EMP_NAME only, and its comment is read from the
		// second database.
		expect(get(T + "columnList").param("tableName", "TCP_EMP").param("dsAlias", "tcp_ds").param("columnName", "name"), "$.data[0].comment", "姓名")
				.andExpect(jsonPath("$.data.length()").value(1));
		// An unknown alias gives state 6020100.
		expect(get(T + "columnList").param("tableName", "TCP_EMP").param("dsAlias", "nope"), "$.state", 6020100);
		// With boId, entry 1 is the attribute title.
		expect(get(T + "columnList").param("tableName", "T_TCP_ORDER").param("boId", bo), "$.data[1].fieldName", "title");
	}

	@Test
	void pcolumnList() throws Exception {
		// Entry 1 is the physical column F_TITLE, and its comment is the attribute name.
		expect(get(T + "pcolumnList").param("tableName", "T_TCP_ORDER").param("boId", bo), "$.data[1].name", "F_TITLE")
				.andExpect(jsonPath("$.data[1].comment").value("标题"));
	}

	@Test
	void fieldList() throws Exception {
		// Entry 1 is the field title, and its comment is the attribute name.
		expect(get(T + "fieldList").param("tableName", "T_TCP_ORDER").param("boId", bo).param("dsAlias", "dataSource_Default"), "$.data[1].fieldName", "title")
				.andExpect(jsonPath("$.data[1].comment").value("标题"));
	}
}
