// Stand-in for the workflow engine's process instance service.
package com.lc.ibps.bpmn.api;

import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmInstService {

	/** 流程定义 key 与业务主键对应的流程实例，没有时 data 为 null */
	APIResult<IBpmProcInst> getByDefKeyBizKey(String defKey, String bizKey);
}
