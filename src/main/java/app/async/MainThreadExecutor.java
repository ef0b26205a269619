/*
 * Runs each command on the Android main thread by posting it to a Handler on the main Looper, so
 * commands run later, one at a time, in the order they were posted.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class MainThreadExecutor implements TaskRunner.Dispatcher {
    @NonNull
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(@NonNull Runnable command) {
        handler.post(command);
    }
}
