/*
 * Wraps a Flutter MethodCall and its MethodChannel.Result: arguments are read from the call, and
 * success or error, routed through getOutcome by ResultDelegate, go straight to the channel result
 * via ForwardingResult. Unlike MethodCallResult, no outcome is stored for later.
 */
package db.channel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PluginResultWrapper extends ResultDelegate {

    public final MethodCall database;
    public final ForwardingResult outcome;

    public PluginResultWrapper(MethodCall db, MethodChannel.Result result) {
        database = db;
        outcome = new ForwardingResult(result);
    }

    @Override
    public <T> T getArgument(String param) {
        // Hands the key to database.argument as is; the type T is taken from the caller without a check.
        return database.argument(param);
    }

    @Override
    public ResultSink getOutcome() {
        return outcome;
    }

    public class ForwardingResult implements ResultSink {

        public final MethodChannel.Result channelResult;

        public ForwardingResult(MethodChannel.Result result) {
            channelResult = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            channelResult.error(code, message, details);
        }

        @Override
        public void success(Object result) {
            channelResult.success(result);
        }
    }
}
