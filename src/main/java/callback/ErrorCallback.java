package callback;

import app.image.LoadResult;

/**
 * Receives the failure cause together with the load result it concerns.
 */
public interface ErrorCallback {
    void onFailure(Exception e, LoadResult result);
}
