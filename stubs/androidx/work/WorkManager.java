// Stand-in for androidx.work's WorkManager (its aar is not usable here): runs each enqueued worker on one
// background thread, in order, at once; a unique work with KEEP is not enqueued while one of its name waits
// or runs.
package androidx.work;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Set<String> uniqueWork = ConcurrentHashMap.newKeySet();
    private final Context context;

    private WorkManager(Context context) {
        this.context = context;
    }

    public static WorkManager getInstance() {
        return getInstance(com.blankj.utilcode.util.Utils.getApp());
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(context.getApplicationContext());
    }

    public WorkContinuation beginUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest work) {
        return new WorkContinuation(this, uniqueWorkName, policy, work);
    }

    void enqueueUnique(final String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        // REPLACE here queues the new work behind the old one instead of cancelling it as
        // WorkManager does.
        if (!uniqueWork.add(name) && policy == ExistingWorkPolicy.KEEP) {
            return;
        }
        run(request, name);
    }

    public void enqueue(final OneTimeWorkRequest request) {
        run(request, null);
    }

    private void run(final OneTimeWorkRequest request, final String uniqueName) {
        // Every worker runs on one shared thread, unlike WorkManager's thread pool.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters()).doWork();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (uniqueName != null) {
                        uniqueWork.remove(uniqueName);
                    }
                }
            }
        });
    }
}
