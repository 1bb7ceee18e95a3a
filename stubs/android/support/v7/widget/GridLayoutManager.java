// Stand-in for the support library's GridLayoutManager (not served): the items of one row, in spanCount columns.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unlike the library, which lays out vertically by default, this stub puts every item in
        // one horizontal row.
        this.orientation = LinearLayout.HORIZONTAL;
        this.spanCount = spanCount;
    }
}
