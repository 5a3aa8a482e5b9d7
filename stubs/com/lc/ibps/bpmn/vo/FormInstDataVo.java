// Stand-in for the workflow engine's request of a form's instance data.
package com.lc.ibps.bpmn.vo;

import java.util.Map;

/** 由工作流引擎读取；本替身不读取 */
public class FormInstDataVo {

	private final String taskId;
	private final String instId;
	private final String userId;
	private final String formData;
	private final Map<String, Object> opinions;

	public FormInstDataVo(String taskId, String instId, String userId, String formData, Map<String, Object> opinions) {
		this.taskId = taskId;
		this.instId = instId;
		this.userId = userId;
		this.formData = formData;
		this.opinions = opinions;
	}
}
