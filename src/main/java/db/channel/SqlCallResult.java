package db.channel;

import s6.j_2;

/**
 * Forwards each outcome straight to the channel result and also carries the statement and the
 * transaction flag.
 */
public class SqlCallResult extends BaseResult {
    public final j_2.d_2 channelResult;
    public final c3.d_2 statement;
    /**
     * Boxed, so null can mean "not specified", as SqlCall allows.
     */
    public final Boolean inTransaction;

    public SqlCallResult(j_2.d_2 result, c3.d_2 command, Boolean inTransaction) {
        this.channelResult = result;
        this.statement = command;
        this.inTransaction = inTransaction;
    }

    @Override
    public <T> T getArgument(String param) {
        // This call has no argument map, so every lookup yields null.
        return null;
    }

    @Override
    public c3.d_2 getStatement() {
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
