/*
 * Receives a failed request's exception together with the HTTP library's Response.
 */
package callback;

import com.koushikdutta.ion.Response;

public interface ErrorCallback {
    void onFailure(Exception e, Response result);
}
