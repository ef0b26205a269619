/*
 * Holds an SQL string with its positional arguments and converts them for SQLite binding. The
 * arguments can become strings through toText, objects with integer lists turned into byte arrays,
 * or a copy with Integer and Long values written into the SQL text. equals compares the SQL and
 * each argument, with byte arrays compared by content, and toText also renders values for logging
 * and toString.
 */
package galnerio;

import android.util.Log;

import config.LogSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlCommand {
    public final String sql;
    public final List<Object> arguments;

    public SqlCommand(String sql, List<Object> arguments) {
        this.sql = sql;
        // A null list becomes an empty one, so later size checks and loops never see null.
        this.arguments = arguments == null ? new ArrayList<>() : arguments;
    }

    /**
     * Recursively turns keys into strings; nested maps stay maps and other values become strings.
     * For example, {1: {2: 3}} becomes {"1": {"2": "3"}}.
     */
    public static Map<String, Object> normalizeMap(Map<Object, Object> map) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                value = normalizeMap((Map) value);
            } else {
                value = toText(value);
            }
            result.put(toText(entry.getKey()), value);
        }
        return result;
    }

    public static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof byte[]) {
            // Bytes are listed as signed ints, so {1, -1} renders as "[1, -1]".
            List<Integer> list = new ArrayList<>();
            for (byte b : (byte[]) value) {
                list.add((int) b);
            }
            return list.toString();
        } else if (value instanceof Map) {
            return normalizeMap((Map) value).toString();
        } else {
            return value.toString();
        }
    }

    public static Object normalizeArgument(Object value) {
        if (value == null) return null;

        if (LogSettings.verbose) {
            Log.d("Galnerio", "arg " + value.getClass().getCanonicalName() + " " + toText(value));
        }

        // Automatically converts lists to byte arrays
        if (value instanceof List) {
            // Every element must be an Integer or the cast throws; byteValue keeps only the low 8
            // bits, so 255 becomes -1.
            List list = (List) value;
            byte[] bytes = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                bytes[i] = ((Integer) list.get(i)).byteValue();
            }
            value = bytes;
        }

        if (LogSettings.verbose) {
            Log.d("Galnerio", "arg " + value.getClass().getCanonicalName() + " " + toText(value));
        }
        return value;
    }

    public String[] getArgumentsAsStrings() {
        return toStringArray(arguments);
    }

    public final String[] toStringArray(List<Object> arguments) {
        return toStringList(arguments).toArray(new String[0]);
    }

    public List<Object> getArguments() {
        return arguments;
    }

    public String getSql() {
        return this.sql;
    }

    public Object[] getArgumentArray() {
        return toObjectArray(arguments);
    }

    public final Object[] toObjectArray(List<Object> arguments) {
        List<Object> objects = new ArrayList<>();
        if (arguments != null) {
            for (Object arg : arguments) {
                objects.add(normalizeArgument(arg));
            }
        }
        return objects.toArray(new Object[0]);
    }

    public final List<String> toStringList(List<Object> arguments) {
        List<String> strings = new ArrayList<>();
        if (arguments != null) {
            for (Object arg : arguments) {
                strings.add(toText(arg));
            }
        }
        return strings;
    }

    @Override
    public int hashCode() {
        // Uses only the SQL, which stays consistent with equals because equal commands always have
        // equal SQL.
        return sql != null ? sql.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SqlCommand)) {
            return false;
        }
        SqlCommand other = (SqlCommand) o;
        if (sql != null) {
            if (!sql.equals(other.sql)) {
                return false;
            }
        } else if (other.sql != null) {
            return false;
        }

        if (arguments.size() != other.arguments.size()) {
            return false;
        }
        for (int i = 0; i < arguments.size(); i++) {
            // Byte arrays are compared by content because their own equals only checks identity.
            if (arguments.get(i) instanceof byte[] && other.arguments.get(i) instanceof byte[]) {
                if (!Arrays.equals((byte[]) arguments.get(i), (byte[]) other.arguments.get(i))) {
                    return false;
                }
            } else if (arguments.get(i) == null ? other.arguments.get(i) != null
                    : !arguments.get(i).equals(other.arguments.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each bare ? takes the next argument: an Integer or Long is written into the text, and any
     * other value keeps its ? and moves to the new argument list. For example, "a = ? AND b = ?"
     * with [5, "x"] becomes "a = 5 AND b = ?" with ["x"]. The command is returned unchanged when
     * it has no arguments, when it uses numbered parameters, or when the count of ? differs from
     * the count of arguments.
     */
    public SqlCommand inlineArguments() {
        if (arguments.size() == 0) {
            return this;
        }
        StringBuilder sb = new StringBuilder();
        List<Object> newArgs = new ArrayList<>();
        int sqlLen = sql.length();
        int argCount = 0;
        int argIndex = 0;
        for (int charIndex = 0; charIndex < sqlLen; charIndex++) {
            char ch = sql.charAt(charIndex);
            if (ch == '?') {
                int nextIndex = charIndex + 1;
                // numbered parameters such as ?1 are not inlined
                if (nextIndex < sqlLen && Character.isDigit(sql.charAt(nextIndex))) {
                    return this;
                }
                argCount++;
                if (argIndex >= arguments.size()) {
                    // More placeholders than arguments.
                    return this;
                }
                Object argValue = arguments.get(argIndex++);
                if ((argValue instanceof Integer) || (argValue instanceof Long)) {
                    sb.append(argValue.toString());
                    continue;
                }
                newArgs.add(argValue);
            }
            sb.append(ch);
        }
        if (argCount != this.arguments.size()) {
            // Fewer placeholders than arguments.
            return this;
        }
        return new SqlCommand(sb.toString(), newArgs);
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append(sql);
        List<Object> list = arguments;
        // The argument list is only appended when it is not empty, for example "SELECT 1" or "a =
        // ? [x]".
        return append.append((list == null || list.isEmpty()) ? "" : " " + toStringList(arguments)).toString();
    }
}
