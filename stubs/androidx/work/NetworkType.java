// Stand-in for androidx.work's NetworkType (its aar is not usable here).
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED, CONNECTED, UNMETERED
}
