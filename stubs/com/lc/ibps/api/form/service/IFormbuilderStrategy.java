// Stand-in for the platform's form builder strategy, one per design mode (FormMode).
package com.lc.ibps.api.form.service;

import java.util.List;
import java.util.Map;

import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;

public interface IFormbuilderStrategy {

	/** 主键字段名 */
	String getPk(String boCode, String boDefId);

	/** 已有表单（formDefId 非空）的设计 JSON；否则由 boCode 生成的默认设计 JSON */
	String getData(String boCode, String formDefId);

	/** 按表名到模版 key 的映射（layerTemplate / subTemplate 字典项）生成默认设计 JSON */
	String getDefaultData(String boCode, Map<String, String> templateMap);

	/** 表及其字段的树 */
	List<TableTreeVo> buildTableTree(String boCode, String boDefId);

	/** 由设计 JSON 与参数（tableModel、containHeader）生成 HTML 模版 */
	String buildFormTemplate(String data, Map<String, Object> params);

	/** 主表及其子表 */
	TableVo getTableVo(String boCode);
}
