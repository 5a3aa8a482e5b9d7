// Stand-in for the workflow engine's process instance model.
package com.lc.ibps.bpmn.api.model.inst;

public interface IBpmProcInst {

	String getId();

	String getProcDefId();
}
