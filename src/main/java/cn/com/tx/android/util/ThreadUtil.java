/*
 * Runs background tasks on one shared cached thread pool, which starts threads as needed and
 * reuses idle ones.
 */
package cn.com.tx.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池(按需增减线程, 长时间阻塞的任务不会挡住别的任务)
 */
public class ThreadUtil {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
