/*
 * Runs a subclass's loadInBackground on an AsyncTask with the application's ContentResolver,
 * stores any non-null result, and then calls the listener on the main thread. Construction starts
 * the first load, later load calls reuse the same result slot, and getResult returns the latest
 * delivered value.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;

import roboguice.util.Ln;

/**
 * Loads data from the content resolver in a background task and hands the result to a listener.
 */
abstract class AsyncLoader<T> {

	private volatile boolean loading;

	private final Context appContext;
	private volatile T result;

	/**
	 * Creates a new async loader.
	 * 
	 * @param context
	 *            The context.
	 */
	public AsyncLoader(Context context, LoadListener listListener) {
		// Holding the application context keeps the loader from referencing the caller's Activity
		// or other short-lived context.
		appContext = context.getApplicationContext();
		loading = false;
		load(listListener);
	}

	/**
	 * Starts the loading.
	 */
	public synchronized final void load(LoadListener loadListener) {
		// While a task's background work runs, loading is true, so a new request is dropped and
		// its listener is never called.
		if (!loading) {
			new LoadTask(loadListener).execute();
		}
	}

	public synchronized final T getResult() {
		return result;
	}

	/**
	 * Executes the loading in background.
	 */
	protected abstract T loadInBackground(ContentResolver contentResolver);

	protected final Context getContext() {
		return appContext;
	}

	private synchronized final void deliver(T tmpResult, LoadListener listener) {
		result = tmpResult;
		listener.onLoaded();
	}

	class LoadTask extends AsyncTask<Void, Void, T> {

		private LoadListener listener;

		public LoadTask(LoadListener loadListener) {
			this.listener = loadListener;
		}

		@Override
		protected T doInBackground(Void... params) {
			AsyncLoader.this.loading = true;
			try {
				return AsyncLoader.this.loadInBackground(appContext.getContentResolver());
			}
			catch (SQLiteDatabaseCorruptException e) {
				Ln.v(e);
				Crashlytics.logException(e);
				return null;
			}
			finally {
				AsyncLoader.this.loading = false;
			}
		}

		@Override
		protected void onPostExecute(T result) {
			super.onPostExecute(result);
			// A null result, including one from a corrupt database, is not delivered: result keeps
			// its previous value and the listener is not called.
			if (result == null) {
				return;
			}
			AsyncLoader.this.deliver(result, listener);
		}

	}

	public interface LoadListener {
		void onLoaded();
	}
}
