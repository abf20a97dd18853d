package database;

import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Subclasses take no arguments, so every SQLiteOpenHelper setting is fixed here as null or 0.
     */
    protected DatabaseHelper() {
        super(null, null, 0, null);
    }
}
