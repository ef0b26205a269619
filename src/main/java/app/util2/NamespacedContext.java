/*
 * Wraps a Context so the storage it hands out is separated by name. File, cache and database
 * locations gain an extra subdirectory, and shared preference names gain a namespace prefix.
 * Opening a database is routed through the overridden getDatabasePath, so databases land in that
 * subdirectory too.
 */
package app.util2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.io.File;

public class NamespacedContext extends ContextWrapper {

    public final String namespace;
    public final String directory;

    public NamespacedContext(Context context, String namespace, String directory) {
        super(context);
        this.namespace = namespace;
        this.directory = directory;
    }

    @Override
    public File getDatabasePath(String name) {
        final File db = super.getDatabasePath(name);
        final File dir = new File(db.getParentFile(), directory);
        // Only the database path creates its directory here, so SQLite can create the file inside
        // it; the file and cache overrides return paths without creating them.
        dir.mkdirs();
        // For the name app.db and the directory user1, a base path ending in databases/app.db
        // becomes databases/user1/app.db.
        return new File(dir, name);
    }

    @Override
    public File getFilesDir() {
        return new File(super.getFilesDir(), directory);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public File getExternalFilesDir(String type) {
        return new File(super.getExternalFilesDir(type), directory);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public File getExternalCacheDir() {
        return new File(super.getExternalCacheDir(), directory);
    }

    @Override
    public File getCacheDir() {
        return new File(super.getCacheDir(), directory);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // With the namespace acct, preferences named settings are stored under acct:settings,
        // keeping them apart from other namespaces.
        return super.getSharedPreferences(namespace + ":" + name, mode);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // The path comes from the overridden getDatabasePath, so the database lives in the
        // subdirectory and not in the default location.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory,
                errorHandler);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
