// Stand-in for the workflow engine's form service.
package com.lc.ibps.bpmn.api;

import java.util.Map;

import com.lc.ibps.bpmn.vo.FormInstDataVo;
import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmFormService {

	/** 流程实例的审批意见 */
	APIResult<Map<String, Object>> getFormOpinion(String procDefId, String instId, String userId);

	/** 表单在流程实例中的属性 */
	APIResult<Map<String, Object>> getFormInstData(FormInstDataVo vo);
}
