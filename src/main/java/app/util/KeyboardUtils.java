package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard shows or hides. The keyboard counts as shown when it
 * covers more than 15% of the activity's root view.
 */
public class KeyboardUtils {

    public interface OnToggleSoftKeyboardListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /**
     * The listener hears the state after the first layout and then each change.
     */
    public static void addSoftKeyboardListener(Activity activity, final OnToggleSoftKeyboardListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public Boolean wasVisible;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int rootHeight = content.getRootView().getHeight();
                boolean isVisible = rootHeight - visible.bottom > rootHeight * 0.15;
                if (wasVisible == null || wasVisible != isVisible) {
                    wasVisible = isVisible;
                    listener.onToggleSoftKeyboard(isVisible);
                }
            }
        });
    }
}
