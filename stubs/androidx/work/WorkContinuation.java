// Stand-in for androidx.work's WorkContinuation (its aar is not usable here): one unique work to enqueue.
package androidx.work;

public class WorkContinuation {
    private final WorkManager workManager;
    private final String name;
    private final ExistingWorkPolicy policy;
    private final OneTimeWorkRequest request;

    WorkContinuation(WorkManager workManager, String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.request = request;
    }

    public void enqueue() {
        workManager.enqueueUnique(name, policy, request);
    }
}
