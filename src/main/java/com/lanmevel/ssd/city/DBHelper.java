/*
 * Opens the city database and fills it once from the city.sql asset. onCreate and onUpgrade do
 * nothing, so all content comes from createDatabase. Call createDatabase before any query that
 * relies on prov_city_area_street.
 */
package com.lanmevel.ssd.city;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The province/city/district/street database (table prov_city_area_street), filled from the
 * assets script city.sql, one statement per line.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "city.db";
    private static final int VERSION = 4;
    private final Context context;

    /**
     * Lets callers open the file under another version number. With an empty onUpgrade, a higher
     * number only changes the version stored in the file.
     */
    public DBHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
        this.context = context;
    }

    public DBHelper(Context context) {
        this(context, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs city.sql into the database unless its table is already there.
     */
    public void createDatabase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // Only the presence of the table in sqlite_master decides whether to skip; its rows are
        // not checked.
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = ?", new String[]{"prov_city_area_street"}) > 0) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("city.sql"), StandardCharsets.UTF_8));
        // The whole script runs in one transaction. If any statement throws, endTransaction runs
        // without setTransactionSuccessful and rolls everything back. No table is left behind, so
        // the next call runs the script again.
        db.beginTransaction();
        try {
            String line;
            // Each non-blank line must be one complete statement, because execSQL runs a single
            // statement; a statement split across lines fails.
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    db.execSQL(line);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            reader.close();
        }
    }
}
