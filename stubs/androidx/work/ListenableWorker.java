// Stand-in for androidx.work (its aar is not usable here): the base of a unit of work.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context appContext;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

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
