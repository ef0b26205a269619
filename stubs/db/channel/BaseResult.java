// Stand-in for the sqflite plugin's BaseReadOperation (a Flutter plugin, not served), under the name the
// callers use: reads the statement and the flags of a call from its arguments "sql", "arguments",
// "noResult" and "inTransaction".
package db.channel;

import java.util.List;

import galnerio.SqlCommand;

public abstract class BaseResult implements SqlCall {

    @Override
    public SqlCommand getStatement() {
        String sql = getArgument("sql");
        List<Object> arguments = getArgument("arguments");
        return new SqlCommand(sql, arguments);
    }

    @Override
    public boolean isIgnoreResult() {
        return Boolean.TRUE.equals(getArgument("noResult"));
    }

    @Override
    public Boolean getInTransaction() {
        return getArgument("inTransaction");
    }
}
