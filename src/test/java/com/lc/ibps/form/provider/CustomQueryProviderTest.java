/*
 * End-to-end checks of getAllDataByAlias: the rows of a dialog backed by a second H2 database, and
 * the error response for an unknown alias.
 */
package com.lc.ibps.form.provider;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class CustomQueryProviderTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Test
	void getAllDataByAlias() throws Exception {
		// the dialog's rows live in a second data source
		String url = "jdbc:h2:mem:cqp;DB_CLOSE_DELAY=-1";
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the
		// application's own connection sees these rows.
		JdbcTemplate other = new JdbcTemplate(new DriverManagerDataSource(url, "sa", ""));
		other.execute("CREATE TABLE CQP_ITEM (ID_ VARCHAR(8), NAME_ VARCHAR(32))");
		other.update("INSERT INTO CQP_ITEM VALUES ('1', 'a'), ('2', 'b')");
		// Registers the database as alias cqp_ds, then a dialog cqp_items whose object name
		// CQP_ITEM passes the service's name pattern.
		jdbcTemplate.update("INSERT INTO SYS_DATASOURCE (ID_, ALIAS_, NAME_, URL_, USERNAME_, PASSWORD_, STATUS_)"
				+ " VALUES ('cqp', 'cqp_ds', 'cqp', ?, 'sa', '', 'actived')", url);
		jdbcTemplate.update("INSERT INTO CUSTOM_DIALOG (ID_, NAME_, ALIAS_, DS_ALIAS_, OBJ_NAME_)"
				+ " VALUES ('cqp', '条目', 'cqp_items', 'cqp_ds', 'CQP_ITEM')");
		// The test expects two rows, with the second having NAME_ b.
		mvc.perform(get("/form/customQuery/getAllDataByAlias").param("alias", "cqp_items"))
				.andExpect(jsonPath("$.state").value(200))
				.andExpect(jsonPath("$.data.length()").value(2))
				.andExpect(jsonPath("$.data[1].NAME_").value("b"));
	}

	@Test
	void getAllDataByAliasUnknown() throws Exception {
		// The service's BaseException surfaces as state 6010000, with the generic message and the
		// not-found text as cause.
		mvc.perform(get("/form/customQuery/getAllDataByAlias").param("alias", "cqp_none"))
				.andExpect(jsonPath("$.state").value(6010000))
				.andExpect(jsonPath("$.message").value("表单服务异常"))
				.andExpect(jsonPath("$.cause").value("自定义对话框【cqp_none】不存在"));
	}
}
