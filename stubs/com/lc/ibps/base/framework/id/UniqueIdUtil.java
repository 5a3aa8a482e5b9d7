// Stand-in for the platform's id generator: time-based, rising, unique in this process.
package com.lc.ibps.base.framework.id;

import java.util.concurrent.atomic.AtomicLong;

public class UniqueIdUtil {

	private static final AtomicLong LAST = new AtomicLong();

	public static String getId() {
		long base = System.currentTimeMillis() << 10;
		return String.valueOf(LAST.updateAndGet(last -> Math.max(base, last + 1)));
	}
}
