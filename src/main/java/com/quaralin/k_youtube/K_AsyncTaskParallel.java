package com.quaralin.k_youtube;

import android.os.AsyncTask;

/**
 * AsyncTask that runs on the shared thread pool instead of the default serial executor.
 */
public abstract class K_AsyncTaskParallel<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeInParallel(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
