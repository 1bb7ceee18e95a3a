// Stand-in for androidx core's ContextCompat (not usable in this build): the support ContextCompat stand-in.
package androidx.core.content;

public class ContextCompat extends android.support.v4.content.ContextCompat {
}
