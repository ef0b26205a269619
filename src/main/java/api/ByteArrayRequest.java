/*
 * Wraps a Volley GET request whose result is the unparsed response body, handed as bytes to the
 * supplied listener. Query parameters are added to the URL at construction and caching is turned
 * off. The headers of the last parsed response are kept in a public field, so callers can read
 * them after delivery.
 */
package api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that delivers the raw response body and keeps the response headers.
 */
public class ByteArrayRequest extends Request<byte[]> {

    public final Response.Listener<byte[]> listener;
    public final Map<String, String> params;
    public Map<String, String> responseHeaders ;

    public ByteArrayRequest(String url, Response.Listener<byte[]> listener,
                          Response.ErrorListener errorListener,
                          HashMap<String, String> params) {
        super(Method.GET, appendParams(url, params), errorListener);
        this.setShouldCache(false);
        this.listener = listener;
        this.params = params;
    }

    private static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        String query = ApiRequests.query(params);
        // A URL without '?' gets the query as built. Otherwise the query's first character is
        // dropped and '&' joins it, so query '?b=2' on 'x?a=1' gives 'x?a=1&b=2'.
        return url.indexOf('?') < 0 ? url + query : url + '&' + query.substring(1);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
