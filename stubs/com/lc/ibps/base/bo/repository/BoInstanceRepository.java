// Stand-in for the platform's business-object instance repository.
package com.lc.ibps.base.bo.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;

/**
 * 业务对象实例 仓库
 */
@Repository
public class BoInstanceRepository {

	public BoInstance newInstance() {
		return new BoInstance();
	}

	public DataObjectModel getDataObjectModelByCode(String code, Integer version) {
		throw new UnsupportedOperationException();
	}

	public DataObjectModel getDataObjectModelByCode(String code, Integer version, String data) {
		throw new UnsupportedOperationException();
	}

	public DataObjectModel getDataObjectModel(String saveMode, String id, String code, Integer version) {
		throw new UnsupportedOperationException();
	}

	public void mergeDataObjectModel(DataObjectModel model, String newData) {
		throw new UnsupportedOperationException();
	}

	public DataObjectModel getDataObjectModel(DataObjectModel model, String key) {
		throw new UnsupportedOperationException();
	}

	public List<DataObjectModel> getDataObjectModels(DataObjectModel model, String key) {
		throw new UnsupportedOperationException();
	}

	public DataObjectModel createSubDataObjectModel(BoDefPo subBoDef, String data) {
		throw new UnsupportedOperationException();
	}

	public void putDataObjectModel(DataObjectModel model, String key, DataObjectModel item) {
		throw new UnsupportedOperationException();
	}

	public void executeControlTransfer(DataObjectModel model) {
		throw new UnsupportedOperationException();
	}

	public BoResultVo save(String saveMode, DataObjectModel model) {
		throw new UnsupportedOperationException();
	}
}
