// Stand-in for androidx lifecycle's ViewModel (not usable in this build).
package androidx.lifecycle;

/**
 * No onCleared() here, unlike androidx.
 */
public abstract class ViewModel {
}
