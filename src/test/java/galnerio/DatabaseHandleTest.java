package galnerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandleTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensWritesReadsBackAndDeletes() throws Exception {
        String path = new File(tmp.getRoot(), "test.db").getPath();
        DatabaseHandle handle = new DatabaseHandle(path, 1, false, 0);
        handle.open();
        handle.getDatabase().execSQL("CREATE TABLE t (v INTEGER)");
        handle.getDatabase().execSQL("INSERT INTO t VALUES (?)", new Object[]{3});
        handle.close();

        DatabaseHandle reader = new DatabaseHandle(path, 2, false, 0);
        reader.openReadOnly();
        try (Cursor cursor = reader.getDatabase().rawQuery("SELECT v FROM t", null)) {
            cursor.moveToFirst();
            assertEquals(3, cursor.getInt(0));
        }
        reader.close();
        DatabaseHandle.deleteDatabase(path);
        assertFalse(new File(path).exists());
    }
}
