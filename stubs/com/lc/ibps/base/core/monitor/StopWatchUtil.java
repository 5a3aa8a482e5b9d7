// Stand-in for the platform's per-thread stop watch monitor.
package com.lc.ibps.base.core.monitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

/**
 * 按 id 区分的线程内计时器，分步记录耗时并按指定日志级别输出。
 */
public class StopWatchUtil {

	private static final Logger logger = LoggerFactory.getLogger(StopWatchUtil.class);

	private static final ThreadLocal<Map<String, Watch>> LOCAL = ThreadLocal.withInitial(HashMap::new);

	/**
	 * 创建并启动计时器，开始第一个任务。
	 *
	 * @param localId 计时器 id
	 * @param level 输出日志级别
	 * @param step 计时器标题
	 * @param taskName 第一个任务名
	 */
	public static void initAndStartLocal(String localId, Level level, String step, String taskName) {
		Watch watch = new Watch(level == null ? Level.DEBUG : level, step);
		watch.start(taskName);
		LOCAL.get().put(localId, watch);
	}

	/** 结束当前任务并开始下一个任务 */
	public static void stopAndStartNewLocal(String localId, String step, String taskName) {
		Watch watch = LOCAL.get().get(localId);
		if (watch == null) {
			return;
		}
		watch.stop();
		watch.start(taskName);
	}

	/** 结束当前任务，输出汇总并移除计时器 */
	public static void stopAndPrintLocal(String localId, String step) {
		Map<String, Watch> watches = LOCAL.get();
		Watch watch = watches.remove(localId);
		if (watches.isEmpty()) {
			LOCAL.remove();
		}
		if (watch == null) {
			return;
		}
		watch.stop();
		if (isEnabled(watch.level)) {
			log(watch.level, watch.summary(localId, step));
		}
	}

	private static boolean isEnabled(Level level) {
		switch (level) {
		case ERROR:
			return logger.isErrorEnabled();
		case WARN:
			return logger.isWarnEnabled();
		case INFO:
			return logger.isInfoEnabled();
		case TRACE:
			return logger.isTraceEnabled();
		default:
			return logger.isDebugEnabled();
		}
	}

	private static void log(Level level, String message) {
		switch (level) {
		case ERROR:
			logger.error(message);
			break;
		case WARN:
			logger.warn(message);
			break;
		case INFO:
			logger.info(message);
			break;
		case TRACE:
			logger.trace(message);
			break;
		default:
			logger.debug(message);
		}
	}

	/** One watch: finished steps plus the running one */
	private static class Watch {
		private final Level level;
		private final String title;
		private final long begin = System.nanoTime();
		private final List<String> names = new ArrayList<String>();
		private final List<Long> millis = new ArrayList<Long>();
		private String current;
		private long currentStart;

		Watch(Level level, String title) {
			this.level = level;
			this.title = title;
		}

		void start(String taskName) {
			current = taskName;
			currentStart = System.nanoTime();
		}

		void stop() {
			if (current == null) {
				return;
			}
			names.add(current);
			millis.add((System.nanoTime() - currentStart) / 1_000_000L);
			current = null;
		}

		String summary(String localId, String step) {
			StringBuilder sb = new StringBuilder();
			sb.append("StopWatch '").append(step != null ? step : title).append("' [").append(localId).append("]: total ")
					.append((System.nanoTime() - begin) / 1_000_000L).append(" ms");
			for (int i = 0; i < names.size(); i++) {
				sb.append(System.lineSeparator()).append("  ").append(names.get(i)).append(": ")
						.append(millis.get(i)).append(" ms");
			}
			return sb.toString();
		}
	}
}
