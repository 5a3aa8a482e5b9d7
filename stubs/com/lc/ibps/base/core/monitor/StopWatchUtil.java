// Stand-in for the platform's per-thread stop watch monitor, over Spring's StopWatch.
package com.lc.ibps.base.core.monitor;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.util.StopWatch;

/**
 * 按 id 区分的线程内计时器，分步记录耗时并按指定日志级别输出。
 */
public class StopWatchUtil {

	private static final Logger logger = LoggerFactory.getLogger(StopWatchUtil.class);

	private static final ThreadLocal<Map<String, StopWatch>> LOCAL = ThreadLocal.withInitial(HashMap::new);
	private static final ThreadLocal<Map<String, Level>> LEVELS = ThreadLocal.withInitial(HashMap::new);

	/** 创建并启动计时器（step 为标题），开始第一个任务 */
	public static void initAndStartLocal(String localId, Level level, String step, String taskName) {
		StopWatch watch = new StopWatch(step + " [" + localId + "]");
		watch.start(taskName);
		LOCAL.get().put(localId, watch);
		LEVELS.get().put(localId, level);
	}

	/** 结束当前任务并开始下一个任务 */
	public static void stopAndStartNewLocal(String localId, String step, String taskName) {
		StopWatch watch = LOCAL.get().get(localId);
		if (watch != null) {
			watch.stop();
			watch.start(taskName);
		}
	}

	/** 结束当前任务，输出汇总并移除计时器 */
	public static void stopAndPrintLocal(String localId, String step) {
		StopWatch watch = LOCAL.get().remove(localId);
		Level level = LEVELS.get().remove(localId);
		if (watch == null) {
			return;
		}
		watch.stop();
		String text = watch.prettyPrint();
		switch (level == null ? Level.DEBUG : level) {
		case ERROR:
			logger.error(text);
			break;
		case WARN:
			logger.warn(text);
			break;
		case INFO:
			logger.info(text);
			break;
		default:
			logger.debug(text);
		}
	}
}
