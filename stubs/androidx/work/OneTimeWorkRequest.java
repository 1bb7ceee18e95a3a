// Stand-in for androidx.work's OneTimeWorkRequest (its aar is not usable here): the worker class to run once.
package androidx.work;

public final class OneTimeWorkRequest {
    final Class<? extends Worker> workerClass;

    private OneTimeWorkRequest(Class<? extends Worker> workerClass) {
        this.workerClass = workerClass;
    }

    public static OneTimeWorkRequest from(Class<? extends Worker> workerClass) {
        return new OneTimeWorkRequest(workerClass);
    }

    public static final class Builder {
        private final Class<? extends Worker> workerClass;

        public Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        /**
         * Tags and constraints are dropped by this stub; WorkManager keeps both and waits for the
         * constraints.
         */
        public Builder addTag(String tag) {
            return this;
        }

        public Builder setConstraints(Constraints constraints) {
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(workerClass);
        }
    }
}
