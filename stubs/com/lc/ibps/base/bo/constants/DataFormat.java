// Stand-in for the platform's text formats of a business-object definition.
package com.lc.ibps.base.bo.constants;

public enum DataFormat {
	JSON, XML
}
