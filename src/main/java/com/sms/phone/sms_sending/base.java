/*
 * Defines the SQLite schema of Sending.db: a message table, two send-list tables ("linear" and
 * "date_time") and two history tables with identical layouts. The public table and column names
 * are the constants other classes use in queries, as addtime does for date_time. onCreate builds
 * all five tables on first open. onUpgrade drops all five and rebuilds them empty, so any version
 * change discards the stored data.
 */
package com.sms.phone.sms_sending;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class base extends SQLiteOpenHelper {

    /**
     * Raising this value makes the next open call onUpgrade, which wipes every table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Sending.db";

    /**
     * NAME1 is the first column here and NAME2 the second.
     */
    public static final String TABLE_NAME1 = "messages";
    public static final String NAME1 = "tema";
    public static final String NAME2 = "message";

    /**
     * NAME3 to NAME7 and NAME10 are columns of this table; several of them also appear in
     * date_time.
     */
    public static final String TABLE_NAME2 = "linear";
    public static final String NAME3 = "name_message";
    public static final String NAME4 = "name_contacts";
    public static final String NAME5 = "files";
    public static final String NAME6 = "pods";
    public static final String NAME7 = "time_ras";
    public static final String NAME10= "time_per";

    /**
     * NAME8, NAME9 and NAME12 to NAME14 belong here; NAME12 to NAME14 are rewritten by addtime.
     * NAME11 is an INTEGER column here and in linear.
     */
    public static final String TABLE_NAME3 = "date_time";
    public static final String NAME8 = "date_start";
    public static final String NAME9 = "time_start";
    public static final String NAME11 = "kol_contacts";
    public static final String NAME12 = "date_next_start";
    public static final String NAME13 = "time_next_start";
    public static final String NAME14 = "interval";

    public static final String TABLE_NAME4 = "history1";
    /**
     * Used as the first column of linear and date_time, not of the history tables. No table
     * declares a primary key, so an update by id touches every row carrying that id.
     */
    public static final String NAME0 = "id";

    public static final String TABLE_NAME5 = "history2";

    // Операция создания таблицы для сообщений
    private static final String SQL_CREATE_ENTRIES1 =
            "CREATE TABLE " + TABLE_NAME1 + " ("  +
            NAME1 + " VARCHAR(30), " +
            NAME2 + " VARCHAR(1000));";
    // Операция удаления таблицы для сообщений
    private static final String SQL_DELETE_ENTRIES1 =
            "DROP TABLE IF EXISTS " + TABLE_NAME1;

    // Операция создания таблицы линейной рассылки
    private static final String SQL_CREATE_ENTRIES2 =
            "CREATE TABLE " + TABLE_NAME2 + " (" +
            NAME0 + " INTEGER, " +
            NAME3 + " VARCHAR(100), "+
            NAME4 + " VARCHAR(50000), " +
            NAME5 + " VARCHAR(10000), " +
            NAME6 + " VARCHAR(10000), " +
            NAME7 + " VARCHAR(10), " +
            NAME10 + " VARCHAR(10), " +
            NAME11 + " INTEGER);";
    // Операция удаления таблицы линейной рассылки
    private static final String SQL_DELETE_ENTRIES2 =
            "DROP TABLE IF EXISTS " + TABLE_NAME2;

    // Операция создания таблицы рассылки по дате и времени
    private static final String SQL_CREATE_ENTRIES3 =
            "CREATE TABLE " + TABLE_NAME3 + " (" +
            NAME0 + " INTEGER, " +
            NAME3 + " VARCHAR(100), "+
            NAME4 + " VARCHAR(50000), " +
            NAME5 + " VARCHAR(10000), " +
            NAME6 + " VARCHAR(10000), " +
            NAME7 + " VARCHAR(10), " +
            NAME8 + " VARCHAR(10), " +
            NAME9 + " VARCHAR(10), " +
            NAME11 + " INTEGER, " +
            NAME12 + " VARCHAR(10), " +
            NAME13 + " VARCHAR(10), " +
            NAME14 + " VARCHAR(50));";
    // Операция удаления таблицы рассылки по дате и времени
    private static final String SQL_DELETE_ENTRIES3 =
            "DROP TABLE IF EXISTS " + TABLE_NAME3;

    // Операция создания таблицы history1 истории рассылки для линейной рассылки
    private static final String SQL_CREATE_ENTRIES4 =
            "CREATE TABLE " + TABLE_NAME4 + " (" +
            "name" + " VARCHAR(300), " +
            "data1" + " VARCHAR(10), " +
            "data2" + " VARCHAR(10), " +
            "time1" + " VARCHAR(10), " +
            "time2" + " VARCHAR(10), " +
            "time3" + " VARCHAR(10), " +
            "kall" + " INTEGER, "+
            "ksend" + " INTEGER, " +
            "nksend" + " INTEGER);";
    // Операция удаления таблицы history1 истории рассылки для линейной рассылки
    private static final String SQL_DELETE_ENTRIES4 =
            "DROP TABLE IF EXISTS " + TABLE_NAME4;

    // Операция создания таблицы history2 истории рассылки по дате и времени
    private static final String SQL_CREATE_ENTRIES5 =
            "CREATE TABLE " + TABLE_NAME5 + " (" +
                    "name" + " VARCHAR(300), " +
                    "data1" + " VARCHAR(10), " +
                    "data2" + " VARCHAR(10), " +
                    "time1" + " VARCHAR(10), " +
                    "time2" + " VARCHAR(10), " +
                    "time3" + " VARCHAR(10), " +
                    "kall" + " INTEGER, "+
                    "ksend" + " INTEGER, " +
                    "nksend" + " INTEGER);";
    // Операция удаления таблицы history2
    private static final String SQL_DELETE_ENTRIES5 =
            "DROP TABLE IF EXISTS " + TABLE_NAME5;

    /**
     * Passing a null factory uses the default cursor factory.
     */
    public base(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not yet exist.
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES1);
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES2);
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES3);

        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES4);
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES5);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.w("LOG_TAG", "Обновление базы данных с версии " + oldVersion + " до версии " + newVersion);
        // DROP TABLE IF EXISTS lets this run even when a table is missing; onCreate then rebuilds
        // all five tables.
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES1);
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES2);
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES3);

        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES4);
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES5);

        onCreate(sqLiteDatabase);
    }
}
