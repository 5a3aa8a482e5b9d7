// Stand-in for the platform's dictionary entry model.
package com.lc.ibps.api.common.cat.model;

public interface IDictionary {

	String getKey();

	String getName();
}
