/*
 * Runs LoadData work on a shared, bounded thread pool and checks the result before the listener
 * sees it. A failed ClientHttpResult with code LOGIN_LOSE or LOGIN_SOLE logs the current user out,
 * shows the error, returns to the main screen and posts a LogOutEvent, and the listener is then
 * not called. Other failures show a toast only when error display is on. The static execute
 * overloads fill in defaults for the values they omit and start the task on the pool, or through
 * plain execute on SDK 11 and below.
 */
package com.ralretor.app.baba.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityManager;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.base.SplashActivity;
import com.ralretor.app.baba.events.LogOutEvent;
import com.ralretor.app.baba.ui.widget.LoadDataDialog;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BabaLoadDataAsyncTask extends LoadDataAsyncTask {

	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;
	/**
	 * The queue holds at most 10 waiting tasks. With a core size of 5, a sixth thread starts only
	 * when 5 tasks are running and 10 are waiting, up to 128 threads; threads above the core are
	 * kept for 1 idle second.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);
	/**
	 * Names pool threads with numbers counting up from 1; the AtomicInteger keeps the numbers
	 * unique when several threads are created at once.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};
	/**
	 * When 128 threads are busy and the queue is full, DiscardOldestPolicy drops the
	 * longest-waiting task, whose work then never runs.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
			KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
	public static final int NO_CODE = 0;

	/** 是否在出错时显示错误 */
	private boolean isShowErrorMsg = false;

	/**
	 * Primary constructor. The boolean-based constructors build the loading string from
	 * loading_dot only when a context is given and waiting is wanted; otherwise they pass null.
	 */
	public BabaLoadDataAsyncTask(Context context, AsyncLoadDataListener asyncLoadDataListener, LoadData loadData,
			String loadingString, boolean isShowErrorMsg, boolean isCancelable) {
		super(context, asyncLoadDataListener, loadData, loadingString, isCancelable);
		this.isShowErrorMsg = isShowErrorMsg;
	}

	/**
	 * Defaults to showing the waiting text, showing errors and being cancelable.
	 */
	public BabaLoadDataAsyncTask(Context context, AsyncLoadDataListener asyncLoadDataListener, LoadData loadData) {
		this(context, asyncLoadDataListener, loadData, true, true);
	}

	public BabaLoadDataAsyncTask(Context context, AsyncLoadDataListener asyncLoadDataListener, LoadData loadData,
			boolean isShowWaiting, boolean isShowErrorMsg) {
		this(context, asyncLoadDataListener, loadData, context != null && isShowWaiting ? context
				.getString(R.string.loading_dot) : null, isShowErrorMsg, true);
	}

	public BabaLoadDataAsyncTask(Context context, AsyncLoadDataListener asyncLoadDataListener, LoadData loadData,
			boolean isShowWaiting, boolean isShowErrorMsg, boolean isCancelable) {
		this(context, asyncLoadDataListener, loadData, context != null && isShowWaiting ? context
				.getString(R.string.loading_dot) : null, isShowErrorMsg, isCancelable);
	}

	@Override
	protected void onPostExecute(Object object) {
		// The loading dialog is dismissed before any early return, so it closes even when the
		// context is gone or the task was cancelled; in those two cases the listener is not
		// called.
		dismissLoadingProgress();
		Context context = contextReference.get();
		if (context == null || isCancelled()) {
			return;
		}
		// Null results, non-ClientHttpResult objects and successful results go straight to the
		// listener.
		if (object != null && object instanceof ClientHttpResult) {
			ClientHttpResult clientHttpResult = (ClientHttpResult) object;
			if (!clientHttpResult.isSuccess()) {
				// 123456 的任务不做登录失效处理
				if (data.what != 123456
						&& (clientHttpResult.getCode() == ResultEnum.LOGIN_LOSE || clientHttpResult.getCode() == ResultEnum.LOGIN_SOLE)) {
					// Tasks whose LoadData.what is 123456 skip this branch. With no application,
					// no signed-in user, or the splash screen in front, it returns without logging
					// out and without calling the listener. Otherwise logout comes before the
					// toast, navigation and event, and the listener is again skipped.
					BabaApplication babaApplication = BabaApplication.getInstance();
					if (babaApplication != null && babaApplication.getCurrentUser() != null) {
						if (ActivityManager.getInstance().getCurrentActivity() instanceof SplashActivity) {
							return;
						}
					} else {
						return;
					}
					babaApplication.logout();
					showErrorMsg(context, clientHttpResult);
					ActivityManager.getInstance().goToMainActivity();
					EventBus.getDefault().post(new LogOutEvent());
					return;
				} else if (isShowErrorMsg) {
					showErrorMsg(context, clientHttpResult);
				}
			}
		}
		listener.onGetAsyncLoadDataCompleted(data, object);
	}

	private void showErrorMsg(Context context, ClientHttpResult clientHttpResult) {
		// The server's message is preferred; a blank one falls back to the text ResultEnum maps
		// from the code.
		String message = clientHttpResult.getMessage();
		if (StringUtils.isNotBlank(message)) {
			MessageUtils.showToast(context, message);
		} else {
			ResultEnum code = clientHttpResult.getCode();
			MessageUtils.showToast(context, ResultEnum.message(code));
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void execute(Context context, AsyncLoadDataListener asyncLoadDataListener) {
		// LoadData 123321 is the default request when the caller supplies none.
		execute(context, asyncLoadDataListener, new LoadData(123321));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void execute(Context context, AsyncLoadDataListener asyncLoadDataListener, LoadData loadData) {
		// Above SDK 11 the task runs on the shared pool; at SDK 11 and below it uses execute(), so
		// it does not go through THREAD_POOL_EXECUTOR. The overloads below follow the same rule.
		if (AndroidUtils.getAndroidSDKCode() > 11) {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, loadData).executeOnExecutor(THREAD_POOL_EXECUTOR);
		} else {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, loadData).execute();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void execute(Context context, AsyncLoadDataListener asyncLoadDataListener, LoadData loadData,
			boolean isShowWaiting, boolean isShowErrorMsg) {
		if (AndroidUtils.getAndroidSDKCode() > 11) {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, loadData, isShowWaiting, isShowErrorMsg)
					.executeOnExecutor(THREAD_POOL_EXECUTOR);
		} else {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, loadData, isShowWaiting, isShowErrorMsg).execute();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void execute(Context context, AsyncLoadDataListener asyncLoadDataListener, LoadData loadData,
			boolean isShowWaiting, boolean isShowErrorMsg, boolean isCancelable) {
		if (AndroidUtils.getAndroidSDKCode() > 11) {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, loadData, isShowWaiting, isShowErrorMsg,
					isCancelable).executeOnExecutor(THREAD_POOL_EXECUTOR);
		} else {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, loadData, isShowWaiting, isShowErrorMsg,
					isCancelable).execute();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void execute(Context context, AsyncLoadDataListener asyncLoadDataListener, boolean isShowWaiting,
			boolean isShowErrorMsg) {
		if (AndroidUtils.getAndroidSDKCode() > 11) {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, new LoadData(123321),
					isShowWaiting, isShowErrorMsg).executeOnExecutor(THREAD_POOL_EXECUTOR);
		} else {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, new LoadData(123321),
					isShowWaiting, isShowErrorMsg).execute();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void execute(Context context, AsyncLoadDataListener asyncLoadDataListener, LoadData loadData,
			String loadingString, boolean isShowErrorMsg) {
		if (AndroidUtils.getAndroidSDKCode() > 11) {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, loadData, loadingString, isShowErrorMsg, true)
					.executeOnExecutor(THREAD_POOL_EXECUTOR);
		} else {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, loadData, loadingString, isShowErrorMsg, true)
					.execute();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void execute(Context context, AsyncLoadDataListener asyncLoadDataListener, LoadData loadData,
			String loadingString, boolean isShowErrorMsg, boolean isCancelable) {
		if (AndroidUtils.getAndroidSDKCode() > 11) {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, loadData, loadingString, isShowErrorMsg,
					isCancelable).executeOnExecutor(THREAD_POOL_EXECUTOR);
		} else {
			new BabaLoadDataAsyncTask(context, asyncLoadDataListener, loadData, loadingString, isShowErrorMsg,
					isCancelable).execute();
		}
	}

	@Override
	protected Dialog onCreateProgressDialog(Context context, String loadingString) {
		// Only an Activity context gets a LoadDataDialog; any other context gets null.
		if (context instanceof Activity) {
			return new LoadDataDialog(context, loadingString);
		} else {
			return null;
		}
	}

}
