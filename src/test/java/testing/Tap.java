package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/** Test support: taps a view as a finger does, on the laid-out screen, only where a user sees something to tap. */
public final class Tap {

    private Tap() {
    }

    /** Lets the main looper lay the screen out, then clicks the view if it is shown, has a size, shows what it does and is on the screen. */
    public static void on(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " shows no word or image", shows(view));
        // A finger scrolls the view's lists and scroll views to it first; its centre must then be on the screen.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " is off the screen", view.getGlobalVisibleRect(seen) && seen.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
        view.performClick();
    }

    /** Touches the screen at the view's centre, as a finger does: the touch goes to whatever stands there on top. */
    public static void touch(View view) {
        drag(view, 0.5f, 0.5f);
    }

    /**
     * Puts a finger on the view's shown middle at a fraction of its height, moves it in steps to the other fraction and lifts it;
     * the window's views take the touch as they stand over that spot.
     */
    public static void drag(View view, float from, float to) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " is not shown", view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, start = at[1] + view.getHeight() * from, end = at[1] + view.getHeight() * to;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, start, 0));
        for (int step = 1; step <= 10; step++) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE, x, start + (end - start) * step / 10, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, end, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs one frame of the main thread, which lays the screen out and steps its animations. A paused frame goes to the display
     * receiver that listened first, which after a video test in the same run is the player's frame thread, so the main thread's
     * frame is asked for unpaused.
     */
    public static void frame() {
        ShadowChoreographer.setPaused(false);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(Choreographer.getInstance(), "mDisplayEventReceiver"), "scheduleVsync");
        ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends a pager's animated slide to its page, as a phone's frames would end it: Robolectric draws none. */
    public static void slide(View pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
    }

    /**
     * A text (or an input's hint), a text cell's own box (a crossword's, not a button's), an image, a loaded page,
     * or a shown child with a size that shows one (any web view's size: Robolectric doesn't lay its page out).
     */
    private static boolean shows(View view) {
        if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null && ((TextView) view).getHint().length() > 0
                        || !(view instanceof Button) && view.getBackground() != null)
                || view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null
                || view instanceof ImageView && (((ImageView) view).getDrawable() != null || view.getBackground() != null)
                || view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && (child.getWidth() > 0 && child.getHeight() > 0 || child instanceof WebView) && shows(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
