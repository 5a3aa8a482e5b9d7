// Stand-in for the platform's choice of definition text format.
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.strategy.impl.JsonBoDefStrategy;
import com.lc.ibps.base.bo.strategy.impl.XmlBoDefStrategy;

public class BoDefStrategyFactory {

	public static BoDefStrategy get(DataFormat format) {
		return format == DataFormat.XML ? new XmlBoDefStrategy() : new JsonBoDefStrategy();
	}
}
