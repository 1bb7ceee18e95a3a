// Stand-in for androidx.work's ExistingWorkPolicy (its aar is not usable here).
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE, KEEP, APPEND
}
