// Stand-in for androidx.work's Worker (its aar is not usable here): work done synchronously on WorkManager's thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {

    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}
