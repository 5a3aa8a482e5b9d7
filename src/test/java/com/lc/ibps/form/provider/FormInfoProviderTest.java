/*
 * Checks two read-only form info endpoints in a full Spring Boot context with the test profile.
 * One returns the dataset types, with TABLE first; the other returns the letter case the database
 * uses for business table names.
 */
package com.lc.ibps.form.provider;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class FormInfoProviderTest {

	/**
	 * Injected by the auto-configuration; it calls the controllers directly, without a running
	 * server.
	 */
	@Autowired
	private MockMvc mvc;

	@Test
	void findDatasetTypes() throws Exception {
		mvc.perform(get("/form/info/findDatasetTypes"))
				.andExpect(jsonPath("$.state").value(200))
				.andExpect(jsonPath("$.data[0]").value("TABLE"));
	}

	@Test
	void getBusinessTableCase() throws Exception {
		// H2 keeps unquoted names in upper case
		mvc.perform(get("/form/info/getBusinessTableCase"))
				.andExpect(jsonPath("$.state").value(200))
				.andExpect(jsonPath("$.data").value("upper"));
	}
}
