package db.channel;

import s6.i_2;
import s6.j_2;

/**
 * Takes arguments from the database object and forwards each outcome, unchanged, to the given
 * channel result.
 */
public class PluginResultWrapper extends ResultDelegate {

    public final i_2 database;
    public final ForwardingResult outcome;

    public PluginResultWrapper(i_2 db, j_2.d_2 result) {
        database = db;
        outcome = new ForwardingResult(result);
    }

    @Override
    public <T> T getArgument(String param) {
        // Hands the key to database.a as is; the type T is taken from the caller without a check.
        return database.a(param);
    }

    @Override
    public ResultSink getOutcome() {
        return outcome;
    }

    /**
     * Inner class, so each instance is tied to its wrapper. It adds nothing beyond forwarding.
     */
    public class ForwardingResult implements ResultSink {

        public final j_2.d_2 channelResult;

        public ForwardingResult(j_2.d_2 result) {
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
