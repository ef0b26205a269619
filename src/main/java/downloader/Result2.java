/*
 * Mutable record of a download outcome. It holds paused, completed and cancelled flags and an
 * Error, each set separately through public fields or setters, and nothing ties the flags to one
 * another.
 */
package downloader;

public class Result2 {
    public boolean paused;
    public boolean completed;
    public boolean cancelled;

    public Error getError() {
        return error;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setError(Error error) {
        this.error = error;
    }
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Null until it is assigned.
     */
    public Error error;
}
