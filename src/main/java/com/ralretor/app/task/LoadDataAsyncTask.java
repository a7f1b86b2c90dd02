/*
 * Runs a listener's data loading on an AsyncTask worker thread and optionally shows a dialog while
 * it runs. Results, progress and cancellation are delivered back to the listener on the UI thread,
 * each tagged with the same LoadData. The task must be constructed on the main thread, and the
 * context is held weakly. Completion and progress callbacks are skipped once that context has been
 * collected. Cancelling the dialog cancels the task.
 */
package com.ralretor.app.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;

import com.ralretor.app.utils.StringUtils;

import java.lang.ref.WeakReference;

public class LoadDataAsyncTask extends AsyncTask<Void, Object, Object> implements IAsyncLoadDataPublishable,
		DialogInterface.OnCancelListener {
	/**
	 * Immutable request tag passed back in every listener callback, so one listener can tell
	 * several loads apart by what and obj.
	 */
	public static class LoadData {
		public static final int WHAT_LOAD = 123321;
		public static final int WHAT_LOGIN_BY_OTHER = 123322;
		public final int what;
		public final Object obj;

		public LoadData(int what) {
			this(what, null);
		}

		public LoadData(final int what, final Object obj) {
			this.what = what;
			this.obj = obj;
		}
	}

	private static final String TAG = LoadDataAsyncTask.class.getSimpleName();
	protected final WeakReference<Context> contextReference;
	protected final AsyncLoadDataListener listener;
	protected final LoadData data;
	private Dialog progressDialog = null;
	/**
	 * Static, so it is shared by all instances; with overlapping tasks it reflects whichever task
	 * last showed or dismissed a dialog.
	 */
	private static volatile boolean isShowDialog = false;
	private final boolean isCancelable;

	public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener) {
		this(context, listener, new LoadData(0));
	}

	public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener, LoadData data) {
		this(context, listener, data, null);
	}

	public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener, LoadData data, String infoText) {
		this(context, listener, data, infoText, true);
	}

	/**
	 * The shorter constructors default to what 0, no dialog text and a cancelable dialog. A dialog
	 * appears only for an Activity context with non-empty text, and a failure while showing it is
	 * printed without stopping construction.
	 */
	public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener, LoadData data, String infoText,
			boolean isCancelable) {
		this.data = data;
		contextReference = new WeakReference<Context>(context);
		this.listener = listener;
		this.isCancelable = isCancelable;
		// Any other thread throws a RuntimeException here.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			try {
				if (context instanceof Activity && !StringUtils.isEmpty(infoText)) {
					showLoadingProgress(context, infoText);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			throw new RuntimeException("LoadData AsyncTask must be created in UI thread");
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		try {
			// cancel returns false when the task has already finished or been cancelled, and then
			// the dialog is not dismissed here.
			if (cancel(true)) {
				dialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The task passes itself to onGetAsyncLoadData, so the loader can call this from the worker
	 * thread. It is allowed only for an AsyncLoadDataListenerEx listener and throws otherwise.
	 */
	@Override
	public void publishProcessData(Object... values) {
		if (listener instanceof AsyncLoadDataListenerEx) {
			super.publishProgress(values);
		} else {
			throw new UnsupportedOperationException("The listener is not AsyncLoadDataListenerEx");
		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		return listener != null ? listener.onGetAsyncLoadData(this, data) : null;
	}

	@Override
	protected void onPostExecute(Object result) {
		dismissLoadingProgress();
		final Context context = contextReference.get();
		// The result is dropped if the context was collected or the task was cancelled.
		if (context != null && !isCancelled() && listener != null) {
			listener.onGetAsyncLoadDataCompleted(data, result);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		final Context context = contextReference.get();
		if (context != null && listener != null && listener instanceof AsyncLoadDataListenerEx) {
			AsyncLoadDataListenerEx listenerEx = (AsyncLoadDataListenerEx) listener;
			listenerEx.onAsyncLoadUpdateDataProcess(data, values);
		}
	}

	@Override
	protected void onCancelled() {
		dismissLoadingProgress();
		if (listener != null) {
			listener.onGetAsyncLoadDataCanceled(data);
		}
	}

	/**
	 * Subclasses may override this; returning null means no dialog is shown.
	 */
	protected Dialog onCreateProgressDialog(final Context context, final String infoText) {
		return context instanceof Activity ? new AlertDialog.Builder(context).setMessage(infoText).create() : null;
	}

	private void showLoadingProgress(final Context context, final String infoText) {
		progressDialog = onCreateProgressDialog(context, infoText);
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				// With outside touches disabled, only a back press on a cancelable dialog reaches
				// onCancel.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(this);
				progressDialog.setCancelable(isCancelable);
				progressDialog.show();
				isShowDialog = true;
			}
		}
	}

	protected void dismissLoadingProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Cleared even when this task never showed a dialog.
		isShowDialog = false;
	}
}
