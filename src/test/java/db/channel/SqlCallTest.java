package db.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;

public class SqlCallTest {

    private static Map<String, Object> insert() {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("method", "insert");
        arguments.put("sql", "INSERT INTO Test (name) VALUES (?)");
        arguments.put("arguments", Arrays.<Object>asList("a"));
        return arguments;
    }

    @Test
    public void describesTheCallsSqlAndArguments() {
        Map<String, Object> expected = new HashMap<>();
        expected.put("sql", "INSERT INTO Test (name) VALUES (?)");
        expected.put("arguments", Arrays.asList("a"));
        assertEquals(expected, SqlCallMapper.toSqlMap(new MethodCallResult(insert(), false)));
        assertNull(SqlCallMapper.toSqlMap(new SqlCallResult(null, null, null)));
    }

    @Test
    public void batchCallsCollectTheirOutcomeUnlessTheResultIsIgnored() {
        List<Map<String, Object>> results = new ArrayList<>();
        MethodCallResult ok = new MethodCallResult(insert(), false);
        ok.success(1);
        ok.collectSuccess(results);
        MethodCallResult failed = new MethodCallResult(insert(), false);
        failed.error("sqlite_error", "no such table", null);
        failed.collectError(results);
        MethodCallResult ignored = new MethodCallResult(insert(), true);
        ignored.success(2);
        ignored.collectSuccess(results);

        assertEquals(2, results.size());
        assertEquals(1, results.get(0).get("result"));
        assertEquals("no such table", ((Map<?, ?>) results.get(1).get("error")).get("message"));
        assertEquals("insert", ok.getMethod());
    }

    @Test
    public void pluginCallsReadTheMethodCallAndAnswerTheChannel() {
        final List<Object> replies = new ArrayList<>();
        PluginResultWrapper call = new PluginResultWrapper(new MethodCall("query", insert()), new MethodChannel.Result() {
            public void success(Object result) { replies.add(result); }
            public void error(String code, String message, Object details) { replies.add(code); }
        });
        assertEquals("INSERT INTO Test (name) VALUES (?)", call.getStatement().getSql());
        call.success(7);
        call.error("sqlite_error", null, null);
        assertEquals(Arrays.<Object>asList(7, "sqlite_error"), replies);
    }
}
