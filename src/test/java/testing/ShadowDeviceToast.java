package testing;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Test host (robolectric.properties): a toast made with Toast.makeText has a view holding its
 * message (android.R.id.message), as Android gives it to apps below target 30 (the manifest
 * targets 29) and AppUtils.showStyledToast styles it. Robolectric's own toast has no view.
 */
@Implements(Toast.class)
public class ShadowDeviceToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        FrameLayout view = new FrameLayout(context);
        view.addView(message);
        toast.setView(view);
        return toast;
    }
}
