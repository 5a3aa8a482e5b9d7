// Stand-in for the platform's form definition model.
package com.lc.ibps.api.form.model;

public interface IFormDef {

	String getId();

	String getKey();

	String getName();
}
