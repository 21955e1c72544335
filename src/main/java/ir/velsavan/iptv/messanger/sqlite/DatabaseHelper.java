/*
 * Local SQLite store for the messenger, holding one table of groups saved as JSON and keyed by
 * group guid. getInstance hands out a shared helper. saveGroup writes a group with Gson and
 * getGroup reads it back the same way, so both sides must use the same Gson setup for
 * GroupInfoObject.
 */
package ir.velsavan.iptv.messanger.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;

/** The messenger's local database. */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared helper, guarded by the synchronized getInstance.
     */
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "messenger.db", null, 1);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance() {
        // Rebuilt when the application context is no longer the one the helper was made with, so
        // the helper never keeps an outdated context.
        if (instance == null || instance.context != ApplicationLoader.applicationContext) {
            instance = new DatabaseHelper(ApplicationLoader.applicationContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE groups (group_guid TEXT PRIMARY KEY, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps the group, replacing the kept one with the same guid. */
    public void saveGroup(GroupInfoObject group) {
        ContentValues values = new ContentValues();
        values.put("group_guid", group.group_guid);
        values.put("data", ApplicationLoader.getGson().toJson(group));
        // CONFLICT_REPLACE deletes the row with the same group_guid and inserts the new one, so
        // saving twice leaves one row holding the latest data.
        getWritableDatabase().insertWithOnConflict("groups", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The kept group, or null. */
    public GroupInfoObject getGroup(String guid) {
        // The guid is bound as a parameter, and try-with-resources closes the cursor even if
        // parsing throws.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM groups WHERE group_guid = ?", new String[]{guid})) {
            return cursor.moveToFirst() ? ApplicationLoader.getGson().fromJson(cursor.getString(0), GroupInfoObject.class) : null;
        }
    }
}
