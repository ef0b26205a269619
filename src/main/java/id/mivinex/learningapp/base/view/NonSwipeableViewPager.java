/*
 * ViewPager that ignores user swipes: both constructors set swipeEnabled to false, so pages change
 * only from code.
 */
package id.mivinex.learningapp.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {
    //true if you want swipeable ViewPager, false otherwise
    public final boolean swipeEnabled;

    public NonSwipeableViewPager(@NonNull Context context) {
        super(context);
        this.swipeEnabled = false;
    }

    public NonSwipeableViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.swipeEnabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {return this.swipeEnabled && super.onTouchEvent(ev);}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets touches pass through to the page's own children.
        return this.swipeEnabled && super.onInterceptTouchEvent(ev);
    }
}
