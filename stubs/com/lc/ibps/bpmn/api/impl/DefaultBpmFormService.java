// Stand-in for the workflow engine's form service: success, no opinion data.
package com.lc.ibps.bpmn.api.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.lc.ibps.bpmn.api.IBpmFormService;
import com.lc.ibps.bpmn.vo.FormInstDataVo;
import com.lc.ibps.cloud.entity.APIResult;

@Service
public class DefaultBpmFormService implements IBpmFormService {

	@Override
	public APIResult<Map<String, Object>> getFormOpinion(String procDefId, String instId, String userId) {
		// Ignores every argument and answers success with null data, not the instance's approval
		// opinions the interface names.
		return new APIResult<Map<String, Object>>();
	}

	@Override
	public APIResult<Map<String, Object>> getFormInstData(FormInstDataVo vo) {
		return new APIResult<Map<String, Object>>();
	}
}
