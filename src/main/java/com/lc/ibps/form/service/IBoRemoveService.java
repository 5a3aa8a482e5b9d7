/*
 * Lists what still refers to a batch of business-object ids, so a caller can report or refuse a
 * removal.
 */
package com.lc.ibps.form.service;

import java.util.List;

import com.lc.ibps.api.bo.model.IBoDef;
import com.lc.ibps.api.form.model.IFormDef;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.components.codegen.model.TableModel;

/**
 * 删除业务对象前查找其关联：包含它的父对象、绑定它的表单、使用它的流程定义、绑定它的代码生成器表配置
 */
public interface IBoRemoveService {

	/**
	 * Each finder takes the whole id array and answers with one flat list.
	 */
	List<IBoDef> findRelationBoDefByBoId(String[] boIds);

	List<IFormDef> findRelationFormDefByBoId(String[] boIds);

	List<IBpmDefine> findRelationBpmDefByBoId(String[] boIds);

	List<TableModel> findRelationTableConfigByBoId(String[] boIds);
}
