// Stand-in for the workflow engine's process instance service: success, never a process instance.
package com.lc.ibps.bpmn.api.impl;

import org.springframework.stereotype.Service;

import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.cloud.entity.APIResult;

@Service
public class DefaultBpmInstService implements IBpmInstService {

	@Override
	public APIResult<IBpmProcInst> getByDefKeyBizKey(String defKey, String bizKey) {
		return new APIResult<IBpmProcInst>();
	}
}
