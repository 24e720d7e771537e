/*
 * Wraps one Android AsyncTask so subclasses implement four plain callbacks and callers can read a
 * status field. execute marks the task RUNNING before starting it. The finish and cancel callbacks
 * set FINISHED on the main thread before handing over, and since the wrapped task runs once, each
 * instance can be executed only once.
 */
package com.wellaren.util;

import android.os.AsyncTask;

/**
 * A background task: doInBackground runs off the main thread, the other steps on it.
 */
public abstract class AsyncTaskBase {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * volatile so that a read from another thread sees the latest status.
	 */
	public volatile Status status = Status.PENDING;

	private final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
		@Override
		protected void onPreExecute() {
			AsyncTaskBase.this.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			return AsyncTaskBase.this.doInBackground();
		}

		@Override
		protected void onPostExecute(Object result) {
			status = AsyncTaskBase.Status.FINISHED;
			AsyncTaskBase.this.onPostExecute(result);
		}

		@Override
		protected void onCancelled(Object result) {
			status = AsyncTaskBase.Status.FINISHED;
			AsyncTaskBase.this.onCancelled();
		}
	};

	protected abstract void onPreExecute();

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();

	public void execute(Void... params) {
		status = Status.RUNNING;
		task.execute(params);
	}
}
