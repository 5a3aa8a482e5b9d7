// Stand-in for the platform's business-object definition model.
package com.lc.ibps.api.bo.model;

public interface IBoDef {

	String getId();

	String getCode();

	String getName();
}
