package api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.api.ApiRequestHelper;

import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespDownload;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's HTTP layer over Volley. Each builder returns the request; the caller enqueues it on its
 * own queue. Responses are parsed with Gson into the given type. A callback that is an ApiCallback
 * gets onSuccess only when the response's status is "1", unless it answers shouldIgnoreStatus();
 * otherwise, and when the body doesn't parse, onFailure2 gets the raw body and the status (or the
 * parse error). A plain ResultCallback2 gets the parse of ApiRequestHelper.handleResponse. HTTP
 * errors go through ApiRequestHelper.handleError. A request sent with no callback delivers its result and
 * its failure to nobody.
 */
public class ApiRequests {

    /**
     * The server that every host the app names stands for: the default host, the fixed host, the
     * coin API host and each {@code .example} host in a URL. Set it, or the system property
     * {@code learningapp.server}, to point runs and tests at one machine.
     */
    public static String server = System.getProperty("learningapp.server", "http://localhost:8080");

    /**
     * The fixed host's paths (/mobile/..., /kp/...) sit under /api: the full URLs that the callers
     * give for it read https://host/api/mobile/ipg/...
     */
    public static final String FIXED_HOST_PATH = "/api";

    public static final ApiRequestHelper helper = new ApiRequestHelper();

    public interface ResultCallback2<T> {
        void onSuccess(T response);

        void onFailure2(String message, String detail);
    }

    public interface ApiCallback<T> extends ResultCallback2<T> {
        boolean shouldIgnoreStatus();
    }

    /**
     * An ApiCallback that takes HTTP errors itself, in place of ApiRequestHelper.handleError.
     */
    public interface FailureAwareCallback<T> extends ApiCallback<T> {
        void onException(VolleyError error);
    }

    /**
     * For responses with an int statusCode (ModelAPIResp.BaseV2), where 200 is success.
     */
    public interface VersionedResultCallback<T> {
        void onSuccess(T response);

        void onFailure(String message, String statusCode);

        boolean shouldIgnoreStatus();
    }

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(String message, String detail);

        boolean shouldShowLoading();
    }

    /**
     * The request every builder returns: a JSON body, form parameters or neither, extra headers,
     * and the response body as text (UTF-8 unless the response names a charset).
     */
    public static class ApiRunner extends Request<String> {
        public final Response.Listener<String> listener;
        public final byte[] body;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        public ApiRunner(int method, String url, byte[] body, Map<String, String> params, Map<String, String> headers,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.body = body;
            this.params = params;
            this.headers = headers;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return headers != null ? headers : super.getHeaders();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }

        @Override
        public String getBodyContentType() {
            return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return body != null ? body : super.getBody();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new VolleyError(e));
            }
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }

    /**
     * A URL on a {@code .example} host becomes the same path on {@link #server}; other URLs stay.
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.replaceFirst("^https?://[^/?#]+\\.example(:\\d+)?", server);
    }

    /**
     * A full URL passes through; a path goes on the host, or on the default host when none is given.
     */
    public static String url(String host, String pathOrUrl) {
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return resolveUrl(pathOrUrl);
        }
        return resolveUrl(host != null ? host : server) + pathOrUrl;
    }

    // region builders

    public static <T> ApiRunner requestApiWithoutServer(Context ctx, String pathOrUrl, ArrayList<MAPIReqBase> params,
                                                        Type type, ResultCallback2<T> cb) {
        return requestApi(new Gson(), ctx, null, pathOrUrl, params, type, cb);
    }

    /**
     * Posts the parameters as a form, with "checksum": the MD5 of the values marked isCheckedSum.
     */
    public static <T> ApiRunner requestApi(Gson gson, Context ctx, String host, String path, ArrayList<MAPIReqBase> params,
                                           Type type, ResultCallback2<T> cb) {
        HashMap<String, String> form = new HashMap<>();
        ArrayList<String> checked = new ArrayList<>();
        for (MAPIReqBase p : params) {
            form.put(p.key, p.value);
            if (p.isCheckedSum) {
                checked.add(p.value);
            }
        }
        form.put("checksum", AppUtils.Md5Util.md5OfList(checked));
        return create(Request.Method.POST, gson, ctx, url(host, path), null, form, null, type, cb);
    }

    /**
     * A GET that sends the list as request headers.
     */
    public static <T> ApiRunner requestApiDefault(Context ctx, String host, String path, ArrayList<MAPIReqBase> headers,
                                                  Type type, ResultCallback2<T> cb) {
        return create(Request.Method.GET, new Gson(), ctx, url(host, path), null, null, toHeaders(headers), type, cb);
    }

    /**
     * A GET of a URL, or of a path on the default host, with the list as request headers.
     */
    public static <T> ApiRunner requestObject(Gson gson, Context ctx, String pathOrUrl, ArrayList<MAPIReqBase> headers,
                                              Type type, ResultCallback2<T> cb) {
        return create(Request.Method.GET, gson, ctx, url(null, pathOrUrl), null, null, toHeaders(headers), type, cb);
    }

    public static <T> ApiRunner postJsonDefault(Context ctx, String path, Object body, Type type, ResultCallback2<T> cb) {
        return postJson(new Gson(), ctx, null, path, body, type, cb);
    }

    public static <T> ApiRunner postJsonWithServer(Context ctx, String host, String path, Object body, Type type,
                                                   ResultCallback2<T> cb) {
        return postJson(new Gson(), ctx, host, path, body, type, cb);
    }

    public static <T> ApiRunner createRequest(Context ctx, String host, String path, Object body, Type type,
                                              ResultCallback2<T> cb) {
        return postJson(new Gson(), ctx, host, path, body, type, cb);
    }

    public static <T> ApiRunner postJsonV2(Gson gson, Context ctx, String host, String path, Object body, Type type,
                                           ResultCallback2<T> cb) {
        return postJson(gson, ctx, host, path, body, type, cb);
    }

    /**
     * Posts the body as JSON: a String as it is, a Map through ApiRequestHelper, anything else
     * through Gson. A null host means the default host.
     */
    public static <T> ApiRunner postJson(Gson gson, Context ctx, String host, String path, Object body, Type type,
                                         ResultCallback2<T> cb) {
        return create(Request.Method.POST, gson, ctx, url(host, path), jsonBody(body), null, null, type, cb);
    }

    public static <T> ApiRunner postJsonFixedHost(Context ctx, String path, Object body, Type type, ResultCallback2<T> cb) {
        return postJson(new Gson(), ctx, server + FIXED_HOST_PATH, path, body, type, cb);
    }

    /**
     * Posts the parameters as a form to a path on the fixed host, or to a full URL.
     */
    public static <T> ApiRunner requestFixedHost(Gson gson, Context ctx, String pathOrUrl, Map<String, ?> params,
                                                 Type type, ResultCallback2<T> cb) {
        return create(Request.Method.POST, gson, ctx, url(server + FIXED_HOST_PATH, pathOrUrl), null, toStrings(params),
                null, type, cb);
    }

    /**
     * The coin API: Volley's method code, ApiRequestHelper's headers, and the parameters as a JSON
     * body, or as the query for method 0, which sends no body.
     */
    public static <T> ApiRunner requestWithMethod(int method, Context ctx, String path, Map<String, String> params,
                                                  Type type, ResultCallback2<T> cb) {
        String url = url(null, path);
        if (method == Request.Method.GET && params != null) {
            url += query(params);
        }
        byte[] body = params != null ? helper.toJsonBytes(method, params) : null;
        return create(method, new Gson(), ctx, url, body, null, helper.buildHeaders(ctx), type, cb);
    }

    /**
     * For ModelAPIResp.BaseV2 responses: onSuccess when statusCode is 200 (or the status is
     * ignored), else onFailure with the response's message and its statusCode.
     */
    public static <T> ApiRunner postJsonWithStatusCode(Gson gson, Context ctx, String host, String path, Object body,
                                                       Type type, VersionedResultCallback<T> cb) {
        ResultCallback2<String> raw = new ResultCallback2<String>() {
            @Override
            public void onSuccess(String response) {
                T model;
                JsonElement json;
                try {
                    model = gson.fromJson(response, type);
                    json = JsonParser.parseString(response);
                } catch (RuntimeException e) {
                    cb.onFailure(response, e.getLocalizedMessage());
                    return;
                }
                String statusCode = member(json, "statusCode");
                if (model == null || !(cb.shouldIgnoreStatus() || "200".equals(statusCode))) {
                    String message = member(json, "message");
                    cb.onFailure(message != null ? message : response, statusCode);
                    return;
                }
                cb.onSuccess(model);
            }

            @Override
            public void onFailure2(String message, String detail) {
                cb.onFailure(message, detail);
            }
        };
        return new ApiRunner(Request.Method.POST, url(host, path), jsonBody(body), null, null,
                raw::onSuccess, error -> fail(ctx, error, raw));
    }

    /**
     * Downloads a URL into the app's files directory under the name, and hands on its Uri.
     */
    public static ByteArrayRequest downloadFile(Context ctx, String url, String filename, ResultCallback2<MAPIRespDownload> cb) {
        return new ByteArrayRequest(resolveUrl(url), data -> {
            try (FileOutputStream out = ctx.openFileOutput(filename, Context.MODE_PRIVATE)) {
                out.write(data);
            } catch (IOException e) {
                cb.onFailure2(e.getLocalizedMessage(), "");
                return;
            }
            cb.onSuccess(new MAPIRespDownload(Uri.fromFile(ctx.getFileStreamPath(filename))));
        }, error -> fail(ctx, error, cb), new HashMap<>());
    }

    // endregion

    public static <T> ApiRunner create(int method, Gson gson, Context ctx, String url, byte[] body,
                                       Map<String, String> params, Map<String, String> headers, Type type,
                                       ResultCallback2<T> cb) {
        return new ApiRunner(method, url, body, params, headers,
                response -> deliver(gson, response, type, cb), error -> fail(ctx, error, cb));
    }

    @SuppressWarnings("unchecked")
    public static <T> void deliver(Gson gson, String response, Type type, ResultCallback2<T> cb) {
        if (cb == null) {
            return;
        }
        if (!(cb instanceof ApiCallback)) {
            helper.handleResponse(response, type, cb);
            return;
        }
        ApiCallback<T> api = (ApiCallback<T>) cb;
        T model;
        String status;
        try {
            model = gson.fromJson(response, type);
            status = member(JsonParser.parseString(response), "status");
        } catch (RuntimeException e) {
            api.onFailure2(response, e.getLocalizedMessage());
            return;
        }
        if (model == null || !(api.shouldIgnoreStatus() || "1".equals(status))) {
            api.onFailure2(response, status);
            return;
        }
        api.onSuccess(model);
    }

    public static <T> void fail(Context ctx, VolleyError error, ResultCallback2<T> cb) {
        if (cb == null) {
            return;
        }
        if (cb instanceof FailureAwareCallback) {
            ((FailureAwareCallback<T>) cb).onException(error);
        } else if (ctx instanceof ActivityBase) {
            helper.handleError(error, (ActivityBase) ctx, cb);
        } else {
            cb.onFailure2(String.valueOf(error), "");
        }
    }

    static String member(JsonElement json, String name) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonElement value = json.getAsJsonObject().get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    static byte[] jsonBody(Object body) {
        if (body instanceof String) {
            return ((String) body).getBytes(StandardCharsets.UTF_8);
        }
        if (body instanceof Map) {
            return helper.toJsonBytes(Request.Method.POST, (Map<String, String>) body);
        }
        return new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, String> toHeaders(ArrayList<MAPIReqBase> list) {
        HashMap<String, String> headers = new HashMap<>();
        if (list != null) {
            for (MAPIReqBase p : list) {
                headers.put(p.key, p.value);
            }
        }
        return headers;
    }

    static Map<String, String> toStrings(Map<String, ?> params) {
        HashMap<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                form.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return form;
    }

    static String query(Map<String, String> params) {
        StringBuilder q = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                q.append(q.length() == 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return q.toString();
    }
}
