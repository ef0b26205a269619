package db.channel;

import java.util.HashMap;
import java.util.Map;

public class SqlCallMapper {

    /**
     * Converts sql call object into map, null if statement is null.
     */
    public static Map<String, Object> toSqlMap(SqlCall call) {
        // The map holds "sql" from stmt.getSql() and "arguments" from stmt.getArguments(). With no statement the
        // result is null, not an empty map.
        galnerio.SqlCommand stmt = call.getStatement();
        Map<String, Object> description = null;
        if (stmt != null) {
            description = new HashMap<>();
            description.put("sql", stmt.getSql());
            description.put("arguments", stmt.getArguments());
        }
        return description;
    }
}
