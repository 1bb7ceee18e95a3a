// Stand-in for androidx.work's WorkerParameters (its aar is not usable here).
package androidx.work;

public final class WorkerParameters {
}
