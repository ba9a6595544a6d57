/*
 * Creates the log table. IF NOT EXISTS lets createTables run again on an existing database without
 * an error.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Tables of the log database.
 */
public class LogSchema {

    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS log (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, content TEXT, time INTEGER)");
    }
}
