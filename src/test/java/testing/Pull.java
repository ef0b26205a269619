package testing;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Method;

/** Test support: pulls a list down from its top as a finger does, so that its SwipeRefreshLayout refreshes. */
public final class Pull {

    private Pull() {
    }

    public static void down(SwipeRefreshLayout swipe) {
        View spinner = null;
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                spinner = swipe.getChildAt(i);
            } else {
                swipe.getChildAt(i).scrollTo(0, 0);
            }
        }
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 50; y <= 410; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
        // The spinner calls onRefresh when its move into place ends, as it is drawn; Robolectric
        // draws nothing, so the spinner is told that its move ended.
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
