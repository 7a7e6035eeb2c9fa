/*
 * Runs one Callable on a background thread while a modal, indeterminate progress dialog is shown,
 * then delivers the outcome on the thread of a caller-supplied Handler. Callers get the shared
 * instance, call init with a context, handler and callback, then call startLongRunningAction. The
 * worker closes the dialog and posts the result or exception to the handler; there the finish step
 * clears mIsProcessing, dismisses again, invokes the callback and sets mProcessingDone. dismiss is
 * synchronized because the caller's thread, the worker thread and the handler thread can all reach
 * it.
 */
package com.sec.android.app.videoplayer.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Asynchronous processing class
 */
public final class GsLongRunningActionDispatcher {
	public interface GsLongRunningActionCallback {
		void onLongRunningActionFinished(Void result, Exception error);
	}

	private ProgressDialog progressDialog;
	private Context context;
	private Handler finishedHandler = null;
	private GsLongRunningActionCallback callback;
	private static GsLongRunningActionDispatcher sInstance = null;

	private Thread mThread = null;
	private String mProgressDialogTitle = null;
	private String mPprogressDialogMessage = null;

	public boolean mIsProcessing = false;
	public boolean mProcessingDone = false;

	public static synchronized GsLongRunningActionDispatcher getInstance() {
		if (sInstance == null) {
			sInstance = new GsLongRunningActionDispatcher();
		}
		return sInstance;
	}

	/**
	 * Must run before startLongRunningAction, which shows the dialog on this context and posts to
	 * this handler.
	 */
	public void init(Context context, Handler finishedHandler, GsLongRunningActionCallback callback) {
		this.context = context;
		this.finishedHandler = finishedHandler;
		this.callback = callback;
	}

	public synchronized void startLongRunningAction(final Callable<Void> callable, String progressDialogTitle,
			String progressDialogMessage) {

		mProgressDialogTitle = progressDialogTitle;
		mPprogressDialogMessage = progressDialogMessage;
		mIsProcessing = true;
		// Closes a dialog left over from an earlier action before the new one is shown.
		dismiss();

		try {
			// The dialog is indeterminate and cannot be cancelled; if showing it fails, the flag
			// is reset and the callable never runs.
			progressDialog = ProgressDialog.show(context, mProgressDialogTitle, mPprogressDialogMessage, true, false);
		} catch (Exception e) {
			Log.e("GsLongRunningActionDispatcher", "Error while ProgressDialog working");
			mIsProcessing = false;
			return;
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Void result = null;
				Exception error = null;

				try {
					result = callable.call();
					GsLongRunningActionDispatcher.this.dismiss();

					final Void finalResult = result;
					// On this path error is still null, so the callback sees a success.
					final Exception finalError = error;
					finishedHandler.post(new Runnable() {
						@Override
						public void run() {
							onLongRunningActionFinished(finalResult, finalError);
						}
					});
				} catch (final Exception e) {
					// When the callable throws, the dialog is closed and the error is posted to
					// the handler.
					Log.i("GsLongRunningActionDispatcher", "interrupt " + e.toString());
					GsLongRunningActionDispatcher.this.dismiss();
					finishedHandler.post(new Runnable() {
						@Override
						public void run() {
							onLongRunningActionFinished(null, e);
						}
					});
				}
			}
		});
		mThread.start();
	}

	public synchronized void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void onLongRunningActionFinished(Void result, Exception error) {
		mIsProcessing = false;
		dismiss();

		if (callback != null) {
			callback.onLongRunningActionFinished(result, error);
		}

		mProcessingDone = true;
	}
}
