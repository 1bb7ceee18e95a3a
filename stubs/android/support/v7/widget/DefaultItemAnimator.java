// Stand-in for the support library's DefaultItemAnimator (not served): the RecyclerView stand-in does not animate.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
