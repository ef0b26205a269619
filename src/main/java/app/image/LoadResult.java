/*
 * Holds the outcome of one load: the result, any exception and where the response was served from.
 */
package app.image;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.bitmap.Transform;

public class LoadResult<T> {

    public T result;
    public Exception exception;
    public ResponseServedFrom servedFrom;

    /**
     * The request headers and the transform are accepted but not stored.
     */
    public LoadResult(AsyncHttpRequest headers, ResponseServedFrom responseFrom, Transform transform,
                      Exception exception, T result) {
        this.servedFrom = responseFrom;
        this.exception = exception;
        this.result = result;
    }

    public Exception getException() {
        return exception;
    }

    public T getResult() {
        return result;
    }

    public ResponseServedFrom getServedFrom() {
        return servedFrom;
    }
}
