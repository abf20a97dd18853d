package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Subclasses take no arguments, so every SQLiteOpenHelper setting is fixed here as null or 0.
     */
    protected DatabaseHelper() {
        super((Context) null, (String) null, (int) 0, (SQLiteDatabase.OpenParams) null);
    }
}
