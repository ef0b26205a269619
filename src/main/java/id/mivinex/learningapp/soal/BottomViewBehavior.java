/*
 * Slides a bottom LinearLayout inside a CoordinatorLayout out of view and back as a nested
 * vertical scroll moves. CoordinatorLayout passes every scroll step of a vertical nested scroll to
 * onNestedPreScroll, which picks slideOut or slideIn from the sign of dy. Horizontal scrolls are
 * refused at the start, so they never reach it.
 */
package id.mivinex.learningapp.soal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomViewBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    public BottomViewBehavior() {

    }

    public BottomViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public final void slideOut(LinearLayout child) {
        // Moving down by the view's own height puts it just below its laid-out place. animate()
        // makes it glide there instead of jumping.
        child.animate().translationY(child.getHeight());
    }

    public final void slideIn(LinearLayout child) {
        child.animate().translationY(0);
    }


    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        // This is an equality test, so a scroll that reports both axes (1 | 2 = 3) is not
        // accepted.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }



    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // A dy of 0 changes nothing. consumed is left alone, so the scrolling view still gets the
        // whole scroll.
        if (dy < 0){
            slideIn(child);
        }else if(dy > 0){
            slideOut(child);
        }
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull LinearLayout child, @NonNull View dependency) {
        // Any FrameLayout sibling counts as a dependency of the bar.
        return dependency instanceof FrameLayout;
    }


}
