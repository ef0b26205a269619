/*
 * Holds an HTTP status code, body bytes and response headers, keeping the headers both as a
 * case-insensitive name-to-value map and as the full list. Constructors given only one form derive
 * the other through toHeaderMap or toHeaderList. All of them lead into the six-argument
 * constructor that sets the final fields.
 */
package network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetworkResponse {

    public NetworkResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs, List<Header> headers) {
        this(statusCode, data,
                toHeaderMap(headers),
                headers,
                notModified,
                networkTimeMs);
    }

    public static Map<String, String> toHeaderMap(List<Header> headers) {
        // Null in gives null out, so an absent header list stays distinguishable from an empty
        // one.
        if(headers == null) {
            return null;
        }
        Map<String, String> largeCaseNameValues;
        if(headers.isEmpty()) {
            largeCaseNameValues = Collections.emptyMap();
        } else {
            // Lookups ignore case. A repeated name keeps its first spelling as the key but takes
            // the last value, so ("Set-Cookie","a") then ("set-cookie","b") maps Set-Cookie to b,
            // while the list still holds both.
            largeCaseNameValues = new TreeMap(String.CASE_INSENSITIVE_ORDER);
            Iterator<Header> iterator = headers.iterator();
            while (iterator.hasNext()) {
                Header header = iterator.next();
                largeCaseNameValues.put(header.getName(), header.getValue());
            }
        }
        return largeCaseNameValues;
    }

    public static List<Header> toHeaderList(Map<String, String> largeCaseNameValues) {
        List<Header> headerList;
        if(largeCaseNameValues == null) {
            return null;
        }
        if(largeCaseNameValues.isEmpty()) {
            headerList = Collections.emptyList();
        } else {
            // Builds one Header per map entry in the map's iteration order, so values dropped as
            // duplicates cannot be restored.
            headerList = new ArrayList<Header>(largeCaseNameValues.size());
            Iterator iterator = largeCaseNameValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                headerList.add(new Header((String)entry.getKey(), (String)entry.getValue()));
            }
        }
        return headerList;
    }

    @Deprecated
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
            boolean notModified, long networkTimeMs) {
        // The list is rebuilt from the map, so headerList here has at most one entry per name.
        this(statusCode, data, headers, toHeaderList(headers), notModified, networkTimeMs);
    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, List<Header> allHeaders,
            boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.body = data;
        this.headers = headers;
        if (allHeaders == null) {
            this.headerList = null;
        } else {
            // Wrapped read-only so callers cannot change headerList through this object.
            this.headerList = Collections.unmodifiableList(allHeaders);
        }
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }
    
    @Deprecated
    public NetworkResponse(byte[] data, Map<String, String> headers) {
        // Assumes status 200, not-modified false and zero network time.
        this(200, data, headers, false, 0);
    }

    public final int statusCode;
    public final byte[] body;
    public final Map<String, String> headers;
    public final List<Header> headerList;
    public final boolean notModified;
    public final long networkTimeMs;
}
