// Stand-in for the workflow engine's process definition model.
package com.lc.ibps.bpmn.api.model.define;

public interface IBpmDefine {

	String getName();

	String getDefKey();
}
