// Stand-in for the platform's JSON form of a business-object definition.
package com.lc.ibps.base.bo.strategy.impl;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;
import com.lc.ibps.base.core.util.JacksonUtil;

public class JsonBoDefStrategy implements BoDefStrategy {

	@Override
	public String load(BoDefPo po) {
		return JacksonUtil.toJsonString(po);
	}

	@Override
	public BoDefPo parse(String text) {
		return JacksonUtil.getDTO(text, BoDefPo.class);
	}
}
