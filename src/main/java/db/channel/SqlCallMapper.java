package db.channel;

import java.util.HashMap;
import java.util.Map;

public class SqlCallMapper {

    /**
     * Converts sql call object into map, null if statement is null.
     */
    public static Map<String, Object> toSqlMap(SqlCall call) {
        // The map holds "sql" from stmt.e() and "arguments" from stmt.d(). With no statement the
        // result is null, not an empty map.
        c3.d_2 stmt = call.getStatement();
        Map<String, Object> description = null;
        if (stmt != null) {
            description = new HashMap<>();
            description.put("sql", stmt.e());
            description.put("arguments", stmt.d());
        }
        return description;
    }
}
