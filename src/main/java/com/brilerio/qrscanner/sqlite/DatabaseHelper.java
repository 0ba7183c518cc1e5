/*
 * Stores chat messages and pending tasks in two SQLite tables and trims each to 50 rows on insert
 * by deleting the lowest ids first. The constructor opens the writable database at once and keeps
 * it in db, which the inserts, reads and deletes all share. Reads fill three parallel lists
 * (sender name, message and date-time) that line up by index and are returned inside one outer
 * list; newLists replaces these lists before each read. Each delete matches rows by exact DATETIME
 * string, so that value serves as the row key for callers.
 */
package com.brilerio.qrscanner.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file the helper opens in the app's database directory.
     */
    private static final String DATABASE_NAME = "GCM";
    /**
     * Raising this makes the next open run onUpgrade, which drops both tables and recreates them
     * empty.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String PENDING_TABLE_NAME = "pending_task";
    private static final String CHAT_TABLE_NAME = "chat_message";

    /**
     * Opened once in the constructor and used by every insert, read and delete below.
     */
    SQLiteDatabase db;

    /**
     * The lists of the latest read; each getter starts them anew (see newLists).
     */
    ArrayList<String> arr_sender_name= new ArrayList<String>();
    ArrayList<String> arr_date_time= new ArrayList<String>();
    ArrayList<String> arr_msg= new ArrayList<String>();
    /**
     * Filled by the reads in the order sender names, messages, date-times, with row i at index i
     * of each inner list.
     */
    ArrayList<ArrayList<String>> arr_of_all_list= new ArrayList<ArrayList<String>>();


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The file is opened here, so onCreate (on first run) or onUpgrade (on a version change)
        // runs inside the constructor.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure while creating tables is only logged, so the helper is still built and later
        // calls run into their own catch blocks.
        try{
            // Pending tasks carry the chat columns plus FORMID and RECORDID; ID is filled in by
            // AUTOINCREMENT.
            db.execSQL("CREATE TABLE "+PENDING_TABLE_NAME+"(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SENDERNAME STRING,SENDERID INTEGER, MESSAGE STRING ,FORMID STRING,RECORDID STRING, " +
                    "DATETIME STRING)");

            // Same layout as pending_task without FORMID and RECORDID.
            db.execSQL("CREATE TABLE "+CHAT_TABLE_NAME+"(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SENDERNAME STRING,SENDERID INTEGER, MESSAGE STRING , " +
                    "DATETIME STRING)");
            Log.d("DatabaseHelper","Database Created");

            Log.d("DatabaseHelper","CREATE TABLE "+PENDING_TABLE_NAME+"(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SENDERNAME STRING,SENDERID INTEGER, MESSAGE STRING ,FORMID STRING,RECORDID STRING, " +
                    "DATETIME STRING)");
            Log.d("DatabaseHelper","CREATE TABLE "+CHAT_TABLE_NAME+"(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SENDERNAME STRING,SENDERID INTEGER, MESSAGE STRING , " +
                    "DATETIME STRING)");
        }
        catch (Exception e){
            Log.d("DatabaseHelper","Database Created error" + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{
            // Dropping both tables discards every stored row; onCreate then builds them again with
            // the current layout.
            db.execSQL("DROP TABLE IF EXISTS "+CHAT_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS "+PENDING_TABLE_NAME);
            onCreate(db);
            Log.d("DatabaseHelper","Database Updated");
        }
        catch (Exception e){
            Log.d("DatabaseHelper","Database Updated error" + e);
        }

    }

    /**
     * Trims the oldest chat rows to leave room for one, then adds it.
     */
    public void insertChatMsg(String sendername,Long senderid,String msg,
                                                String date_time) {
        try{
            // The count is aliased so it can be read by column name below.
            Cursor c =
                    db.rawQuery("select count(id) as count from "+CHAT_TABLE_NAME, null);

            // If no cursor comes back, nothing is trimmed or inserted.
            if (c != null ) {
                c.moveToFirst();
                int count = c.getInt(c.getColumnIndex("count"));
                // The cursor is closed before the delete and insert, which need nothing more from
                // it.
                c.close();


                // keep only the newest 50 rows
                if(count >= 50){
                    // With count 53, LIMIT 4 removes the four lowest ids, leaving 49; the insert
                    // then brings the table to 50.
                    db.execSQL("DELETE FROM "+CHAT_TABLE_NAME+" WHERE id IN " +
                            "(SELECT id FROM "+CHAT_TABLE_NAME+" ORDER BY id LIMIT "+(count-49)+")");
                }

                // Keys must match the column names from onCreate; ID is left for AUTOINCREMENT to
                // assign.
                ContentValues contentValues = new ContentValues();
                contentValues.put("SENDERNAME", sendername);
                contentValues.put("SENDERID", senderid);
                contentValues.put("MESSAGE", msg);
                contentValues.put("DATETIME", date_time);


                db.insert(CHAT_TABLE_NAME, null, contentValues);

                Log.d("DatabaseHelper","Data Inserted");
            }
        }
        catch (Exception e){
            // Errors from the count, trim or insert are logged and not rethrown, so the caller
            // gets no sign of failure.
            Log.d("DatabaseHelper","Data Insertion error" + e);
        }

    }



    /**
     * Same count, trim and insert steps as insertChatMsg, on the pending_task table with its two
     * extra columns.
     */
    public void insertPendingTask(String sendername,Long senderid,String msg,
                                  String formid,String recordid,String date_time) {
        try{

            Cursor c =
                    db.rawQuery("select count(id) as count from "+PENDING_TABLE_NAME, null);
            if (c != null ) {
                c.moveToFirst();
                int count = c.getInt(c.getColumnIndex("count"));
                c.close();


                // keep only the newest 50 rows
                if(count >= 50){
                    // At count 50 this removes one row, the lowest id, leaving 49 before the
                    // insert.
                    db.execSQL("DELETE FROM "+PENDING_TABLE_NAME+" WHERE id IN " +
                            "(SELECT id FROM "+PENDING_TABLE_NAME+" ORDER BY id LIMIT "+(count-49)+")");
                }

                ContentValues contentValues = new ContentValues();
                contentValues.put("SENDERNAME", sendername);
                contentValues.put("SENDERID", senderid);
                contentValues.put("MESSAGE", msg);
                contentValues.put("FORMID", formid);
                contentValues.put("RECORDID", recordid);
                contentValues.put("DATETIME", date_time);


                db.insert(PENDING_TABLE_NAME, null, contentValues);

                Log.d("DatabaseHelper","Data Inserted");
            }
        }
        catch (Exception e){
            Log.d("DatabaseHelper","Data Insertion error" + e);
        }

    }

    /**
     * Reads every pending row with no ORDER BY and returns [senders, messages, date-times]; it
     * returns null only when rawQuery yields no cursor.
     */
    public ArrayList<ArrayList<String>> getpendingdata(){
        Cursor c = null;
        try{
            // Fresh lists mean an outer list returned by an earlier read is not changed by this
            // one.
            newLists();
            c = db.rawQuery("select SENDERNAME , MESSAGE ,DATETIME  from "+PENDING_TABLE_NAME, null);

            if (c == null ){
                return null;
            }else{

                // On an empty table moveToFirst fails, getString throws, and the catch returns an
                // empty list.
                c.moveToFirst();
                do {

                    arr_sender_name.add(c.getString(c.getColumnIndex("SENDERNAME")));
                    arr_date_time.add(c.getString(c.getColumnIndex("DATETIME")));
                    arr_msg.add(c.getString(c.getColumnIndex("MESSAGE")));
                    Log.d("DatabaseHelper","Data Selected");

                }while (c.moveToNext());

                // The inner lists go into the outer list only after the loop, so an error partway
                // through returns an empty outer list rather than partial rows.
                arr_of_all_list.add(arr_sender_name);
                arr_of_all_list.add(arr_msg);
                arr_of_all_list.add(arr_date_time);

                return arr_of_all_list;

            }

        }
        catch (Exception e){
            Log.d("DatabaseHelper","Data Selected error" + e);
            return arr_of_all_list;

        }
        finally {
            // Runs on every return path, including the one from the catch.
            if (c != null) c.close();
        }

    }




    // Each read returns new lists, so no rows of an earlier read are carried into it.
    private void newLists() {
        arr_sender_name = new ArrayList<String>();
        arr_date_time = new ArrayList<String>();
        arr_msg = new ArrayList<String>();
        arr_of_all_list = new ArrayList<ArrayList<String>>();
    }

    /**
     * GROUP BY yields one row per distinct sender name. The result has a single inner list.
     */
    public ArrayList<ArrayList<String>> getChatGroupdata(){
        Cursor c = null;
        try{
            newLists();
            c = db.rawQuery("select SENDERNAME from "+CHAT_TABLE_NAME+" group by "+"SENDERNAME"+"", null);

            if (c == null ){
                return null;
            }else{

                // As in getpendingdata, an empty table ends in the catch, which returns an empty
                // outer list.
                c.moveToFirst();
                do {

                    arr_sender_name.add(c.getString(c.getColumnIndex("SENDERNAME")));
                    Log.d("DatabaseHelper","Data Selected getChatGroupdata");

                }while (c.moveToNext());

                // Index 0 holds the distinct names; there is no message or date-time list here.
                arr_of_all_list.add(arr_sender_name);

                return arr_of_all_list;

            }

        }
        catch (Exception e){
            Log.d("DatabaseHelper","Data Selected error" + e);
            return arr_of_all_list;

        }
        finally {
            if (c != null) c.close();
        }

    }


    /**
     * Same shape and empty-table behaviour as getpendingdata, read from chat_message.
     */
    public ArrayList<ArrayList<String>> getchats(){
        Cursor c = null;
        try{
            newLists();
            c = db.rawQuery("select SENDERNAME , MESSAGE ,DATETIME  from "+CHAT_TABLE_NAME+"", null);

            if (c == null ){
                return null;
            }else{

                c.moveToFirst();
                do {

                    arr_sender_name.add(c.getString(c.getColumnIndex("SENDERNAME")));
                    arr_date_time.add(c.getString(c.getColumnIndex("DATETIME")));
                    arr_msg.add(c.getString(c.getColumnIndex("MESSAGE")));
                    Log.d("DatabaseHelper","Data Selected");

                }while (c.moveToNext());

                arr_of_all_list.add(arr_sender_name);
                arr_of_all_list.add(arr_msg);
                arr_of_all_list.add(arr_date_time);

                return arr_of_all_list;

            }

        }
        catch (Exception e){
            Log.d("DatabaseHelper","Data Selected error"+e);
            return arr_of_all_list;

        }
        finally {
            if (c != null) c.close();
        }

    }

    /**
     * Removes every chat row whose DATETIME equals the bound argument; it returns true even when
     * no row matches and false only if execSQL throws.
     */
    public Boolean delete_chatmessage_record(String messagedate) {
        try {
            db.execSQL("delete from " + CHAT_TABLE_NAME + " where DATETIME=?;", new Object[]{messagedate});
            Log.d("delete", "successfull");
            return true;
        } catch(Exception e){
            Log.d("Delete error", "Delete error" + e);
            return false;
        }

    }

    /**
     * Runs the same statement as delete_chatmessage_record, so it removes all chat rows with that
     * exact DATETIME.
     */
    public Boolean delete_multiple_chatmessage_record(String messagedate) {
        try {
            db.execSQL("delete from " + CHAT_TABLE_NAME + " where DATETIME=?;", new Object[]{messagedate});
            Log.d("delete", "successfull");
            return true;
        } catch(Exception e){
            Log.d("Delete error", "Delete error" + e);
            return false;
        }

    }

    /**
     * Same exact-DATETIME delete and return rule, on pending_task.
     */
    public Boolean delete_pendingtask_record(String date_time) {
        try {
            db.execSQL("delete from " + PENDING_TABLE_NAME + " where DATETIME=?;", new Object[]{date_time});
            Log.d("delete", "successfull");
            return true;
        } catch(Exception e){
            Log.d("Delete error", "Delete error" + e);
            return false;
        }

    }




}
