/*
 * Stores notes in one SQLite table, with each row tagged in the user column with the key that owns
 * it. Offers add, find, update, delete and raw-query operations on that table. Every method opens
 * the writable database and, except queryNode, closes it before returning. queryNode hands back an
 * open cursor, which the caller closes before closing this helper. Rows are identified by the
 * autoincrement _id, passed in as a string.
 */
package com.drateren.note;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDBHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 5;

    // Database Name
    private static final String DATABASE_NAME = "data.db";

    // Table Name
    private static final String TABLE_NODE = "notes";

    // Notes Table Columns names
    public static final String COLUMN_ID = "_id";
    /**
     * Listed in the order onCreate creates the columns, which findNode relies on when it reads
     * columns 0 to 6 by position.
     */
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_USER = "user";
    public static final String COLUMN_EXTRA1 = "extra1";
    public static final String COLUMN_EXTRA2 = "extra2";

    private static final String TAG = "DrateRenMyDBHandler";

    /*
     * constructor method
     * @params "context" calling class
     * */
    public MyDBHandler(Context context, String name,
                       SQLiteDatabase.CursorFactory factory, int version) {
        // The name and version arguments are ignored: the file is always DATABASE_NAME at
        // DATABASE_VERSION, so callers passing 1 still get version 5.
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    /*
     * This method will create all the required
     * tables into database
     **/
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create note table
        String CREATE_NOTES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NODE
                + "(" + COLUMN_ID + " INTEGER PRIMARY KEY autoincrement,"
                + COLUMN_TITLE + " TEXT,"
                + COLUMN_BODY + " TEXT,"
                + COLUMN_DATE + " TEXT,"
                + COLUMN_USER + " TEXT,"
                + COLUMN_EXTRA1 + " TEXT,"
                + COLUMN_EXTRA2 + " TEXT" + ")";
        // IF NOT EXISTS makes this a no-op when the table already exists, which lets onUpgrade
        // call it on an existing database.
        db.execSQL(CREATE_NOTES_TABLE);
    }

    /*
    * Upgrades an older database: sets the default
    * color and creates the table, if required
    * @param db - database
    * @param oldVersion - version the database is upgraded from
    * */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every database below version 5 gets the same extra1 value written into all rows,
        // followed by onCreate, which changes nothing if the table exists; version 5 and above are
        // left untouched.
        if(oldVersion < 5){
            db.execSQL("update notes set extra1=\"#FFFFFF\"");
            onCreate(db);
        }
    }

    /************************************************/
    /*Add a new row to the Notes Table*/
    public void addNode(Node node) {
        // _id is not put, so SQLite assigns the next autoincrement value.
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, node.getTitle());
        values.put(COLUMN_BODY, node.getBody());
        values.put(COLUMN_DATE, node.getDate());
        values.put(COLUMN_USER, node.getUserName());
        values.put(COLUMN_EXTRA1, node.getExtra1());
        values.put(COLUMN_EXTRA2, node.getExtra2());

        SQLiteDatabase db = getWritableDatabase();

        db.insert(TABLE_NODE, null, values);
        db.close();
    }

    /*Get node from database*/

    public Node findNode(String id) {
        String query = "Select * FROM " + TABLE_NODE + " WHERE " + COLUMN_ID + " = ?";

        // Reads also open the writable database, which serves both reading and writing.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});

        Node node = new Node();
        if (cursor.moveToFirst()) {
            // Positions 0 to 6 follow the CREATE TABLE order; _id is read as text and then parsed.
            node.setID(Integer.parseInt(cursor.getString(0)));
            node.setTitle(cursor.getString(1));
            node.setBody(cursor.getString(2));
            node.setDate(cursor.getString(3));
            node.setUserName(cursor.getString(4));
            node.setExtra1(cursor.getString(5));
            node.setExtra2(cursor.getString(6));
        } else {
            // With no matching row the result is null, so callers must check before using it.
            node = null;
        }
        cursor.close();

        db.close();
        return node;
    }

    /*Deleting existing node*/

    public boolean deleteNode(String id) {

        boolean result = false;
        // The row is looked up first so the result can report whether anything was deleted: true
        // only when a row with that id existed.
        String query = "Select * FROM " + TABLE_NODE + " WHERE " + COLUMN_ID + " = ?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});

        Node node = new Node();
        if (cursor.moveToFirst()) {
            node.setID(Integer.parseInt(cursor.getString(0)));
            db.delete(TABLE_NODE, COLUMN_ID + " = ?",
                    new String[]{String.valueOf(node.getID())});
            result = true;
        }
        cursor.close();
        db.close();
        return result;
    }

    /*Deleting All Notes of a user*/

    public boolean deleteAllNode(String user) {
        SQLiteDatabase db = getWritableDatabase();
        String query = "Delete FROM "+ TABLE_NODE + " WHERE "+ COLUMN_USER + " = ?";
        // The user is a bound argument; the method returns true whether or not any note had that
        // user.
        db.execSQL(query, new Object[]{user});
        db.close();
        return true;
    }

    /* Data Update for new and old Key*/
    public boolean updateKeyData(String oldkey, String newkey){
        SQLiteDatabase db = getWritableDatabase();
        // Moves every note of oldkey to newkey in one statement; a newkey of "" turns them into
        // public notes. Returns true even when oldkey matched nothing.
        String query = "Update notes set user = ? WHERE user = ?";
        Log.e(TAG, query);
        db.execSQL(query, new Object[]{newkey, oldkey});
        db.close();
        return true;
    }

    /*Update Node - Title and Body*/

    public void updateNode(Node node, String id) {
        // All six columns are overwritten, so any field left null in node becomes NULL in the row;
        // the row is chosen by the id argument, not by node's own id.
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, node.getTitle());
        values.put(COLUMN_BODY, node.getBody());
        values.put(COLUMN_DATE, node.getDate());
        values.put(COLUMN_USER, node.getUserName());
        values.put(COLUMN_EXTRA1, node.getExtra1());
        values.put(COLUMN_EXTRA2, node.getExtra2());

        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_NODE, values, "_id = ?", new String[]{String.valueOf(id)});
        db.close();

    }

    /*Query any type of SQL------------*/
    public Cursor queryNode(String query) {
        SQLiteDatabase db = getWritableDatabase();
        // No bound arguments, so the query string must already be complete; the returned cursor
        // stays tied to the open database.
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    /*----------------------------------*/
}
