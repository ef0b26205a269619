package app.async;

import androidx.annotation.NonNull;

/**
 * Runs tasks through a Dispatcher, which decides the thread a command runs on.
 */
public final class TaskRunner {

    public interface Dispatcher {
        void execute(@NonNull Runnable command);
    }
}
