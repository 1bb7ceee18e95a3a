// Stand-in for androidx.work's Constraints (its aar is not usable here). The stand-in WorkManager runs work
// at once: the workers check their own conditions.
package androidx.work;

public final class Constraints {
    final NetworkType requiredNetworkType;

    Constraints(NetworkType requiredNetworkType) {
        this.requiredNetworkType = requiredNetworkType;
    }

    public static final class Builder {
        private NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            requiredNetworkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(requiredNetworkType);
        }
    }
}
