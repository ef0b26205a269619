/*
 * Holds shared constants: three flags that all chain back to Boolean.FALSE, plus timeoutMillis of
 * 30000.
 */
package app.constants;

public final class ApiConstants {
    public static final Boolean flagOff = Boolean.FALSE;
    public static final Boolean flagDefault = flagOff;
    public static final Boolean  flagFallback = flagDefault;
    public static final Integer timeoutMillis = 30000;
}
