/*
 * Runs call() on a shared pool of daemon threads and posts results back to the main looper.
 * execute runs onPreExecute first; if that throws, onException and onFinally run at once and
 * call() is skipped. An exception from onSuccess goes to onException. RuntimeExceptions from
 * onException or onFinally are logged, not thrown, so onFinally runs once per execute.
 */
package net.dalravo.mobile.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务: call() 在后台线程执行; onPreExecute 在 execute() 的调用线程 (界面线程) 先执行;
 * onSuccess (call 没有抛出时)、onException (有异常时) 与 onFinally (总是) 回到界面线程执行
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

	private static final String TAG = "SafeAsyncTask";

	/**
	 * Cached pool: idle threads are reused and new ones made as needed; daemon threads do not keep
	 * the process's JVM alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "SafeAsyncTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	public void execute() {
		// Bound to the main looper whatever the calling thread, so the result callbacks run on the
		// UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		try {
			onPreExecute();
		} catch (final Exception e) {
			handleException(e);
			doFinally();
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Only Exceptions are caught here; an Error from call() reaches the pool
					// thread and no callback runs.
					final ResultT result = call();
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								onSuccess(result);
							} catch (Exception e) {
								// A failure in onSuccess goes to onException, and onFinally still
								// follows.
								handleException(e);
							}
							doFinally();
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							handleException(e);
							doFinally();
						}
					});
				}
			}
		});
	}

	private void handleException(Exception e) {
		try {
			onException(e);
		} catch (RuntimeException re) {
			Log.e(TAG, "onException", re);
		}
	}

	private void doFinally() {
		try {
			onFinally();
		} catch (RuntimeException e) {
			Log.e(TAG, "onFinally", e);
		}
	}

	protected void onPreExecute() throws Exception {
	}

	public abstract ResultT call() throws Exception;

	protected void onSuccess(ResultT result) throws Exception {
	}

	/**
	 * The default only logs; subclasses that call super keep the log.
	 */
	protected void onException(Exception e) throws RuntimeException {
		Log.e(TAG, "Exception caught during background processing", e);
	}

	protected void onFinally() throws RuntimeException {
	}
}
