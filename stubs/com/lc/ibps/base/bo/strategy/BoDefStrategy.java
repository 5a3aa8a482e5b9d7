// Stand-in for the platform's text form of a business-object definition.
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;

/**
 * 整个业务对象定义（属性与各层子对象）与文本的互转
 */
public interface BoDefStrategy {

	String load(BoDefPo po);

	BoDefPo parse(String text);
}
