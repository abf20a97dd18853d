package database;

import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Subclasses take no arguments, so every SQLiteOpenHelper setting is fixed here: no context,
     * name or cursor factory, and version 1.
     */
    protected DatabaseHelper() {
        super(null, null, null, 1);
    }
}
