/*
 * Contract for handing a Volley request its parsed response or error; one variant also takes a
 * Runnable for the implementation.
 */
package network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public interface ResponseDelivery {
    public void postResponse(Request<?> request, Response<?> response);
    public void postResponseWithRunnable(Request<?> request, Response<?> response, Runnable runnable);
    public void postError(Request<?> request, VolleyError error);
}
