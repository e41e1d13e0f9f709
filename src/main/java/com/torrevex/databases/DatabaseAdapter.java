/*
 * Keeps two local SQLite tables of restaurant ids, an unsigned shortlist and a user shortlist,
 * each holding an autoincrement row id plus a UNIQUE integer id column. The inner helper creates
 * both tables on first use and drops and recreates them when DATABASE_VERSION rises. Callers must
 * call open() before any insert, query or delete, because db stays null until then, and close()
 * afterwards. Every operation is written twice, once per table, with identical logic.
 */
package com.torrevex.databases;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseAdapter {

    public static final String KEY_ROWID = "_id";
    public static final int COL_ROWID = 0;

    public static final String DATABASE_NAME = "restaurant_db";
    public static final String USER_SHORTLISTED_RESTAURANTS = "table_user_short_listed";

    public static final int COL_PRICE = 2;
    public static final int COL_NAME = 1;
    public static final int COL_IMG = 4;
    public static final String KEY_RES_ID = "item_name";

    /**
     * Projection for the get-all queries; its order puts _id at column 0 and KEY_RES_ID at column
     * 1.
     */
    public static final String[] ALL_KEYS = new String[]{KEY_ROWID,KEY_RES_ID};

    private static final String TABLE_TODO_TAG = "todo_tags";
    private static final String UNSIGNED_SHORTLISTED_RESTAURANTS = "table_unsigned_shortlisted";
    private static final String TAG = DatabaseAdapter.class.getSimpleName();
    public static final int COL_COUNT = 3;
    /**
     * Raising this triggers onUpgrade, which discards every stored shortlist entry.
     */
    public static final int DATABASE_VERSION = 1;

    private DatabaseHelper myDBHelper ;
    private final Context context ;
    /**
     * Null until open() runs; every data method dereferences it.
     */
    private SQLiteDatabase db;

    /**
     * UNIQUE means a restaurant id can appear at most once per table, so a second insert of the
     * same id fails.
     */
    private static final String DATABASE_CREATE_USER_SHORT_LISTED_SQL =
            "create table " + USER_SHORTLISTED_RESTAURANTS + " (" + KEY_ROWID
                    + " integer primary key autoincrement, " + KEY_RES_ID
                    + " integer not null UNIQUE " + ");";


    private static final String DATABASE_CREATE_UNSIGNED_SHORT_LISTED_SQL =
            "create table " + UNSIGNED_SHORTLISTED_RESTAURANTS + " (" + KEY_ROWID
                    + " integer primary key autoincrement, " + KEY_RES_ID
                    + " integer not null UNIQUE " + ");";


    public DatabaseAdapter(Context ctx) {
        context = ctx;
        myDBHelper = new DatabaseHelper(context);
    }


    /**
     * Non-static inner class; SQLiteOpenHelper runs onCreate only when the database file does not
     * yet exist.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {//short list

            db.execSQL(DATABASE_CREATE_USER_SHORT_LISTED_SQL);
            db.execSQL(DATABASE_CREATE_UNSIGNED_SHORT_LISTED_SQL);

        }

        /**
         * No migration: both tables are dropped and recreated empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w(TAG, "Upgrading application's database from version "
                    + oldVersion + " to " + newVersion
                    + ", which will destroy all old data!");

            db.execSQL("DROP TABLE IF EXISTS " + USER_SHORTLISTED_RESTAURANTS);
            db.execSQL("DROP TABLE IF EXISTS " + UNSIGNED_SHORTLISTED_RESTAURANTS);
            onCreate(db);
        }

    }


    //---opens the database---
    public DatabaseAdapter open()
    {

        // The first call creates or upgrades the database file; a failure to open surfaces as an
        // exception here.
        db = myDBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close()
    {
        // Closes the database through the helper; open() must be called again before further use.
        myDBHelper.close();
    }


    //---inserts a restaurant id into the unsigned shortlist---
    public long insertUnsignedShortList(int res_id)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_RES_ID, res_id);

        // Returns the new row id, or -1 when the insert fails, such as on a repeated restaurant id
        // hitting the UNIQUE constraint.
        return db.insert(UNSIGNED_SHORTLISTED_RESTAURANTS, null, initialValues);
    }

    //---deletes a particular row---
    public boolean deleteUnsignedShortListedRow(long rowId)
    {
        String where = KEY_ROWID + "=" + rowId;
        // True when at least one row was removed; a missing rowId gives false.
        return db.delete(UNSIGNED_SHORTLISTED_RESTAURANTS, where, null) != 0;
    }

    /**
     * Deletes row by row through the cursor, issuing one DELETE per row; rows with _id 3 and 5
     * cause two statements.
     */
    public void deleteAllUnsignedShortlist() {
        Cursor c = getAllUnsignedShortlistRows();
        // With ALL_KEYS this index is 0; it is held as a long and cast back to int for getLong.
        long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
        // Moves to the first row again; on an empty table this is false and the loop is skipped.
        if (c.moveToFirst()) {
            do {
                deleteUnsignedShortListedRow(c.getLong((int) rowId));
            } while (c.moveToNext());
        }
        c.close();
    }

    @TargetApi(16)
    public Cursor getAllUnsignedShortlistRows()
    {
        // The ten-argument query overload (with a CancellationSignal) exists only from API 16,
        // hence the annotation. No selection or order is given, so all rows come back in no set
        // order.
        Cursor c = db.query(true, UNSIGNED_SHORTLISTED_RESTAURANTS, ALL_KEYS,
                null, null, null, null, null, null,null);
        if (c != null)
        {
            c.moveToFirst();
        }
        return c;
    }

    public boolean getUnsignedShortlistSingleEntry(int res_id) {
        // Compares the integer column with a quoted string; SQLite's integer affinity turns '42'
        // into 42, so res_id 42 still matches.
        String where = KEY_RES_ID + " = '" + String.valueOf(res_id) + "'";
        Cursor cursor = db.query(true, UNSIGNED_SHORTLISTED_RESTAURANTS, new String[]{KEY_RES_ID}, where, null, null, null, null, null);
        // UNIQUE keeps the count at 0 or 1.
        boolean found = cursor.getCount() >= 1;
        cursor.close();
        return found;
    }
    public void deleteUnsignedShortlistProduct(int res_id) {
        // Deletes by restaurant id rather than row id; an absent id simply removes nothing.
        String where = KEY_RES_ID + "= '" + String.valueOf(res_id) + "'";
        if (db.delete(UNSIGNED_SHORTLISTED_RESTAURANTS, where, null) != 0) {
        }
    }

    //OPERATIONS FOR UNSIGNED SHORTLIST ENDS HERE



    public long insertUserShortlist(int res_id) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_RES_ID, res_id);

        // Same contract as insertUnsignedShortList, against the user table.
        return db.insert(USER_SHORTLISTED_RESTAURANTS, null, initialValues);
    }

    //---deletes a particular row---
    public boolean deleteUserShortlistedRow(long rowId)
    {
        String where = KEY_ROWID + "=" + rowId;
        return db.delete(USER_SHORTLISTED_RESTAURANTS, where, null) != 0;
    }

    /**
     * Same row-by-row deletion as deleteAllUnsignedShortlist.
     */
    public void deleteAllUserShortlist() {
        Cursor c = getAllUserShortlistRows();
        long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
        if (c.moveToFirst()) {
            do {
                deleteUserShortlistedRow(c.getLong((int) rowId));
            } while (c.moveToNext());
        }
        c.close();
    }

    //---retrieves all the rows---
    @TargetApi(16)
    public Cursor getAllUserShortlistRows() {
        // Same API-16 query as the unsigned table, returning every row of the user table.
        Cursor c = db.query(true, USER_SHORTLISTED_RESTAURANTS, ALL_KEYS,
                null, null, null, null, null, null,null);
        if (c != null)
        {
            c.moveToFirst();
        }
        return c;
    }

    public boolean getUserShortlistSingleEntry(int res_id) {
        // Same quoted comparison as the unsigned lookup; SQLite affinity makes it match the
        // integer column.
        String where = KEY_RES_ID + " = '" + String.valueOf(res_id) + "'";
        Cursor cursor = db.query(true, USER_SHORTLISTED_RESTAURANTS, new String[]{KEY_RES_ID}, where, null, null, null, null, null);
        boolean found = cursor.getCount() >= 1;
        cursor.close();
        return found;
    }
    public void deleteUserShortlistProduct(int res_id) {
        // Removes the entry by restaurant id; nothing changes if it is absent.
        String where = KEY_RES_ID + "= '" + String.valueOf(res_id) + "'";
        if (db.delete(USER_SHORTLISTED_RESTAURANTS, where, null) != 0) {
        }
    }


}
