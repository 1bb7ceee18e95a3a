// Stand-in for androidx.work's WorkManager (its aar is not usable here): runs each enqueued worker on one
// background thread, in order.
package androidx.work;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;

    private WorkManager(Context context) {
        this.context = context;
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(context.getApplicationContext());
    }

    public void enqueue(final OneTimeWorkRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters()).doWork();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
