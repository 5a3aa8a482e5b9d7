/*
 * Builds forms in business object mode: the table model comes from ITableModelService for one
 * business object version, and new designs record the version id that BoDefRepository finds for
 * the code.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.service.ITableModelService;

/**
 * 业务对象模式：业务对象（boDefId 为空时取 boCode 的主版本）及其子对象
 */
public class BoFormbuilderStrategy extends AbstractFormbuilderStrategy {

	public BoFormbuilderStrategy() {
		super(FormMode.BO);
	}

	@Override
	protected String boId(String boCode) {
		BoDefPo def = AppUtil.getBean(BoDefRepository.class).getByCode(boCode);
		// An unknown code fails here, both for new designs and for load calls without a version
		// id.
		if (def == null) {
			throw new BaseException("业务对象【" + boCode + "】不存在");
		}
		return def.getId();
	}

	@Override
	protected TableModel load(String boCode, String boDefId) {
		// A non-empty boDefId is used as given; only an empty one triggers the code lookup.
		return AppUtil.getBean(ITableModelService.class).getByBoId(StringUtil.isEmpty(boDefId) ? boId(boCode) : boDefId, true);
	}
}
