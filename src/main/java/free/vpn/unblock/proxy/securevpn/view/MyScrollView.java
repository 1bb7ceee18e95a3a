/*
 * A ScrollView that takes the gesture away from its children once the finger has moved vertically
 * past the system touch slop. The distance is measured in raw screen coordinates from the down
 * point; all other events get the default ScrollView handling.
 */
package free.vpn.unblock.proxy.securevpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private int downY;
    private int downX;
    private int touchSlop;

    public MyScrollView(Context context) {
        super(context);
        // The scaled touch slop is the density-adjusted distance a move must exceed before it
        // counts as a drag.
        touchSlop= ViewConfiguration.get(context)
                .getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop= ViewConfiguration.get(context)
                .getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop= ViewConfiguration.get(context)
                .getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY= (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY= (int) ev.getRawY();
                // Returning true intercepts the gesture, so the rest of it goes to this view's own
                // touch handling. With a slop of 24 px, a vertical move of 30 px from the down
                // point triggers it. Only vertical distance is checked.
                if(Math.abs(moveY-downY)>touchSlop){
                    return true;
                }
        }
        // Every other event, including small moves, gets the default ScrollView decision, which
        // can also intercept.
        return super.onInterceptTouchEvent(ev);
    }
}
