// Stand-in for the platform's business-object instance service.
package com.lc.ibps.base.bo.service.impl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;

/**
 * 业务对象实例 服务
 */
@Service
public class DefaultBoInstanceService {

	@Resource
	private BoInstanceRepository boInstanceRepository;

	/** 读取记录，不存在时为 null */
	public DataObjectModel getDataObject(String saveMode, String id, String code, Integer version) {
		return boInstanceRepository.getDataObjectModel(saveMode, id, code, version);
	}

	public DataObjectModel createDataObject(String code, Integer version, String jsonData) {
		return boInstanceRepository.getDataObjectModelByCode(code, version, jsonData);
	}

	public void mergerDataObject(DataObjectModel model, String jsonData) {
		boInstanceRepository.mergeDataObjectModel(model, jsonData);
	}

	/** 保存记录（各保存模式写同一存储），新记录的 id 写回模型 */
	public BoResultVo save(String saveMode, DataObjectModel model) {
		return boInstanceRepository.newInstance().save(model);
	}
}
