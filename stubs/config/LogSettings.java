// Stand-in for the sqflite plugin's extra-verbose log switch (Debug.EXTRA_LOGV; a Flutter plugin, not
// served), under the name the callers use. Off unless set.
package config;

public class LogSettings {
    public static boolean verbose = false;
}
