/*
 * Collects the outcome of a call whose arguments arrive as a map, instead of answering a channel
 * at once. success and error, routed by ResultDelegate through getOutcome, land in the Outcome
 * fields. Afterwards successMap or errorMap turns them into maps for a result list, or sendError
 * passes the stored error to a MethodChannel.Result. The collect methods add nothing when
 * ignoreResult is set.
 */
package db.channel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public class MethodCallResult extends ResultDelegate {

    /**
     * Fields start null; error and success each overwrite only their own fields, so calling both
     * fills both sets.
     */
    public final Outcome outcome = new Outcome();

    public final Map<String, Object> arguments;
    public final boolean ignoreResult;

    public MethodCallResult(Map<String, Object> arguments, boolean ignoreResult) {
        this.arguments = arguments;
        this.ignoreResult = ignoreResult;
    }

    @Override
    public <T> T getArgument(String param) {
        // Unchecked cast: a wrong T fails where the caller uses the value, and a missing key gives
        // null.
        return (T) arguments.get(param);
    }

    @Override
    public boolean isIgnoreResult() {
        return ignoreResult;
    }

    @Override
    public ResultSink getOutcome() {
        return outcome;
    }

    public String getMethod() {
        return (String) arguments.get("method");
    }

    public Map<String, Object> errorMap() {
        // Result shape is {"error": {"code", "message", "data"}} taken from the stored error
        // fields.
        var errorMap = new HashMap<String, Object>();
        var details = new HashMap<String, Object>();
        details.put("code", outcome.errorCode);
        details.put("message", outcome.errorMessage);
        details.put("data", outcome.errorDetails);
        errorMap.put("error", details);
        return errorMap;
    }

    public Map<String, Object> successMap() {
        var successMap = new HashMap<String, Object>();
        // Holds null if success was never called.
        successMap.put("result", outcome.result);
        return successMap;
    }

    /**
     * Sends the stored error outcome to the given result
     */
    public void sendError(MethodChannel.Result result) {
        result.error(outcome.errorCode, outcome.errorMessage, outcome.errorDetails);
    }

    /**
     * Collects error outcome into output list
     */
    public void collectError(List<Map<String, Object>> results) {
        // Ignored calls add nothing, so the list can end up shorter than the number of calls.
        if (!isIgnoreResult()) {
            results.add(errorMap());
        }
    }

    /**
     * Collects success outcome into output list
     */
    public void collectSuccess(List<Map<String, Object>> results) {
        if (!isIgnoreResult()) {
            results.add(successMap());
        }
    }

    public class Outcome implements ResultSink {
        public Object result;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
        }

        @Override
        public void success(Object results) {
            result = results;
        }
    }
}
