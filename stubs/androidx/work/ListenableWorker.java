// Stand-in for androidx.work (its aar is not usable here): the base of a unit of work.
package androidx.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class ListenableWorker {
    private final Context appContext;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    /** The real WorkManager starts a worker here; this stand-in's WorkManager calls Worker.doWork() instead. */
    public ListenableFuture<Result> startWork() {
        throw new UnsupportedOperationException("the stand-in WorkManager runs Worker.doWork()");
    }

    /**
     * No retry() or output data here, unlike androidx.
     */
    public abstract static class Result {
        public static Result success() {
            return new Result() {
            };
        }

        public static Result failure() {
            return new Result() {
            };
        }
    }
}
