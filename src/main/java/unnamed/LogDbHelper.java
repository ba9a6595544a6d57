/*
 * SQLite helper for the "npth_log.db" database at schema version 1, whose tables LogSchema
 * creates.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class LogDbHelper extends SQLiteOpenHelper {


    public LogDbHelper(@Nullable Context context) {
        super(context, "npth_log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created, so the tables are built once.
        new LogSchema().createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
