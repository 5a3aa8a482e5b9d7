/*
 * Declares the write endpoints for form definitions under /form/def: save from a request object,
 * remove by ids, export and import, and copying. preCopy is a GET that returns a FormDefPo, and
 * copy is a POST that takes a FormDefPo back.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.vo.FormDefRequestVo;

/**
 * 表单定义 管理接口（保存、删除、导出导入、复制）
 */
@RequestMapping("/form/def")
@ResponseBody
public interface IFormDefMgrService {

	@RequestMapping(value = "/saveVo", method = RequestMethod.POST)
	APIResult<Void> saveVo(FormDefRequestVo formDefRequestVo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] formDefIds);

	/**
	 * Declared void, so no APIResult wrapper appears in its signature.
	 */
	@RequestMapping(value = "/exportForm", method = RequestMethod.GET)
	void exportForm(String[] formDefIds);

	@RequestMapping(value = "/importForm", method = RequestMethod.POST)
	APIResult<Void> importForm(MultipartFile file);

	@RequestMapping(value = "/preCopy", method = RequestMethod.GET)
	APIResult<FormDefPo> preCopy(String formDefId);

	@RequestMapping(value = "/copy", method = RequestMethod.POST)
	APIResult<Void> copy(FormDefPo formDefPo);
}
