// Stand-in for the support library's SwipeRefreshLayout (not served): holds the refreshing state and tells
// its listener when the user pulls (no gesture here: pull() stands for it).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The user's pull: starts refreshing and tells the listener. */
    public void pull() {
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
