/*
 * Carries one SQL command and its transaction flag, and hands success and error straight to the
 * channel result. getArgument returns null for every key, so callers read the statement and
 * inTransaction instead.
 */
package db.channel;

import io.flutter.plugin.common.MethodChannel;

public class SqlCallResult extends BaseResult {
    public final MethodChannel.Result channelResult;
    public final galnerio.SqlCommand statement;
    /**
     * Boxed so it can be null when no transaction setting is given.
     */
    public final Boolean inTransaction;

    public SqlCallResult(MethodChannel.Result result, galnerio.SqlCommand command, Boolean inTransaction) {
        this.channelResult = result;
        this.statement = command;
        this.inTransaction = inTransaction;
    }

    @Override
    public <T> T getArgument(String param) {
        return null;
    }

    @Override
    public galnerio.SqlCommand getStatement() {
        return statement;
    }

    @Override
    public Boolean getInTransaction() {
        return inTransaction;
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
