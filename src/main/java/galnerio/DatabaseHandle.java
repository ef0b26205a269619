/*
 * Holds one SQLite database file path with an id and opens it either read-write (creating the file
 * if needed) or read-only. The database field stays null until open or openReadOnly runs, so
 * getDatabase, getOpenDatabase and close depend on one of those being called first. getLogPrefix
 * labels log lines with the database id and the calling thread.
 */
package galnerio;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DatabaseHandle {
    public final String path;
    public SQLiteDatabase database;
    public final int databaseId;
    public final boolean singleInstance;
    public boolean inTransaction;
    public final int logLevel;

    public DatabaseHandle(String path, int databaseId, boolean singleInstance, int logLevel) {
        this.path = path;
        this.singleInstance = singleInstance;
        this.databaseId = databaseId;
        this.logLevel = logLevel;
    }

    public void open() {
        database = SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    public void openReadOnly() {
        // The corruption handler does nothing, so on corruption the platform's default handler,
        // which deletes the file, is not used.
        database = SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.OPEN_READONLY,
                new DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(SQLiteDatabase dbObj) {
                        // do nothing for read-only
                    }
                });
    }

    public void close() {
        database.close();
    }

    public static void deleteDatabase(String path) {
        SQLiteDatabase.deleteDatabase(new File(path));
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public String getLogPrefix() {
        return "[" + getThreadLabel() + "] ";
    }

    public String getThreadLabel() {
        Thread thread = Thread.currentThread();

        // For example, id 3 on the main thread with thread id 1 gives "3,main(1)".
        return databaseId + "," + thread.getName() + "(" + thread.getId() + ")";
    }

    public SQLiteDatabase getOpenDatabase() {
        return database;
    }
}
