package db.channel;

/**
 * Describes one SQL request: its arguments, its optional statement and flags, and where its
 * outcome goes.
 */
public interface SqlCall extends ResultSink {
    /**
     * Gets method argument with given key.
     */
    <T> T getArgument(String param);

    /**
     * Gets sql statement, can be null
     */
    galnerio.SqlCommand getStatement();

    /**
     * Whether the result of the SQL call is ignored
     */
    boolean isIgnoreResult();

    /**
     * Whether the call runs in a transaction, can be null
     */
    Boolean getInTransaction();
}
